/*
 * Lets one class stand in for many unrelated callback interfaces: each instance pairs an untyped
 * target with an integer kind, and whichever interface method a caller invokes casts the target to
 * the type that method needs and passes the arguments on. Methods that switch on kind pick between
 * two and four targets, and their default branch takes every value not listed; the other methods
 * ignore kind entirely. Both fields are final, so the target and kind must be chosen together at
 * construction for the interface the instance is registered under.
 */
package app.dispatch;

import adview.InterstitialAdView;

import area.ClickArea;

import audio.AudioCallback;
import audio.RetryPolicy;
import audio.SampleSeekMap;

import app.ads.util.AdBridge;

import common.AdError;
import app.evrivik.ArrayUtils;

import events.EventCallback;

import instances.AdInstanceList;

import ads.layout.AdLayoutView;

import logging.Logger;

import presenter.AdPresenter;

import sound.SoundSource;

import source.MediaSourceFunction;

import subtitle.CueSink;

import tracking.AdEventTracker;

import unnamed.ActivityTask;

import util.Numbers;

import views.ViewUtils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.arch.core.util.Function;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityManagerCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.media3.common.FlagSet;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import androidx.media3.exoplayer.trackselection.RandomTrackSelection;
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil;
import androidx.media3.extractor.BinarySearchSeeker;
import androidx.media3.extractor.FlacStreamMetadata;
import androidx.media3.extractor.mp4.FragmentedMp4Extractor;
import androidx.media3.extractor.mp4.Track;
import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.SubtitleExtractor;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.work.impl.WorkDatabase;

import com.amazon.aps.ads.activity.ApsInterstitialActivity;
import com.amazon.device.ads.DTBAdMRAIDController;
import com.amazon.device.ads.DTBAdView;
import com.amazon.device.ads.DTBMRAIDCloseButtonListener;
import com.amazon.device.ads.DtbOmSdkSessionManager;
import com.applovin.impl.h5_2;
import com.applovin.impl.sdk.ad.d_2;
import com.five_corp.ad.i_2;
import com.five_corp.ad.internal.hub.ad_instance.h;
import com.google.ads.mediation.line.LineBannerAd$loadRtbAd$1;
import com.google.ads.mediation.line.LineInterstitialAd$loadRtbAd$1;
import com.google.ads.mediation.line.LineNativeAd$loadRtbAd$1;
import com.google.ads.mediation.line.LineRewardedAd$loadRtbAd$1;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.g;
import com.iab.omid.library.amazon.adsession.FriendlyObstructionPurpose;
import com.unity3d.ads.adplayer.AndroidWebViewContainer;
import com.unity3d.services.core.webview.WebView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// Forwards each callback to its target; kind selects which call is made.
public final class MultiListener implements DTBMRAIDCloseButtonListener, InputConnectionCompat.OnCommitContentListener, ListenerSet.Event, ListenerSet.IterationFinishedEvent, EventCallback, DefaultTrackSelector.TrackInfo.Factory, TrackSelectionUtil.AdaptiveTrackSelectionFactory, BinarySearchSeeker.SeekTimestampConverter, MediaSourceFunction, Consumer, SupportSQLiteOpenHelper.Factory, Function, com.applovin.impl.sdk.c_2.b, AccessibilityManagerCompat.TouchExplorationStateChangeListener, OnApplyWindowInsetsListener, OnSuccessListener, com.five_corp.ad.internal.view.f_2, i_2, AudioCallback, com.five_corp.ad.internal.ad_report.b, com.five_corp.ad.internal.view.a_2, com.five_corp.ad.internal.view.b {
    /**
     * Read only by methods that switch on it; a value not listed falls to the default branch, so a
     * kind that does not match the target makes that branch cast to the wrong type and throw
     * ClassCastException.
     */
    public final int kind;
    /**
     * Each method casts this to its own expected type, so it must fit the interface method that
     * will actually be called on this instance.
     */
    public final Object target;

    @Override
    public void a() {
        // Kind 27 hands the target's d string to the list held in f and does nothing while d is
        // null; every other kind runs the target as a presenter.
        switch (this.kind) {
            case 27: {
                com.google.android.material.datepicker.c_2 selection = (com.google.android.material.datepicker.c_2) this.target;
                String str = (String) selection.d;
                if (str != null) {
                    ((AdInstanceList) selection.f).submit(str);
                }
                return;
            }
            default:
                ((AdPresenter) this.target).run();
                return;
        }
    }

    @Override
    public void accept(Object obj) {
        // Kind 10 passes the cues through the extractor's static helper; any other kind delivers
        // them directly to a cue sink.
        switch (this.kind) {
            case 10:
                SubtitleExtractor.a((SubtitleExtractor) this.target, (CuesWithTiming) obj);
                return;
            default: {
                CuesWithTiming cuesWithTiming = (CuesWithTiming) obj;
                ((CueSink) this.target).onCues(cuesWithTiming);
                return;
            }
        }
    }

    @Override
    public Object apply(Object obj) {
        // Kind 9 lets the extractor adjust a parsed track; any other kind treats the target and
        // argument as the two inputs of a static helper.
        switch (this.kind) {
            case 9:
                return ((FragmentedMp4Extractor) this.target).modifyTrack((Track) obj);
            default:
                return com.applovin.impl.sdk.ad.b.a((d_2) this.target, (h5_2) obj);
        }
    }

    @Override // androidx.sqlite.db.SupportSQLiteOpenHelper.Factory
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return ((WorkDatabase.Companion) null).a((Context) this.target, configuration);
    }

    @Override // androidx.media3.exoplayer.trackselection.TrackSelectionUtil.AdaptiveTrackSelectionFactory
    public ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition) {
        return RandomTrackSelection.Factory.a((RandomTrackSelection.Factory) this.target, definition);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public void invoke(Object obj) {
        // The listener set calls this once for each registered listener; kind 2 sends it the
        // target as tracks, any other kind as metadata.
        switch (this.kind) {
            case 2:
                SimpleBasePlayer.d((Tracks) this.target, (Player.Listener) obj);
                return;
            default:
                SimpleBasePlayer.F((MediaMetadata) this.target, (Player.Listener) obj);
                return;
        }
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // Kind 17 gives the insets to the container's handler, any other kind to the web view's,
        // and the returned insets go back to the framework unchanged.
        switch (this.kind) {
            case 17:
                return AndroidWebViewContainer.b((AndroidWebViewContainer) this.target, view, windowInsetsCompat);
            default:
                return WebView.a((WebView) this.target, view, windowInsetsCompat);
        }
    }

    @Override // androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener
    public boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int i2, Bundle bundle) {
        // Ignores kind; the target must be the view the committed content is meant for.
        return InputConnectionCompat.a((View) this.target, inputContentInfoCompat, i2, bundle);
    }

    @Override
    public void onError(AdError error) {
        // Kinds 22, 23 and 24 select the rewarded, banner and native loaders; every other kind
        // goes to the interstitial loader.
        switch (this.kind) {
            case 22:
                ((LineRewardedAd$loadRtbAd$1) this.target).onError(error);
                return;
            case 23:
                ((LineBannerAd$loadRtbAd$1) this.target).onError(error);
                return;
            case 24:
                ((LineNativeAd$loadRtbAd$1) this.target).onError(error);
                return;
            default:
                ((LineInterstitialAd$loadRtbAd$1) this.target).onError(error);
                return;
        }
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Object obj) {
        com.vungle.ads.internal.platform.d_2.a((com.vungle.ads.internal.platform.d_2) this.target, (AppSetIdInfo) obj);
    }

    @Override // androidx.core.view.accessibility.AccessibilityManagerCompat.TouchExplorationStateChangeListener
    public void onTouchExplorationStateChanged(boolean z) {
        g delegate = (g) this.target;
        AutoCompleteTextView textView = delegate.e;
        // Nothing changes while the field view is missing or editable; only a non-editable field
        // has its companion view toggled.
        if (textView == null || ViewUtils.isEditable(textView)) {
            return;
        }
        // 1 marks the companion view important for accessibility; when touch exploration turns on
        // it becomes 2, so the view is left out for accessibility services.
        int i2 = 1;
        if (z) {
            i2 = 2;
        }
        ViewCompat.setImportantForAccessibility(delegate.d, i2);
    }

    @Override // androidx.media3.extractor.BinarySearchSeeker.SeekTimestampConverter
    public long timeUsToTargetTime(long j) {
        // Both branches turn a time in microseconds into a sample index for the binary search
        // seeker.
        switch (this.kind) {
            case 8:
                return ((FlacStreamMetadata) this.target).getSampleNumber(j);
            default: {
                SampleSeekMap seekMap = (SampleSeekMap) this.target;
                // Example: at 44100 Hz, 2000000 us gives 88200; with 50000 samples that is clamped
                // to 49999, and a negative time is clamped to 0.
                return Numbers.constrain(j * seekMap.sampleRate / 1000000L, 0L, seekMap.sampleCount - 1L);
            }
        }
    }

    @Override // com.amazon.device.ads.DTBMRAIDCloseButtonListener
    public void useCustomButtonUpdated() {
        WeakReference weakReference = ApsInterstitialActivity.e;
        ApsInterstitialActivity apsInterstitialActivity = (ApsInterstitialActivity) this.target;
        // The task is queued on the main looper before, and regardless of, the checks below, so it
        // still runs when the method returns early or the registration throws.
        new Handler(Looper.getMainLooper()).post(new ActivityTask(apsInterstitialActivity, 1));
        try {
            // A true result from c() stops here without touching the ad view.
            if (apsInterstitialActivity.c()) {
                return;
            }
            // Each link in the chain (reference, view, controller, session manager) may be null,
            // and any null ends the method without registering anything.
            Reference reference = apsInterstitialActivity.b_3;
            if (reference != null) {
                DTBAdView dTBAdView = (InterstitialAdView) reference.get();
                if (dTBAdView != null) {
                    DTBAdMRAIDController controller = dTBAdView.getController();
                    if (controller != null) {
                        DtbOmSdkSessionManager dtbOmSdkSessionManager = controller.getDtbOmSdkSessionManager();
                        if (dtbOmSdkSessionManager != null) {
                            // Registers the close view with the session as a friendly obstruction
                            // whose purpose is closing the ad.
                            dtbOmSdkSessionManager.addFriendlyObstruction(apsInterstitialActivity.findViewById(2131362496), FriendlyObstructionPurpose.CLOSE_AD);
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            // A RuntimeException from the chain is logged here and not rethrown, so the caller of
            // the listener never sees it.
            Logger.log(1, 1, " OMSDK : Unable to add close icon as friendly obstruction on geometry change", e);
        }
    }

    @Override // androidx.media3.exoplayer.trackselection.DefaultTrackSelector.TrackInfo.Factory
    public List create(int i2, TrackGroup trackGroup, int[] iArr) {
        // Ignores kind; the parameters target is passed on with the renderer index, group and
        // array unchanged.
        return DefaultTrackSelector.a((DefaultTrackSelector.Parameters) this.target, i2, trackGroup, iArr);
    }

    @Override // androidx.media3.common.util.ListenerSet.IterationFinishedEvent
    public void invoke(Object obj, FlagSet flagSet) {
        // Ignores kind; runs after an iteration over listeners has finished, with the combined
        // event flags.
        SimpleBasePlayer.s((SimpleBasePlayer) this.target, (Player.Listener) obj, flagSet);
    }

    @Override
    public void a(float f, float f2) {
        AdLayoutView layoutView = (AdLayoutView) this.target;
        // Hit-tests the touch point, and a point outside every click area returns at once.
        ClickArea clickArea = layoutView.hitTest(f, f2);
        if (clickArea == null) {
            return;
        }
        // Results 1 to 8 each trigger one action; any other result is ignored.
        switch (ArrayUtils.ordinal(clickArea.action)) {
            case 1:
                // Iterating a CopyOnWriteArrayList walks a snapshot, so instances added or removed
                // during the loop do not disturb it.
                for (com.five_corp.ad.internal.hub.ad_instance.g instance : (CopyOnWriteArrayList<com.five_corp.ad.internal.hub.ad_instance.g>) layoutView.hub.c) {
                    ((com.five_corp.ad.a_2) instance).h.g();
                }
                return;
            case 2:
                layoutView.actions.a();
                return;
            case 3:
                layoutView.actions.e();
                return;
            case 4:
                for (h instance : (CopyOnWriteArrayList<h>) layoutView.hub.d) {
                    AdEventTracker tracker = ((com.five_corp.ad.a_2) instance).n;
                    // The muted flag is read from the tracker's settings before the lock is taken.
                    boolean muted = tracker.settings().a();
                    RetryPolicy updated;
                    ArrayList listeners;
                    // Swap in the new sound state and copy the listeners while holding the lock.
                    synchronized (tracker.lock) {
                        RetryPolicy previous = (RetryPolicy) tracker.state;
                        // A false flag gives state code 2 and a true one gives 3; primary,
                        // secondary and source carry over unchanged from the previous state.
                        int i2 = !muted ? 2 : 3;
                        updated = new RetryPolicy(i2, previous.primary, previous.secondary, (SoundSource) previous.source);
                        tracker.state = updated;
                        listeners = new ArrayList<>((ArrayList) tracker.listeners);
                    }
                    // Listeners are notified from the copy after the lock is released; each gets
                    // the same updated state, posted through its d instead of being called inline.
                    for (com.five_corp.ad.internal.soundstate.b listener : (ArrayList<com.five_corp.ad.internal.soundstate.b>) listeners) {
                        com.five_corp.ad.a_2 ad = (com.five_corp.ad.a_2) listener;
                        ad.d.post(new com.google.android.material.datepicker.i_2(24, ad, updated));
                    }
                }
                return;
            case 5:
                layoutView.actions.d();
                return;
            case 6:
                layoutView.hub.a();
                return;
            case 7: {
                String str = clickArea.url;
                // An area without a URL does nothing.
                if (str != null) {
                    layoutView.hub.c(str);
                }
                return;
            }
            case 8:
                layoutView.actions.c();
                return;
            default:
                return;
        }
    }

    @Override
    public void a(com.applovin.impl.sdk.c_2.a_2 entry) {
        // Ignores kind; passes the entry straight to the target's static handler.
        com.applovin.impl.sdk.d_2.b((com.applovin.impl.sdk.d_2) this.target, entry);
    }

    @Override
    public int a(int value) {
        // Unit 1 is density-independent pixels, so 16 at density 2.0 gives 32; the int cast
        // truncates, so 3 at density 1.5 gives 4, not 4.5.
        return (int) TypedValue.applyDimension(1, value, ((Context) ((AdBridge) this.target).target).getResources().getDisplayMetrics());
    }

    /**
     * The arguments come target first, then kind, which is the reverse of the field order.
     */
    public MultiListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}

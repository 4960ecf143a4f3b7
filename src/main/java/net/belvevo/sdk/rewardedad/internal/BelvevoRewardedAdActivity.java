/*
 * Plays a cached VAST rewarded video full screen, then optionally shows an HTML endcard, and
 * reports each playback stage both to tracking URLs and to the session's event-bus subscriber. The
 * launching side builds the intent with createIntent; onCreate reads the session id back, takes
 * the prepared assets from FullscreenVideoAssetHolder, and builds a VastPlayer whose listener
 * drives the rest of the flow. Player callbacks, taps and lifecycle events all funnel through
 * sendTrackingEventsWithUrlValidation, which checks every URL first and cancels the activity on
 * the first malformed one. Audio focus state is shared between the focus listener, the mute button
 * and trySoundOn, so the player's volume follows both the user's mute choice and the system focus.
 */
package net.belvevo.sdk.rewardedad.internal;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.belvevo.sdk.rewardedad.R;
import net.belvevo.sdk.rewardedad.internal.logger.ConsoleLogger;
import net.belvevo.sdk.rewardedad.internal.player.VastPlayer;
import net.belvevo.sdk.rewardedad.internal.vast.ErrorContainer;
import net.belvevo.sdk.rewardedad.internal.vast.MacroKeyValue;
import net.belvevo.sdk.rewardedad.internal.vast.Utils;
import net.belvevo.sdk.rewardedad.internal.vast.VastAd;
import net.belvevo.sdk.rewardedad.internal.vast.models.VastMediaFile;
import net.belvevo.sdk.rewardedad.internal.vast.utils.Endcard;

/**
 * Finishes with RESULT_OK when the user closes after playback, or RESULT_CANCELED when setup or
 * playback fails.
 */
public class BelvevoRewardedAdActivity extends AppCompatActivity {
    private static final String EXTRA_SESSION_ID = "net.belvevo.sdk.rewardedad.internal.BelvevoRewardedAdActivity.EXTRA_SESSION_ID";
    private static final String EXTRA_FRAME_ID = "net.belvevo.sdk.rewardedad.internal.BelvevoRewardedAdActivity.EXTRA_FRAME_ID";
    private static final String TAG = "BelvevoRewardedAdActivity";

    private ViewFlipper viewFlipper;
    private ImageButton closeButton;
    private ImageButton soundToggleButton;
    private FrameLayout videoContainer;
    private WebView endcardWebView;

    private VastAd vastAd;
    private AdEventTracker tracker;
    private ConsoleLogger logger;
    private VastPlayer player;
    private EventBus.Subscriber eventBusSubscriber;
    private WebViewClient webViewClient;

    @NonNull private UUID sessionId;
    @NonNull private File cachedVideoFile;
    @NonNull private VastMediaFile vastMediaFile;
    @NonNull private Endcard endcard;

    /**
     * When true, focus changes are recorded but never change the player's sound.
     */
    private boolean isMuted = false;
    @Nullable private AudioManager audioManager;
    /**
     * Holds either the last focus change or the last requestAudioFocus result; onRestart
     * re-requests focus whenever this is not AUDIOFOCUS_GAIN.
     */
    private int soundFocusState = AudioManager.AUDIOFOCUS_NONE;
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Recorded before the mute check so that onRestart still sees the latest focus state
            // while muted.
            soundFocusState = focusChange;
            if (isMuted) {
                return;
            }
            VastPlayer.SoundState soundState;
            // GAIN plays at full volume and CAN_DUCK plays ducked; every other change, such as a
            // permanent or transient loss, silences the player.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN: {
                    soundState = VastPlayer.SoundState.ON_FULL;
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                    soundState = VastPlayer.SoundState.ON_DUCK;
                    break;
                }
                default: {
                    soundState = VastPlayer.SoundState.OFF;
                    break;
                }
            }
            player.setSoundState(soundState);
        }
    };

    // ---- Behaviour methods ----

    public static Intent createIntent(@NonNull Context context, @NonNull String frameId, @NonNull UUID sessionId) {
        // The UUID is stored as a string and parsed back with UUID.fromString in onCreate, so both
        // extras must be present or onCreate throws.
        Intent intent = new Intent(context, BelvevoRewardedAdActivity.class);
        intent.putExtra(EXTRA_SESSION_ID, sessionId.toString());
        intent.putExtra(EXTRA_FRAME_ID, frameId);
        return intent;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void lockScreenOrientation() {
        // Locks to the sensor variant of the current orientation, so the device may flip between
        // the two landscape (or the two portrait) sides but never switch between landscape and
        // portrait during the ad.
        int orientation = getResources().getConfiguration().orientation;
        setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    private void configureEndcardWebView(@NonNull WebView webView, @NonNull WebViewClient webViewClient) {
        // The endcard page runs JavaScript and DOM storage but cannot reach file or content URIs,
        // scroll or zoom.
        WebSettings webSettings = webView.getSettings();

        // disallow file resource access
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // for remove default scroller from WebView
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);

        // and remove scroll
        webView.setScrollContainer(false);
        webSettings.setSupportZoom(false);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // This call is static and applies to every WebView in the process, not only the endcard.
        WebView.setWebContentsDebuggingEnabled(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(webViewClient);
    }

    private WebViewClient createWebViewClient() {
        // Both overloads return true, so the WebView never navigates by itself; every link the
        // endcard follows becomes a click handled by clickEndcard.
        return new WebViewClient() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The annotated overload is only called on API N and later, where
                // WebResourceRequest exists, so this branch stops any other caller.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    throw new IllegalStateException("Anomaly pattern detected!");
                }
                clickEndcard(request.getUrl().toString());
                return true;
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                clickEndcard(url);
                return true;
            }
        };
    }

    /**
     * Sends the companion click trackings, opens the URI in another app, and then reports the
     * click to the subscriber.
     */
    private void clickEndcard(String uri) {
        sendTrackingEventsWithUrlValidation(endcard.getCompanionAdClickTrackings());
        startActivityOnClick(uri);
        this.eventBusSubscriber.onClicked();
        logger.prod().d(TAG, "clickEndcard");
    }

    // ---- Lifecycle methods ----

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before configureEndcardWebView below, which installs it on the WebView.
        webViewClient = createWebViewClient();
        // Runs before setContentView so the layout is inflated in the orientation that stays
        // locked.
        lockScreenOrientation();
        setContentView(R.layout.activity_fluct_fullscreen_video);

        // validate intent
        if (!getIntent().hasExtra(EXTRA_SESSION_ID)) {
            throw new IllegalArgumentException("No sessionId in intent.");
        }
        if (!getIntent().hasExtra(EXTRA_FRAME_ID)) {
            throw new IllegalArgumentException("No frameId in intent.");
        }

        sessionId = UUID.fromString(getIntent().getStringExtra(EXTRA_SESSION_ID));
        String frameId = getIntent().getStringExtra(EXTRA_FRAME_ID);
        logger = new ConsoleLogger(frameId, sessionId);

        // A null result means there are no prepared assets for this session, so the activity
        // cancels instead of playing.
        FullscreenVideoAssetHolder.Container assetContainer = FullscreenVideoAssetHolder.getInstance().getAndDelete(sessionId);
        if (assetContainer == null) {
            logger.prod().w(TAG, "No AssetContainer in AssetHolder");
            cancelActivity();
            return;
        }

        // The tracker is created before the subscriber check so that onDestroy always has a
        // tracker to dispose once this point is reached.
        tracker = new AdEventTracker(this, sessionId, getMainLooper(), logger);
        eventBusSubscriber = EventBus.getInstance().getSubscriber(sessionId);
        if (eventBusSubscriber == null) {
            logger.prod().w(TAG, "No EventBusSubscriber for current sessionId.");
            cancelActivity();
            return;
        }

        vastAd = assetContainer.getAd().getVast();
        vastMediaFile = assetContainer.getVastMediaFile();
        cachedVideoFile = assetContainer.getCachedVideoFile();

        viewFlipper = findViewById(R.id.flipper);
        videoContainer = findViewById(R.id.video_container);
        endcardWebView = findViewById(R.id.endcard_webview);
        soundToggleButton = findViewById(R.id.sound_toggle_button);
        closeButton = findViewById(R.id.close_button);
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        soundToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Call sound change vastPlayer before toggle isMuted.
                VastPlayer.SoundState newState = isMuted ? VastPlayer.SoundState.ON_FULL : VastPlayer.SoundState.OFF;
                player.setSoundState(newState);

                int drawableId;
                if (isMuted) {
                    drawableId = R.drawable.ic_volume_up;
                } else {
                    drawableId = R.drawable.ic_volume_off;
                }
                soundToggleButton.setImageResource(drawableId);
                isMuted = !isMuted;

                // Dispatch events
                if (isMuted) {
                    sendTrackingEventsWithUrlValidation(vastAd.getVideoTrackingEventUris("mute"), createBaseMacroKeyValue());
                } else {
                    sendTrackingEventsWithUrlValidation(vastAd.getVideoTrackingEventUris("unmute"), createBaseMacroKeyValue());
                }
            }
        });
        // Hidden until onVideoFinished, so the user cannot close before the reward; onBackPressed
        // is blocked for the same period.
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });

        // The video is shown first; onVideoFinished switches to the endcard only if it can be
        // shown.
        viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(videoContainer));

        viewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the flipper, during the video or after it, send the video click
                // trackings and open the video click-through URI.
                sendTrackingEventsWithUrlValidation(vastAd.getVideoClickTrackings());
                startActivityOnClick(vastAd.getVideoClickThroughUri());
                BelvevoRewardedAdActivity.this.eventBusSubscriber.onClicked();
                logger.prod().d(TAG, "playerClicked");
                if (BelvevoRewardedAdActivity.this.isFinishVideo()) {
                    logger.prod().d(TAG, "endcardClicked");
                }
            }
        });

        configureEndcardWebView(endcardWebView, this.webViewClient);

        // The endcard is rendered now, while still hidden behind the video, so it is ready as soon
        // as playback ends.
        this.endcard = new Endcard(vastAd, getResources().getDisplayMetrics());
        this.endcard.renderEndcard(endcardWebView);

        // Playback needs the cached file to exist as a regular file; otherwise the subscriber is
        // told of the failure and the activity cancels.
        if (cachedVideoFile.exists() && cachedVideoFile.isFile()) {
            Uri uri;
            try {
                // The canonical path is parsed as a URI with no scheme.
                uri = Uri.parse(cachedVideoFile.getCanonicalPath());
            } catch (IOException e) {
                throw new IllegalStateException("Anomaly pattern detected!");
            }
            PlayerView playerView = findViewById(R.id.playerView);
            this.player = new VastPlayer(playerView, uri, new Handler(getMainLooper()), this.videoListener, this.vastAd, this.logger);
            this.player.load();
        } else {
            failedToPlay("Internal error. Cache not exists.");
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored until the video has ended or the player has been released.
        if (!isFinishVideo()) {
            return;
        }
        onClose();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // After playback, returning to the activity with no endcard to show closes it, because
        // only an empty screen remains.
        if (isFinishVideo() && !this.endcard.canShow()) {
            onClose();
            return;
        }
        if (!isFinishVideo()) {
            player.play();
            // The focus may have been lost while stopped, so it is requested again unless the last
            // known state is a gain.
            if (soundFocusState != AudioManager.AUDIOFOCUS_GAIN) {
                trySoundOn();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a running video is paused; once playback has finished there is nothing to pause.
        if (!isFinishVideo()) {
            player.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Each resource is null-checked because onCreate can return before creating the player or
        // tracker.
        super.onDestroy();
        if (player != null) {
            player.release();
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
        if (tracker != null) {
            tracker.dispose();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        logger.devel().d(TAG, String.format("onConfigurationChanged: %s", newConfig));
    }

    // ---- VastPlayer Listener ----

    private final VastPlayer.Listener videoListener = new VastPlayer.Listener() {
        // Each callback maps one player stage to its VAST tracking events, and some also notify
        // the subscriber.
        @Override
        public void vastPlayerBecameReady() {
            onLoaded();
        }

        @Override
        public void vastPlayerReachedMidpoint() {
            sendTrackingEventsWithUrlValidation(vastAd.getVideoTrackingEventUris("midpoint"), createBaseMacroKeyValue());
            logger.prod().d(TAG, "vastPlayerReachedMidpoint");
        }

        @Override
        public void vastPlayerEnded() {
            onVideoFinished();
        }

        @Override
        public void vastPlayerErrorOccurred(@NonNull ErrorContainer errorContainer, @NonNull List<String> errorTrackings) {
            MacroKeyValue keyValue = createBaseMacroKeyValue();
            ErrorContainer.Code errorCode = errorContainer.errorCode;
            // ERRORCODE is substituted only for codes that are not custom; the numeric code is
            // still passed to failedToPlay either way.
            if (!errorCode.isCustom) {
                keyValue.put("ERRORCODE", errorCode.getValueString());
            }
            sendTrackingEventsWithUrlValidation(errorTrackings, keyValue);
            failedToPlay(String.valueOf(errorContainer.errorCode.value));
        }

        @Override
        public void vastPlayerReachedFirstQuartile() {
            sendTrackingEventsWithUrlValidation(vastAd.getVideoTrackingEventUris("firstQuartile"), createBaseMacroKeyValue());
            logger.prod().d(TAG, "vastPlayerReachedFirstQuartile");
        }

        @Override
        public void vastPlayerReachedThirdQuartile() {
            sendTrackingEventsWithUrlValidation(vastAd.getVideoTrackingEventUris("thirdQuartile"), createBaseMacroKeyValue());
            logger.prod().d(TAG, "vastPlayerReachedThirdQuartile");
        }

        @Override
        public void vastPlayerReachedComplete() {
            sendTrackingEventsWithUrlValidation(vastAd.getVideoTrackingEventUris("complete"), createBaseMacroKeyValue());
            logger.prod().d(TAG, "vastPlayerReachedComplete");
        }

        @Override
        public void vastPlayerStarted() {
            // Start events carry macros, but impressions are sent without them; the subscriber
            // learns of the start only after both are sent.
            sendTrackingEventsWithUrlValidation(vastAd.getVideoTrackingEventUris("start"), createBaseMacroKeyValue());
            sendTrackingEventsWithUrlValidation(vastAd.impressions);
            eventBusSubscriber.onStarted();
        }

        @Override
        public void vastPlayerResumed() {
            sendTrackingEventsWithUrlValidation(vastAd.getVideoTrackingEventUris("resume"), createBaseMacroKeyValue());
            logger.prod().d(TAG, "vastPlayerResumed");
        }

        @Override
        public void vastPlayerPaused() {
            sendTrackingEventsWithUrlValidation(vastAd.getVideoTrackingEventUris("pause"), createBaseMacroKeyValue());
            logger.prod().d(TAG, "vastPlayerPaused");
        }

        @Override
        public void vastPlayerFailedReady(Exception error) {
            failedToPlay(error.getMessage());
        }

        @Override
        public void vastPlayerReachedProgressOffset(List<String> trackingUrls) {
            sendTrackingEventsWithUrlValidation(trackingUrls, createBaseMacroKeyValue());
        }
    };



    // ---- Utilities ----

    private void onVideoFinished() {
        // Reaching the end makes closing possible and grants the reward before the endcard
        // decision, so the reward does not depend on the endcard.
        closeButton.setVisibility(View.VISIBLE);
        eventBusSubscriber.onShouldReward();
        // audioManager is non-null once onCreate has reached the player, so no check is made here.
        this.audioManager.abandonAudioFocus(this.onAudioFocusChangeListener);
        logger.prod().d(TAG, "onVideoFinished");

        if (this.endcard.canShow()) {
            viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(endcardWebView));
            // The companion creativeView is tracked only when the endcard actually becomes
            // visible.
            sendTrackingEventsWithUrlValidation(endcard.getCompanionAdTrackingEvent("creativeView"), createBaseMacroKeyValue());
        }
    }

    private void onClose() {
        // One macro set is shared across all five close-related events, so they report the same
        // cache buster, playhead and timestamp.
        MacroKeyValue keyValue = createBaseMacroKeyValue();
        sendTrackingEventsWithUrlValidation(vastAd.getVideoTrackingEventUris("close"), keyValue);
        sendTrackingEventsWithUrlValidation(vastAd.getVideoTrackingEventUris("closeLinear"), keyValue);
        sendTrackingEventsWithUrlValidation(vastAd.getVideoTrackingEventUris("collapse"), keyValue);
        sendTrackingEventsWithUrlValidation(vastAd.getVideoTrackingEventUris("playerCollapse"), keyValue);
        sendTrackingEventsWithUrlValidation(vastAd.getVideoTrackingEventUris("exitFullscreen"), keyValue);
        setResult(RESULT_OK);
        finish();
    }

    private void onLoaded() {
        // Called when the player is ready: it tracks the fullscreen appearance events, takes audio
        // focus and then starts playback.
        MacroKeyValue keyValue = createBaseMacroKeyValue();
        sendTrackingEventsWithUrlValidation(vastAd.getVideoTrackingEventUris("creativeView"), keyValue);
        sendTrackingEventsWithUrlValidation(vastAd.getVideoTrackingEventUris("expand"), keyValue);
        sendTrackingEventsWithUrlValidation(vastAd.getVideoTrackingEventUris("playerExpand"), keyValue);
        sendTrackingEventsWithUrlValidation(vastAd.getVideoTrackingEventUris("fullscreen"), keyValue);

        logger.devel().d(TAG, "onLoaded (player#play)");
        this.trySoundOn();
        this.player.play();
    }

    private void cancelActivity() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private boolean isFinishVideo() {
        // A released player also counts as finished, so lifecycle methods stop trying to play or
        // pause it.
        return player.isEnded() || player.isReleased();
    }

    private void failedToPlay(String errorString) {
        // The subscriber is notified before the activity finishes with RESULT_CANCELED.
        eventBusSubscriber.onFailedToPlay(errorString);
        cancelActivity();
    }

    /**
     * Nothing is sent when any URL in the list is malformed; the activity is cancelled instead.
     */
    private void sendTrackingEventsWithUrlValidation(@Nullable List<String> trackingUrls) {
        if (notifyFailedToPlayIfInvalidUrlContained(trackingUrls)) {
            tracker.sendTrackingEvents(trackingUrls);
        }
    }

    private void sendTrackingEventsWithUrlValidation(@Nullable List<String> trackingUrls, @NonNull MacroKeyValue macroKeyValue) {
        if (notifyFailedToPlayIfInvalidUrlContained(trackingUrls)) {
            tracker.sendTrackingEvents(trackingUrls, macroKeyValue);
        }
    }

    /**
     * Returns true for null or all-valid lists and false after cancelling on the first malformed
     * URL; for a list holding a valid URL followed by a string with no protocol, URL parsing
     * throws on the second entry, failedToPlay runs and neither URL is sent.
     */
    private boolean notifyFailedToPlayIfInvalidUrlContained(@Nullable List<String> urls) {
        if (urls == null) {
            return true;
        }
        for (final String url : urls) {
            try {
                new URL(url);
            } catch (MalformedURLException e) {
                // Report the failure and stop processing
                failedToPlay(String.format(Locale.ROOT,"Illegal URL: `%s`.", url));
                return false;
            }
        }
        return true;
    }

    @NonNull
    private MacroKeyValue createBaseMacroKeyValue() {
        // Built fresh for every send, so each call gets a new cache buster and timestamp and the
        // player's current position.
        MacroKeyValue keyValue = new MacroKeyValue();
        keyValue.put("CACHEBUSTING", Utils.generateCacheBuster());
        // The playhead is truncated to an int before formatting.
        keyValue.put("CONTENTPLAYHEAD", Utils.toTimeString((int)player.getCurrentTime()));
        keyValue.put("ASSETURI", vastMediaFile.uri);
        keyValue.put("TIMESTAMP", Utils.getTimestamp());
        return keyValue;
    }

    private void startActivityOnClick(String clickThroughUri) {
        // Parsing does not validate the URI. A URI that no activity handles for ACTION_VIEW is
        // logged and the ad stays open.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickThroughUri)));
        } catch (ActivityNotFoundException e) {
            logger.prod().w(TAG, "No activity to handle click-through URI.");
        }
    }

    private void trySoundOn() {
        // requestAudioFocus returns AUDIOFOCUS_REQUEST_GRANTED, which has the same value as
        // AUDIOFOCUS_GAIN, so a granted request is stored as a gain here.
        soundFocusState = audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Sound is raised only when the user has not muted and focus was granted; otherwise the
        // player's sound is left as it is.
        if (!isMuted && soundFocusState == AudioManager.AUDIOFOCUS_GAIN) {
            player.setSoundState(VastPlayer.SoundState.ON_FULL);
        }
    }
}

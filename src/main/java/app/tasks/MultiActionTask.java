/*
 * Holds a mode and two untyped arguments, and when run casts them as the chosen branch needs.
 * Modes 0 to 28 each have a branch, and any other value ends a scheduled job. Many branches
 * forward to a single call. Others hold their own logic: closing an HTTP connection and shutting
 * down its executor, handing off a provider once, firing an impression with a status result,
 * setting up the thread before a wrapped task runs, completing futures and task sources, and
 * swapping surfaces, plus two private helpers for lazy value delivery and counter events. A
 * mismatched mode and argument pair surfaces only as a ClassCastException when the task runs.
 */
package app.tasks;

import rendering.EventDispatcher;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.amazon.device.ads.DtbCommonUtils;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.inmobi.media.F5;
import com.inmobi.media.n2_2;
import com.inmobi.media.l7_2;
import com.inmobi.media.m8_2;
import com.inmobi.media.sb_2;
import com.inmobi.media.v1_2;
import com.inmobi.media.v9;
import com.inmobi.media.wf;
import com.inmobi.media.yc_2;
import com.inmobi.media.z2;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.unity3d.services.store.core.api.Store;

import ads.mraid.ImpressionTask;

import analytics.AnalyticsCollector;

import components.LazyValueSet;

import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import jp.co.ixvomex.ranking.LeaderBoardActivity;
import jp.obvanex.sdk.android.v2.IContextWrapper;
import jp.obvanex.sdk.android.v2.banner.MaioBannerView;
import jp.obvanex.sdk.android.v2.banner.container.AdContainer;
import jp.obvanex.sdk.android.v2.device.IfaProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import inject.Provider;

import logging.Logger;

import mediasource.MediaPeriodId;

import playback.ComponentListener;
import playback.ListenerEvent;
import playback.PlayerImpl;

import background.IntentHandler;

import playback.VideoSizeEvent;

import analytics.EventTime;

import stats.Counters;

/** Runs one of several deferred actions, selected by {@code mode}, on the two stored arguments. */
public final class MultiActionTask implements Runnable {
    public final Object primary;
    public final Object secondary;
    public final int mode;

    public MultiActionTask(int mode, Object primary, Object secondary) {
        this.mode = mode;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                l7_2.a((l7_2) primary, (Context) secondary);
                return;
            case 1:
                m8_2.a((m8_2) primary, (wf) secondary);
                return;
            case 2:
                sb_2.a((Function0) primary, (Function1) secondary);
                return;
            case 3:
                v1_2.b((com.inmobi.media.k_2) primary, (String) secondary);
                return;
            case 4:
                v9.a((v9) primary, (Uri) secondary);
                return;
            case 5:
                yc_2.b((yc_2) primary, (String) secondary);
                return;
            case 6:
                z2.a((n2_2) primary, (F5) secondary);
                return;
            case 7:
                // Disconnect errors are logged rather than thrown. The finally block shuts the
                // executor down whether or not disconnect succeeded; shutdown lets already
                // submitted work finish but accepts no new tasks.
                try {
                    ((HttpURLConnection) primary).disconnect();
                } catch (Exception e10) {
                    Logger.DEFAULT.logError("Failed to disconnect.", e10);
                } finally {
                    ((ExecutorService) secondary).shutdown();
                }
                return;
            case 8:
                ConstraintTrackingWorker.b((ConstraintTrackingWorker) primary, (work.PendingWork) secondary);
                return;
            case 9:
                InMobiSdk.c((SdkInitializationListener) primary, (String) secondary);
                return;
            case 10:
                LeaderBoardActivity.onClickBackFromAd((LeaderBoardActivity) primary, (View) secondary);
                return;
            case 11:
                MaioBannerView.a((MaioBannerView) primary, (AdContainer) secondary);
                return;
            case 12:
                IfaProvider.a((IContextWrapper) primary, (IfaProvider) secondary);
                return;
            case 13:
                components.OptionalProvider optionalProvider = (components.OptionalProvider) primary;
                Provider provider = (Provider) secondary;
                // The EMPTY sentinel marks a provider not yet supplied. Once delegate has been
                // replaced, a second call throws instead of overwriting it.
                if (optionalProvider.delegate != components.OptionalProvider.EMPTY) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                inject.ProviderHandler handler;
                // The handler is read and cleared and the delegate is set under one lock, so code
                // that reads these fields under the same lock sees both changes together.
                synchronized (optionalProvider) {
                    handler = optionalProvider.handler;
                    optionalProvider.handler = null;
                    optionalProvider.delegate = provider;
                }
                // The lock is no longer held while the handler runs with the new provider.
                handler.handle(provider);
                return;
            case 14:
                deliverOrQueue();
                return;
            case 15:
                ImpressionTask impressionTask = (ImpressionTask) primary;
                ImpressionTask resultTask = (ImpressionTask) secondary;
                Boolean bool;
                try {
                    // Fires the impression URL from the task's response. The returned Boolean
                    // becomes the success payload.
                    bool = DtbCommonUtils.fireAAXImpressionCall(impressionTask.response.getImpressionUrl());
                } catch (Exception e11) {
                    Log.e("g", "Error running the thread", e11);
                    // Any Exception is logged and reported with status 2 and no value, and run()
                    // then returns normally.
                    resultTask.finish(2, null);
                    return;
                } catch (Throwable th) {
                    // Errors and other Throwables are also reported with status 2 and then
                    // rethrown, so the result task is finished on every path.
                    resultTask.finish(2, null);
                    throw th;
                }
                // Status 1 carries the Boolean returned by the impression call.
                resultTask.finish(1, bool);
                return;
            case 16:
                threading.ThreadSettings threadSettings = (threading.ThreadSettings) primary;
                // The priority is applied, and the StrictMode policy too when one is set, to the
                // current thread before the wrapped runnable runs. Neither is reset afterwards, so
                // both stay in effect on that thread.
                android.os.Process.setThreadPriority(threadSettings.priority);
                StrictMode.ThreadPolicy threadPolicy = threadSettings.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                ((Runnable) secondary).run();
                return;
            case 17:
                Callable callable = (Callable) primary;
                threading.ResultFuture future = (threading.ResultFuture) ((futures.FutureHolder) secondary).future;
                try {
                    // The callable's value or its Exception completes the future. Only Exception
                    // is caught, so an Error propagates out of run() and the future is not set
                    // here.
                    future.set(callable.call());
                    return;
                } catch (Exception th) {
                    future.setException(th);
                    return;
                }
            case 18:
                LevelPlayNativeAd.e((LevelPlayNativeAd) primary, (IronSourceError) secondary);
                return;
            case 19:
                ((com.five_corp.ad.internal.adselector.b) primary).a((placement.AdContext) secondary);
                return;
            case 20:
                ((callback.IntReceiver) secondary).receive(((util.IntSource) primary).getInt());
                return;
            case 21:
                EventDispatcher dispatcher = (EventDispatcher) primary;
                int sdkInt = util.Platform.sdkInt;
                PlayerImpl playerImpl = dispatcher.listener.player;
                media.VideoSize videoSize = (media.VideoSize) secondary;
                // The size is stored on the player before event 25 is sent, so a listener that
                // reads the player's field during the event sees the new value.
                playerImpl.videoSize = videoSize;
                playerImpl.listeners.send(25, new VideoSizeEvent(videoSize));
                return;
            case 22:
                scheduleUpdate();
                return;
            case 23:
                SphericalGLSurfaceView sphericalGLSurfaceView = (SphericalGLSurfaceView) primary;
                // The old texture and surface are kept so that they can be released after the
                // replacements are installed.
                SurfaceTexture surfaceTexture = sphericalGLSurfaceView.g;
                Surface surface = sphericalGLSurfaceView.h;
                SurfaceTexture surfaceTexture2 = (SurfaceTexture) secondary;
                Surface surface2 = new Surface(surfaceTexture2);
                sphericalGLSurfaceView.g = surfaceTexture2;
                sphericalGLSurfaceView.h = surface2;
                // Every listener's player is switched to the new surface before the old objects
                // are released. A CopyOnWriteArrayList iterator walks a snapshot, so listeners
                // added or removed meanwhile do not disturb the loop.
                Iterator<ComponentListener> it = ((CopyOnWriteArrayList<ComponentListener>) sphericalGLSurfaceView.a).iterator();
                while (it.hasNext()) {
                    ComponentListener componentListener = it.next();
                    componentListener.getClass();
                    componentListener.player.setSurface(surface2);
                }
                // Each old object is released only if it exists; both are null the first time a
                // texture arrives.
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                }
                if (surface != null) {
                    surface.release();
                    return;
                }
                return;
            case 24:
                ((settings.FlagStore) primary).setFlag((String) secondary, Boolean.FALSE);
                return;
            case 25:
                ((coroutines.ResumableTask) primary).resume((dispatch.HandlerDispatcher) secondary, Unit.INSTANCE);
                return;
            case 26:
                ((IntentHandler) primary).handle((Intent) secondary);
                return;
            case 27:
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) secondary;
                background.ResultProducer producer = (background.ResultProducer) primary;
                producer.getClass();
                try {
                    // The producer's value or its Exception completes the task source. Only
                    // Exception is caught, so an Error escapes run() without completing the source
                    // here.
                    taskCompletionSource.setResult(producer.produce());
                    return;
                } catch (Exception e12) {
                    taskCompletionSource.setException(e12);
                    return;
                }
            case 28:
                // Passes the Integer and the String to Store.a unchanged.
                Store.a((Integer) primary, (String) secondary);
                return;
            default:
                int jobValue = JobInfoSchedulerService.a;
                ((JobInfoSchedulerService) primary).jobFinished((JobParameters) secondary, false);
                return;
        }
    }

    /**
     * Handles mode 22 by sending a listener event that carries the counters for the analytics
     * collector's current playing period. The empty synchronized block on the counters makes
     * writes that other threads made under the same lock visible here before the counters go into
     * the event. The event time is built from the queue tracker's playing id, and the event is
     * sent with type 1020 and a ListenerEvent tagged 4.
     */
    private void scheduleUpdate() {
        EventDispatcher dispatcher = (EventDispatcher) this.primary;
        Counters counters = (Counters) this.secondary;
        dispatcher.getClass();
        synchronized (counters) {
            // Only acquires and releases the lock.
        }
        ComponentListener componentListener = dispatcher.listener;
        int sdkInt = util.Platform.sdkInt;
        AnalyticsCollector collector = componentListener.player.analyticsCollector;
        EventTime eventTime = collector.createEventTime((MediaPeriodId) collector.queueTracker.playingId);
        collector.sendEvent(eventTime, 1020, new ListenerEvent(eventTime, counters, 4));
    }

    /**
     * Handles mode 14. While the set's values list is null, the provider is queued as pending;
     * otherwise its value is fetched at once and added.
     */
    private void deliverOrQueue() {
        LazyValueSet valueSet = (LazyValueSet) primary;
        Provider provider = (Provider) secondary;
        // The null check, provider.get() and the add all run while the set's lock is held, so they
        // cannot interleave with other code that locks the same set.
        synchronized (valueSet) {
            if (valueSet.values == null) {
                valueSet.pendingProviders.add(provider);
            } else {
                valueSet.values.add(provider.get());
            }
        }
    }
}

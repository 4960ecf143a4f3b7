/*
 * Holds a mode and three untyped arguments, and when run casts the arguments to the types the
 * chosen branch needs and makes one call or a short sequence of calls. Modes 0 to 13 each have
 * their own branch, and any other value falls to the default Unity call. A mode whose arguments do
 * not match its branch fails with ClassCastException only when the task runs. A few branches hold
 * their own logic: mode 9 runs an HTTP request and passes the result to a callback, mode 11
 * handles an intent and always completes a task source, and mode 13 rebuilds a playback queue
 * tracker from a freshly built list.
 */
package app.tasks;

import requests.AdSelectorRunner;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.media.H0;
import com.inmobi.media.Ja;
import com.inmobi.media.n2_2;
import com.inmobi.media.t2_2;
import com.inmobi.media.Pa;
import com.inmobi.media.U0;
import com.inmobi.media.Ub;
import com.inmobi.media.Ve;
import com.inmobi.media.Ye;
import com.inmobi.media.g7_2;
import com.inmobi.media.oe;
import com.inmobi.media.s6;
import com.inmobi.media.se;
import com.inmobi.media.yc_2;
import com.inmobi.unifiedId.InMobiUnifiedIdInterface;
import com.mbridge.msdk.config.dynamic.binddata.wrapper.c_2;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import collect.AdLoadErrorHandler;
import collect.FrozenList;
import collect.ListBuilder;

import analytics.AnalyticsCollector;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.VideoView;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.EnhancedIntentService;

import http.HttpClient;

import java.util.Map;

import logging.Logger;

import jp.obvanex.sdk.android.v2.player.PlayerEventController;
import jp.obvanex.sdk.android.v2.player.PlayerEventController$setupTimer$1;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import mediasource.MediaPeriodId;

import result.HttpResult;

import org.json.JSONObject;

import playback.Period;
import playback.Player;
import playback.QueueUpdater;

import tracking.InterstitialAd2;

/** Runs one of several deferred actions, selected by {@code mode}, on the three stored arguments. */
public final class ContextualActionTask implements Runnable {
    public final Object primary;
    /**
     * Set from the constructor's secondary argument; run() copies it into a local named secondary,
     * so field names and local names do not line up.
     */
    public final Object first;
    /**
     * Set from the constructor's ternary argument and read as the local ternary in run().
     */
    public final Object second;
    public final int mode;

    public ContextualActionTask(int mode, Object primary, Object secondary, Object ternary) {
        this.mode = mode;
        this.primary = primary;
        this.first = secondary;
        this.second = ternary;
    }

    /** Shortcut for mode 1. */
    public ContextualActionTask(U0 owner, Function0 getter, Function1 handler) {
        // Places the arguments so that the mode-1 branch passes them back to U0.a in the order
        // owner, getter, handler.
        mode = 1;
        this.first = owner;
        this.second = getter;
        this.primary = handler;
    }

    @Override
    public final void run() {
        // The locals follow the constructor's parameter order: the field first becomes secondary
        // and the field second becomes ternary.
        Object secondary = this.first;
        Object primary = this.primary;
        Object ternary = this.second;
        switch (mode) {
            case 0:
                Pa.a((Function1) primary, (Pa) secondary, (Ja) ternary);
                return;
            case 1:
                U0.a((U0) secondary, (Function0) ternary, (Function1) primary);
                return;
            case 2:
                Ub.a((Ub) primary, (g7_2) secondary, (JSONObject) ternary);
                return;
            case 3:
                Ve.a((U0) primary, (Ve) secondary, (InMobiAdRequestStatus) ternary);
                return;
            case 4:
                Ye.b((InMobiUnifiedIdInterface) primary, (JSONObject) secondary, (Error) ternary);
                return;
            case 5:
                oe.c((String) primary, (Map) secondary, (se) ternary);
                return;
            case 6:
                s6.a((s6) primary, (yc_2) secondary, (Context) ternary);
                return;
            case 7:
                s6.a((s6) primary, (H0) secondary, (Context) ternary);
                return;
            case 8:
                t2_2.a((n2_2) primary, (t2_2) secondary, (Handler) ternary);
                return;
            case 9:
                HttpClient client = (HttpClient) primary;
                // getClass() only forces a NullPointerException on a null client before anything
                // is logged.
                client.getClass();
                Logger.DEFAULT.logInfo("HTTP request is starting...");
                // Runs the request synchronously on the calling thread, with the selector and a
                // second argument of 0.
                HttpResult httpResult = client.execute((AdSelectorRunner) secondary, 0);
                com.socdm.d.adgeneration.d_2 callback = (com.socdm.d.adgeneration.d_2) ternary;
                // The result is delivered only when the client has a listener set. The callback
                // invoked is the third argument, not that listener, and with no listener the
                // result is dropped.
                if (client.listener != null) {
                    callback.a(httpResult);
                }
                return;
            case 10:
                PlayerEventController$setupTimer$1.a((VideoView) primary, (WebView) secondary, (PlayerEventController) ternary);
                return;
            case 11:
                Intent intent = (Intent) secondary;
                TaskCompletionSource completionSource = (TaskCompletionSource) ternary;
                int serviceValue = EnhancedIntentService.f;
                EnhancedIntentService service = (EnhancedIntentService) primary;
                service.getClass();
                // The finally block sets a null result on the completion source whether service.c
                // returns or throws, so anything waiting on it is released either way; an
                // exception still propagates out of run().
                try {
                    service.c(intent);
                } finally {
                    completionSource.setResult(null);
                }
                return;
            case 12:
                com.mbridge.msdk.config.dynamic.binddata.wrapper.a_2.a((c_2) primary, (String) secondary, ternary);
                return;
            case 13:
                QueueUpdater updater = (QueueUpdater) primary;
                updater.getClass();
                // The built list is used three times: as the source of the tracker's frozen queue
                // copy, for the emptiness check and for its first element.
                AdLoadErrorHandler items = ((ListBuilder) secondary).build();
                AnalyticsCollector collector = updater.collector;
                Player currentPlayer = collector.player;
                // These getClass() calls on the player, the tracker and the reading id throw
                // NullPointerException early on null instead of failing partway through the
                // update.
                currentPlayer.getClass();
                InterstitialAd2 interstitialAd2 = collector.queueTracker;
                interstitialAd2.getClass();
                interstitialAd2.queue = FrozenList.copyOf(items);
                // With an empty list, the playing and reading ids keep their previous values.
                // Otherwise the first item becomes the playing id and the third argument becomes
                // the reading id.
                if (!items.isEmpty()) {
                    interstitialAd2.playingId = (MediaPeriodId) items.get(0);
                    MediaPeriodId readingId = (MediaPeriodId) ternary;
                    readingId.getClass();
                    interstitialAd2.readingId = readingId;
                }
                // The current id is computed from the player, the new queue, the playing id and
                // the period only when none is set, so an existing current id survives a queue
                // change.
                if (((MediaPeriodId) interstitialAd2.currentId) == null) {
                    interstitialAd2.currentId = InterstitialAd2.findCurrent(currentPlayer, (FrozenList) interstitialAd2.queue, (MediaPeriodId) interstitialAd2.playingId, (Period) interstitialAd2.period);
                }
                // Refreshes the tracker against the player's current timeline once the ids are
                // settled.
                interstitialAd2.update(currentPlayer.getCurrentTimeline());
                return;
            default:
                // Reached for any mode outside 0 to 13, negatives included.
                UnityAds.a((IUnityAdsShowListener) primary, (String) secondary, (Throwable) ternary);
                return;
        }
    }
}

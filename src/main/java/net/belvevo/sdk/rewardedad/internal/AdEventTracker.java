/*
 * Sends tracking URLs as fire-and-forget HTTP requests on a background thread that each tracker
 * owns. Each string may first be macro-expanded, then is parsed into a URL and posted to the
 * background Handler, which requests it with HttpClient.touch and only logs the outcome. Requests
 * run one at a time in posting order until dispose stops the thread.
 */
package net.belvevo.sdk.rewardedad.internal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

import net.belvevo.exception.HttpStatusException;
import net.belvevo.internal.network.HttpClient;
import net.belvevo.sdk.rewardedad.internal.logger.ConsoleLogger;
import net.belvevo.sdk.rewardedad.internal.vast.GenericMacroExpander;
import net.belvevo.sdk.rewardedad.internal.vast.MacroKeyValue;

public class AdEventTracker {

  private static final String TAG = "AdEventTracker";

  @NonNull
  private final Context context;

  @NonNull
  private final Handler uiHandler;

  private final String ioThreadTag;

  private final HandlerThread ioThread;

  private final Handler ioHandler;

  @NonNull
  private final ConsoleLogger logger;

  public AdEventTracker(
      @NonNull Context context,
      @NonNull UUID sessionId,
      @NonNull Looper uiLooper,
      @NonNull ConsoleLogger logger
  ) {
    this.context = context;
    this.logger = logger;

    ioThreadTag = String.format(Locale.ROOT, "BelvevoRewardedAd_FrameLoader_%s", sessionId.toString());
    ioThread = new HandlerThread(ioThreadTag);
    // The thread must be started before getLooper, which returns null for a thread that has not
    // started and otherwise waits until its Looper is ready.
    ioThread.start();
    Looper ioLooper = ioThread.getLooper();
    ioHandler = new Handler(ioLooper);

    uiHandler = new Handler(uiLooper);
  }

  private boolean isFinalized() {
    // Turns true once dispose has quit the looper and the thread's loop has ended.
    return !ioThread.isAlive();
  }

  private void sendTrackingEvent(@Nullable String s) {
    if (s == null) {
      return;
    }
    final URL url;
    try {
      url = new URL(s);
    } catch (MalformedURLException e) {
      logger.prod().d(TAG, String.format(Locale.ROOT, "Event url invalid: `%s`.", s));
      return;
    }
    logger.devel().d(TAG, String.format(Locale.ROOT, "Event scheduling: `%s`.", url));
    // Posting keeps the network call off the caller's thread; a failed request or a non-2xx status
    // is logged and dropped, never retried or reported back.
    ioHandler.post(new Runnable() {
      @Override
      public void run() {
        try {
          HttpClient.touch(url, HttpClient.ThroughType.ALL_2XX);
          logger.devel().d(TAG, String.format(Locale.ROOT, "Event sent: `%s`.", url));
        } catch (IOException | HttpStatusException e) {
          logger.prod().d(TAG, String.format(Locale.ROOT, "Failed to send event: `%s`", url));
        }
      }
    });
  }

  public void dispose() {
    // Looper.quit discards messages still queued, so events posted but not yet sent are lost; the
    // logged value is false once the thread is no longer alive.
    logger.devel().d(TAG, String.format(Locale.ROOT, "ioThread#quit: %s", ioThread.quit()));
  }

  public void sendTrackingEvents(@Nullable Collection<String> ss) {
    if (ss == null) {
      return;
    }
    for (String s : ss) {
      sendTrackingEvent(s);
    }
  }

  /**
   * Expansion happens per URL before sending; if it yields null, that entry is skipped like a null
   * entry.
   */
  public void sendTrackingEvents(@Nullable Collection<String> ss, @NonNull MacroKeyValue mkv) {
    if (ss == null) {
      return;
    }
    for (String s : ss) {
      String expanded = GenericMacroExpander.expand(s, mkv);
      sendTrackingEvent(expanded);
    }
  }

}

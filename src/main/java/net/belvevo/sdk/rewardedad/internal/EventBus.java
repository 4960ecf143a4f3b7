/*
 * Keeps a process-wide registry of playback-event subscribers, one per session UUID, reached
 * through a lazily created singleton.
 */
package net.belvevo.sdk.rewardedad.internal;

import android.app.Activity;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * メインスレッドのみから呼ぶ限り排他制御の必要はない
 */
@MainThread
public class EventBus {

  /**
   * Holds one subscriber per session until the session closes or fails to play; subscribing again
   * for the same session replaces the previous one.
   */
  private final Map<UUID, Subscriber> subscribers = new HashMap<>();

  private static EventBus instance;

  private static final Object LOCK = new Object();

  /**
   * Creation is guarded by LOCK so two threads cannot build separate instances; the subscriber map
   * itself has no such guard.
   */
  public static EventBus getInstance() {
    synchronized (LOCK) {
      if (instance == null) {
        instance = new EventBus();
      }
      return instance;
    }
  }

  @Nullable
  public Subscriber getSubscriber(@NonNull UUID sessionId) {
    return subscribers.get(sessionId);
  }

  public void subscribe(@NonNull UUID sessionId, @NonNull Subscriber subscriber) {
    subscribers.put(sessionId, subscriber);
  }

  /**
   * Removing an unknown session leaves the map unchanged.
   */
  public void unsubscribe(@NonNull UUID sessionId) {
    subscribers.remove(sessionId);
  }

  public interface Subscriber {

    void onStarted();

    void onShouldReward();

    void onClicked();

    void onFailedToPlay(String reason);

    void onOpened();

    void onClosed(@NonNull Activity activity);

  }

}

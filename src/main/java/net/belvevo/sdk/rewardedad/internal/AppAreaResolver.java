/*
 * Measures the visible display frame of a window and hands it to a callback, caching the first
 * non-empty result. Every constructor ends at the Window one: a fragment leads to its activity,
 * and an activity to its window. Each resolve call reports synchronously, with the cached Rect or
 * null, and a failed measurement is tried again on the next call.
 */
package net.belvevo.sdk.rewardedad.internal;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

import net.belvevo.sdk.rewardedad.internal.logger.ConsoleLogger;

/**
 * アプリ領域の解決
 */
public class AppAreaResolver {

  private static final String TAG = "AppAreaResolver";

  private final Window window;

  private final Callback callback;

  @NonNull
  private final ConsoleLogger logger;

  /**
   * 解決中はnullが入る.
   */
  @Nullable
  private Rect resolved = null;

  public AppAreaResolver(@NonNull Activity activity, @NonNull ConsoleLogger logger, @NonNull Callback callback) {
    this(activity.getWindow(), logger, callback);
  }

  public AppAreaResolver(@NonNull Fragment fragment, @NonNull ConsoleLogger logger, @NonNull Callback callback) {
    this(fragment.getActivity(), logger, callback);
  }

  public AppAreaResolver(@NonNull androidx.fragment.app.Fragment fragment, @NonNull ConsoleLogger logger, @NonNull Callback callback) {
    // requireActivity throws IllegalStateException when the fragment is not attached to an
    // activity.
    this(fragment.requireActivity(), logger, callback);
  }

  public AppAreaResolver(@NonNull Window window, @NonNull ConsoleLogger logger, @NonNull Callback callback) {
    this.window = window;
    this.callback = callback;
    this.logger = logger;
  }

  private void notifyResolvedArea() {
    callback.onResolved(resolved);
  }

  public void resolve() {
    if (resolved == null) {
      Rect rect = new Rect();
      // peekDecorView does not create the decor view, so it is null before the window's content is
      // set up.
      View decorView = window.peekDecorView();
      if (decorView != null) {
        decorView.getWindowVisibleDisplayFrame(rect);
      }
      // An area counts only with both sides positive; e.g. a frame of (0, 63, 1080, 1920) gives
      // 1080 by 1857 and is cached, while an untouched Rect stays 0 by 0 and fails.
      if (decorView != null && rect.width() > 0 && rect.height() > 0) {
        // 解決に成功したらキャッシュする
        resolved = rect;
        logger.devel().d(TAG, String.format(Locale.ROOT, "Resolved: %s.", resolved));
      } else {
        logger.devel().w(TAG, String.format(Locale.ROOT, "Failed to resolve."));
        // 解決に失敗したらnull
        resolved = null;
      }
    } else {
      logger.devel().d(TAG, String.format(Locale.ROOT, "Already resolved."));
    }
    notifyResolvedArea();
  }

  public interface Callback {
    void onResolved(@Nullable Rect area);
  }

}

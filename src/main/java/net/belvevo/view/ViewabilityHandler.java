/*
 * Tracks whether a banner's ad is at least half visible and tells the front web view when that
 * changes. The two nested subclasses adapt AdBanner and AdFullscreenBanner by reading their
 * measured size, visible rectangle, front web view and status. When the view becomes VISIBLE, a
 * check is posted on the given Handler every 200 ms and reposts itself until the status is
 * DESTROY. Each check recomputes isViewable and passes it to setIsViewable. setIsViewable calls
 * notifyExposure only when the value differs from the stored flag and the web view is ready.
 */
package net.belvevo.view;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

abstract class ViewabilityHandler {

  //region メンバ

  /**
   * 現在のビューアブル状態。
   *
   * 内部的に設定してください。
   */
  @VisibleForTesting
  protected boolean isViewableFlag = false;

  /**
   * ビューアブル判定を更新する周期。
   */
  @VisibleForTesting
  protected static final long VIEWABLE_CHECK_CYCLE = 200;

  /**
   * 親ViewのHandler
   */
  private final Handler handler;

  //endregion メンバ

  //region コンストラクタ

  public ViewabilityHandler(@NonNull Handler handler) {
    this.handler = handler;
  }

  //endregion コンストラクタ

  //region メソッド

  //region インターフェースを介して現在の変数情報にアクセスするインターフェース

  abstract public int getMeasuredWidth();
  abstract public int getMeasuredHeight();

  abstract public boolean getLocalVisibleRect(@NonNull Rect rect);

  @Nullable
  abstract public IBelvevoWebView getCurrentFrontWebView();

  @NonNull
  abstract public BannerStatus getStatus();

  //endregion インターフェースを介して現在の変数情報にアクセスするインターフェース

  /**
   * View の表示状態を反映するためのメソッド。
   *
   * @param visibility 現在の View の状態情報
   */
  public void setVisibility(int visibility) {
    this.onWindowVisibilityChanged(visibility);
  }

  /**
   * View の表示状態が変更された場合に呼ぶ。
   * 表示時は監視を開始し、非表示時はビューアブルでない状態にする。
   *
   * @param visibility 変更された View の状態情報。
   */
  public void onWindowVisibilityChanged(int visibility) {
    switch (visibility) {
      // 監視開始
      case View.VISIBLE: {
        // Starts the repeating check. GONE and INVISIBLE skip the check and report not-viewable at
        // once. Any other visibility value is ignored.
        scheduleViewableCheck();
        break;
      }
      // 監視停止
      case View.GONE:
      case View.INVISIBLE: {
        setIsViewable(false);
        break;
      }
    }
  }

  /**
   * 表示領域にAdが50%以上含まれているかを、枠の大きさの50%以上が収まっている時とする。
   *
   * @return 表示領域にAdが50%以上含まれていれば true
   *     Adが非表示の場合は枠がなくなるので false
   */
  public boolean isViewable() {
    if (BannerStatus.VIEW != getStatus()) {
      return false;
    }

    IBelvevoWebView lastAccessWebView = getCurrentFrontWebView();
    // A web view that is missing or not yet ready counts as not viewable.
    if (lastAccessWebView == null || !lastAccessWebView.isReadied()) {
      return false;
    }

    Rect rect = getLocalVisibleRect();
    if (rect == null) {
      return false;
    }

    double totalWidth = getMeasuredWidth() * getMeasuredHeight();
    // A zero measured area, as before layout, returns false rather than dividing by zero.
    if (totalWidth == 0) {
      return false;
    }

    double visibleWidth = rect.width() * rect.height();
    double ratio = visibleWidth / totalWidth;
    // For example, a 320x50 banner has an area of 16000. A visible rectangle of 320x25 gives 8000,
    // a ratio of exactly 0.5, which counts as viewable.
    return (ratio >= 0.5);
  }

  public void notifyExposure() {
    // Sends a freshly computed isViewable value, not the stored flag.
    getCurrentFrontWebView().notifyExposure(isViewable());
  }

  /**
   * getLocalVisibleRect 但し、ViewGroup から引数を無くした糖衣構文。
   * @return android.view.ViewGroup#getLocalVisibleRect()
   */
  @Nullable
  @VisibleForTesting
  public Rect getLocalVisibleRect() {
    Rect rect = new Rect();
    // View.getLocalVisibleRect returns false when no part of the view is visible, which maps to
    // null here.
    if (getLocalVisibleRect(rect)) {
      return rect;
    }
    return null;
  }

  /**
   * 一定周期でビューアブル判定を更新する。
   */
  public void scheduleViewableCheck() {
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        setIsViewable(isViewable());
        // Stopping on DESTROY is the only way the chain of posted checks ends.
        if (BannerStatus.DESTROY != getStatus()) {
          scheduleViewableCheck();
        }
      }
    }, VIEWABLE_CHECK_CYCLE);
  }

  @VisibleForTesting
  public void setIsViewable(boolean isViewable) {
    IBelvevoWebView webView = getCurrentFrontWebView();
    // The flag is left unchanged while the web view is not ready. This lets a later check report
    // the change once it is ready.
    if (webView == null || !webView.isReadied()) {
      return;
    }

    if (this.isViewableFlag == isViewable) {
      return;
    }

    this.isViewableFlag = isViewable;
    notifyExposure();
  }

  /**
   * Container of AdFullscreen.
   */
  public static class AdFullscreenBannerViewabilityHandler extends ViewabilityHandler {

    private final AdFullscreenBanner self;

    public AdFullscreenBannerViewabilityHandler(@NonNull Handler handler, @NonNull AdFullscreenBanner self) {
      super(handler);
      this.self = self;
    }

    @Override
    public int getMeasuredWidth() {
      return self.getMeasuredWidth();
    }

    @Override
    public int getMeasuredHeight() {
      return self.getMeasuredHeight();
    }

    @Override
    public boolean getLocalVisibleRect(@NonNull Rect rect) {
      return self.getLocalVisibleRect(rect);
    }

    @Nullable
    @Override
    public IBelvevoWebView getCurrentFrontWebView() {
      // The full-screen banner exposes a single webView field as its front web view.
      return self.webView;
    }

    @NonNull
    @Override
    public BannerStatus getStatus() {
      return self.status;
    }
  }

  /**
   * Container of AdBanner.
   */
  public static class AdBannerViewabilityHandler extends ViewabilityHandler {

    private final AdBanner self;

    public AdBannerViewabilityHandler(@NonNull Handler handler, @NonNull AdBanner self) {
      super(handler);
      this.self = self;
    }

    @Override
    public int getMeasuredWidth() {
      return self.getMeasuredWidth();
    }

    @Override
    public int getMeasuredHeight() {
      return self.getMeasuredHeight();
    }

    @Override
    public boolean getLocalVisibleRect(@NonNull Rect rect) {
      return self.getLocalVisibleRect(rect);
    }

    @Nullable
    @Override
    public IBelvevoWebView getCurrentFrontWebView() {
      // The regular banner reads currentFrontWebView, so checks follow whichever web view is in
      // front at that moment.
      return self.currentFrontWebView;
    }

    @NonNull
    @Override
    public BannerStatus getStatus() {
      return self.status;
    }
  }

  //endregion メソッド
}

/*
 * Shows layout-based popups over the current activity and tracks the topmost one in two static
 * fields, currentPopup and currentOverlay. showPopup saves whatever was current, opens the new
 * window and adds a transparent full-screen overlay that swallows touches meant for the activity
 * underneath. Closing, either by dismissing the window or through the stored click listener,
 * removes that overlay and restores the saved pair, so popups nest like a stack.
 */
package jp.co.ixvomex.solitaire.util;

import android.graphics.Color;
import android.transition.Fade;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import jp.co.ixvomex.solitaire.common.AppBean;

public abstract class PopupHelpers {

    // ポップアップ解除
    public static void dismissCurrent() {
        // A null parent means the overlay is already detached, so only the fields are cleared.
        if (PopupHelpers.currentOverlay != null) {
            ViewParent vp = PopupHelpers.currentOverlay.getParent();
            if (vp != null) {
                ((ViewGroup) vp).removeView(PopupHelpers.currentOverlay);
            }
        }
        PopupHelpers.currentOverlay = null;
        PopupHelpers.currentPopup = null;
    }

    // ポップアップ表示
    public static void showPopup(final int layoutId) {
        // フレーム・レイアウト
        final FrameLayout frameLoyout = (FrameLayout) MyHelpers.currentActivity.findViewById(android.R.id.content);
        // 直前のポップアップをセーブ
        final PopupHelpers.MyPopup lastPopup = PopupHelpers.currentPopup;
        // Saved so that closing this popup reinstates the one shown before it; for example,
        // closing B, opened over A, makes A current again.
        final View lastOverlay = PopupHelpers.currentOverlay;
        // ポップアップ・ウィンドウの作成
        final PopupWindow popupWindow = MyHelpers.showPopupWindow(frameLoyout, layoutId, (Fade) null, true, true);
        // オーバーレイ・ビューの作成・表示
        final View overlay = new View(frameLoyout.getContext());
        overlay.setBackgroundColor(Color.TRANSPARENT);
        // -1 is MATCH_PARENT in both directions, so the overlay covers the whole content frame.
        final ViewGroup.LayoutParams lp2 = new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER);
        frameLoyout.addView(overlay, lp2);
        PopupHelpers.currentOverlay = overlay;
        // ポップアップ・ウィンドウの非表示リスナの設定
        PopupWindow.OnDismissListener closeListener = new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                if (PopupHelpers.currentPopup != null) {
                    if (PopupHelpers.currentPopup.listener != null) { // 何もしない
                    }
                }
                // This path clears both fields and restores the saved previous popup.
                if (PopupHelpers.currentOverlay == overlay) {
                    PopupHelpers.dismissCurrent();
                    PopupHelpers.currentPopup = lastPopup;
                    PopupHelpers.currentOverlay = lastOverlay;
                }
            }
        };
        popupWindow.setOnDismissListener(closeListener);
        // バックグランドのタッチ・リスナの設定
        final View.OnTouchListener dummyListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                return true;
            }
        };
        // The handler returns true for every event, so touches on the overlay never reach the
        // views under it.
        PopupHelpers.currentOverlay.setOnTouchListener(dummyListener);
        // タップ・リスナの設定
        PopupHelpers.MyPopup myPopup = new MyPopup();
        myPopup.window = popupWindow;
        PopupHelpers.currentPopup = myPopup;
        // Stored on the MyPopup so that code holding currentPopup can close this popup.
        myPopup.listener = new View.OnClickListener() {
            public void onClick(View v) {
                AppBean.playSound("se_ok_s");
                if (PopupHelpers.currentPopup != null) {
                    if (PopupHelpers.currentPopup.window != null && PopupHelpers.currentPopup.window.isShowing()) {
                        // dismiss() fires the dismiss listener, which has already closed this
                        // popup and restored the previous one before the next line runs.
                        PopupHelpers.currentPopup.window.dismiss();
                    }
                }
                // After dismiss has run the listener, this overlay is no longer current. This
                // branch therefore restores state only when the window was already hidden while
                // its overlay stayed current.
                if (PopupHelpers.currentOverlay == overlay) {
                    PopupHelpers.dismissCurrent();
                    PopupHelpers.currentPopup = lastPopup;
                    PopupHelpers.currentOverlay = lastOverlay;
                }
            }
        };
    }

    // カレントのポップアップ
    public static PopupHelpers.MyPopup currentPopup;

    // カレントのオーバーレイ・ビュー
    public static View currentOverlay;

    // ポップアップ・ウィンドウとタップ・リスナの組
    public static class MyPopup {
        public PopupWindow window;
        public View.OnClickListener listener;
    }

}

/*
 * Manages one modal popup at a time: a PopupWindow shown over a full-size translucent overlay that
 * swallows touches. showPopup sets popupOverlay but returns the popup, so callers assign it to the
 * popup field. dismissPopup and the window's dismiss listener both remove the overlay and clear
 * both fields, so either path leaves no dim layer behind. The back key and onDestroy also close an
 * open popup.
 */
package jp.co.ixvomex.solitaire.activities;

import android.os.Bundle;
import android.transition.Fade;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class GoogleBackupActivity extends MyBaseActivity {
	public static class MyPopup {
		public PopupWindow window;
		public View.OnClickListener closeListener;
	}
	public static final int defaultPopupId = 0;
	public MyPopup popup;
	public View popupOverlay;

	// ============================ Popup window
	public final void dismissPopup() {
		// dismiss() runs the dismiss listener, which already clears the fields. The clearing below
		// covers a window that was not showing.
		if (popup != null && popup.window != null && popup.window.isShowing()) {
			popup.window.dismiss();
		}
		if (popupOverlay != null) {
			ViewGroup parent = (ViewGroup) popupOverlay.getParent();
			if (parent != null) {
				parent.removeView(popupOverlay);
			}
		}
		popupOverlay = null;
		popup = null;
	}
	
	public final MyPopup showPopup(FrameLayout parent, int layoutId, Fade transition) {
		PopupWindow window = MyHelpers.showPopupWindow(parent, layoutId, transition, false, false);
		View overlay = new View(parent.getContext());
		// A translucent dark layer over the whole parent dims the screen behind the popup.
		overlay.setBackgroundColor(0x77000000);
		parent.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		popupOverlay = overlay;
		
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (popupOverlay != null) {
					ViewGroup parent = (ViewGroup) popupOverlay.getParent();
					if (parent != null) {
						parent.removeView(popupOverlay);
					}
				}
				popupOverlay = null;
				popup = null;
			}
		});
		// Returning true consumes every touch, so views under the popup cannot be used while it is
		// open.
		overlay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		MyPopup ret = new MyPopup();
		ret.window = window;
		return ret;
	}
	
	public void onClickBackupStart(View v) {
		
	}
	
	public void onClickClosePopup(View v) {
		AppBean.playSound("se_ok_s");
		dismissPopup();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// ============================ lifecycle management
	
	@Override
	public void onDestroy() {
		if (popup != null) dismissPopup();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a popup or overlay exists, back is always consumed. The popup is closed only
		// through its closeListener, so a popup without one stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && (popup != null || popupOverlay != null)) {
			if (popup != null && popup.closeListener != null) {
				popup.closeListener.onClick(null);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}

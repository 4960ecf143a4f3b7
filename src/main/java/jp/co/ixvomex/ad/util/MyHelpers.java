/*
 * Static helpers shared by the ad code: releaseView walks a view tree, tears down WebViews and
 * passes ImageView drawables to recycleDrawable so their bitmaps are freed, while leaving the ad
 * SDK banner views untouched. getLongPreference reads a numeric preference that may have been
 * stored as either a long or an int. The send*Event methods log Firebase Analytics events.
 * sendEvent and sendTapEvent obtain the analytics object lazily through FirebaseAnalyticsHelper,
 * whereas sendAlertEvent uses the separate analytics field, which must be assigned elsewhere
 * before alerts are logged.
 */
package jp.co.ixvomex.ad.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import jp.co.ixvomex.ad.adprofit.Adprofit;

import net.belvevo.view.AdBanner;

/**
 * AdProfitほかで使用するヘルパ関数群
 */
public abstract class MyHelpers {

	public static enum NetworkStatus {
		NO_CONNECTION, CARRIER, WIFI
	};

	/**
	 * Read only by sendAlertEvent; while it stays null, alerts are only written to the log.
	 */
	public static FirebaseAnalytics analytics = null;

	/**
	 * 広告関連Viewのリソース（Bitmap）解放
	 * @param v
	 */
	public static void releaseView(View v) {
		// 広告SDKのViewは解放対象外
		if (v instanceof AdView) {
			return;
		}
		if (v instanceof AdManagerAdView) {
			return;
		}
		if (v instanceof Adprofit.MyImobileView) {
			return;
		}
		if (v instanceof AdBanner) {
			return;
		}
		if (v != null && v instanceof WebView) {
			WebView wv = (WebView) v;
			// Clients are cleared and the view is detached from its parent before destroy(), and
			// any RuntimeException during teardown is swallowed.
			try {
				wv.stopLoading();
				wv.setWebChromeClient(null);
				wv.setWebViewClient(null);
				wv.removeAllViews();
				ViewParent parent = wv.getParent();
				if ( parent != null ) {
					((ViewGroup) parent).removeView(wv);
				}
				wv.destroy();
			} catch (RuntimeException e) {
			}
		}

		if (v != null && v instanceof ImageView) {
			ImageView iv = (ImageView) v;
			Drawable dr = iv.getDrawable();
			if (dr != null) {
				// The drawable is detached from the view before its bitmap is recycled.
				iv.setImageDrawable(null);
				iv.setBackgroundDrawable(null);
				recycleDrawable(dr);
			}

		} else {
			// Any other view, including a WebView just destroyed, is cast to ViewGroup, and only
			// children that are themselves ViewGroups are visited recursively.
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0, size = vg.getChildCount(); i < size; i++) {
				View child = vg.getChildAt(i);
				if (child instanceof ViewGroup) {
					releaseView((ViewGroup) child);
				}
			}
		}
	}

	/**
	 * AndroidのDrawableリサイクル
	 * @param d
	 */
	public static void recycleDrawable(Drawable d) {
		// Only bitmaps not yet recycled are recycled; for an AnimationDrawable each BitmapDrawable
		// frame is handled, and other drawable types are left alone.
		if (d instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
			return;
		}
		if (d instanceof AnimationDrawable) {
			AnimationDrawable ad = (AnimationDrawable) d;
			for (int i = 0, size = ad.getNumberOfFrames(); i < size; i++) {
				Drawable c = ad.getFrame(i);
				if (c instanceof BitmapDrawable) {
					Bitmap b = ((BitmapDrawable) c).getBitmap();
					if (b != null && !b.isRecycled()) {
						b.recycle();
					}
				}
			}
		}
	}

	/**
	 * LONG型のプリファレンス値取得
	 * 
	 * @param pref
	 * @param key
	 * @return
	 */
	public static long getLongPreference(SharedPreferences pref, String key) {
		long value;
		try {
			// A value saved with putInt makes getLong throw ClassCastException, so it is reread as
			// an int and widened; a missing key yields 0.
			value = pref.getLong(key, 0);
		} catch (ClassCastException e) {
			value = pref.getInt(key, (int) 0);
		}
		return value;
	}
	
	/**
	 * イベント（CV）送信(Firebase)
	 * @param ctx
	 * @param event
	 */
	@TargetApi(21)
	public static void sendEvent(Context ctx, String event) {
		Log.i("sendCVEvent", "event="+event);
		// Called for its side effect: the first call creates the shared FirebaseAnalytics, which
		// is then read from the static field.
		FirebaseAnalyticsHelper.getInstance(ctx);
		FirebaseAnalytics fbAnalytics = FirebaseAnalyticsHelper.analytics;
		fbAnalytics.logEvent(event, null);
	}
	
	/**
	 * イベント（CV）送信(Firebase)
	 * @param ctx
	 * @param event
	 */
	@TargetApi(21)
	public static void sendTapEvent(Context ctx, String event) {
		Log.i("sendCVEvent", "event=AdsTapBRIcv param=format,"+event);
		Bundle bundle = new Bundle();
		bundle.putString("format",event);
		FirebaseAnalyticsHelper.getInstance(ctx);
		FirebaseAnalytics fbAnalytics = FirebaseAnalyticsHelper.analytics;
		fbAnalytics.logEvent("AdsTapBRIcv", bundle);
	}

	/**
	 * イベント(CV)送信(Firebase) アラートのみ
	 * @param category
	 * @param adname
	 * @param type
	 * @param detail
	 */
	public static void sendAlertEvent(String category, String adname , String type , String detail ) {
		Log.i("Adprofit","send event...Alert,"+category+","+adname+","+type+","+detail);
		if (analytics != null) {
			// For example category "net", adname "x" and type "err" give "Alert_net_x_err"; a null
			// type drops the suffix, and detail only reaches the log.
			String event = "Alert_"+category+"_"+adname;
			if(type !=null) {
				event += "_"+type;
			}
			analytics.logEvent(event, null);
		}
	}
	
	public static class FirebaseAnalyticsHelper{
		public static FirebaseAnalytics analytics = null;
		public static FirebaseAnalyticsHelper instance = null;
		/**
		 * Synchronized so that concurrent first calls create a single helper; later calls ignore
		 * the context passed in.
		 */
		public synchronized static FirebaseAnalyticsHelper getInstance(Context context) {
			if (instance == null) {
				FirebaseAnalyticsHelper helper = new FirebaseAnalyticsHelper();
				analytics = FirebaseAnalytics.getInstance(context);
				instance = helper;
			}
			return instance;
		}
	}
}

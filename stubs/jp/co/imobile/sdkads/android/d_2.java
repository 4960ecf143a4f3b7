// Stand-in for i-mobile's SDK entry (ImobileSdkAd, obfuscated jp.co.imobile.sdkads.android.d_2 and its j_2).
// j_2.b shows a spot's banner in a view: a plain placeholder, reported ready and shown, or a failure when a
// test has switched i-mobile to no fill. j_2.d fetches a spot's native ad image the same way.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import standin.AdPlaceholder;

public class d_2 {
    /** Set by tests only: i-mobile spots then report a failure. */
    public static boolean noFill;

    public static class j_2 {
        public static Context e;

        public static void b(final Activity activity, String spotId, final e listener, boolean reserved,
                             final ViewGroup adView, b options, g0.a_2 alignment, Boolean adjust, boolean keepRatio, float scale) {
            e = activity.getApplicationContext();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (noFill) {
                    if (listener != null) listener.onFailed(a_2.RESPONSE);
                    return;
                }
                adView.removeAllViews();
                adView.addView(AdPlaceholder.view(activity, 0xFFC62828),
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (listener != null) {
                    listener.onAdReadyCompleted();
                    listener.onAdShowCompleted();
                }
            });
        }

        public static void d(Activity activity, String spotId, final e listener) {
            e = activity.getApplicationContext();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (noFill) {
                    listener.onFailed(a_2.RESPONSE);
                    return;
                }
                Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
                image.eraseColor(0xFFAD1457);
                listener.onNativeAdImageReciveCompleted(image);
                listener.onAdReadyCompleted();
            });
        }
    }
}

/*
 * A themed dialog that shows a server-chosen web page, with a nested WebView client that drives a
 * progress bar and turns any link tap into a click event, an external view intent and cancellation
 * of the current dialog. The static current field is how the client reaches the dialog, and the
 * show and cancel listeners live in their own classes.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import java.lang.ref.WeakReference;
import jp.co.ixvomex.ad.util.MyHelpers;

/**
 * サーバーから指定されたWebページを表示するアラートダイアログ
 */
public class AdprofitWebAlertDialog extends Dialog {

    /** the dialog shown now */
    public static AdprofitWebAlertDialog current;

    public AdprofitWebAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Shows the progress bar while the page loads; a link tapped in the page is a click on the alert: it
     * opens outside the app and the dialog closes.
     */
    public static class AdprofitAlertWebViewClient extends WebViewClient {
        /**
         * Held weakly so the client does not keep a closed activity alive; the cancel listener
         * also nulls it.
         */
        public WeakReference<Activity> activityRef;
        public int adId;
        public ProgressBar progressBar;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (progressBar != null) progressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Activity activity = activityRef == null ? null : activityRef.get();
            // Without a live activity, returning false lets the WebView load the URL itself, and
            // no click is reported.
            if (activity == null) return false;
            // Click
            MyHelpers.sendAlertEvent("Click", "" + adId, "0", url);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            // cancel rather than dismiss, so a registered cancel listener runs its teardown of the
            // WebView.
            if (current != null) current.cancel();
            // true tells the WebView the URL was handled here and must not load inside the alert.
            return true;
        }
    }
}

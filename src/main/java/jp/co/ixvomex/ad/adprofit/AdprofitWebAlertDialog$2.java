/*
 * Cancel listener that tears down the alert's WebView, cuts the client's links to the activity and
 * progress bar, and clears the static current dialog when it is this one.
 */
package jp.co.ixvomex.ad.adprofit;

import android.content.DialogInterface;
import android.webkit.WebView;

/**
 * When the web alert is cancelled: stops and releases its WebView and lets go of the activity and views.
 */
class AdprofitWebAlertDialog$2 implements DialogInterface.OnCancelListener {
    public final WebView webView;
    public final AdprofitWebAlertDialog.AdprofitAlertWebViewClient client;

    public AdprofitWebAlertDialog$2(WebView webView, AdprofitWebAlertDialog.AdprofitAlertWebViewClient client) {
        this.webView = webView;
        this.client = client;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        webView.stopLoading();
        // The client is detached before destroy, so later page callbacks no longer reach it.
        webView.setWebViewClient(null);
        webView.destroy();
        client.activityRef = null;
        client.progressBar = null;
        // Compared by identity, so cancelling an older dialog never clears a newer one that has
        // since become current.
        if (AdprofitWebAlertDialog.current == dialog) AdprofitWebAlertDialog.current = null;
    }
}

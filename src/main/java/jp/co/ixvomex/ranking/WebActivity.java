package jp.co.ixvomex.ranking;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.activities.SolitaireBaseActivity;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class WebActivity extends SolitaireBaseActivity {

    /**
     * Passed to setContentView in onCreate, so a subclass must assign it before calling
     * super.onCreate, as CampaignActivity does; otherwise it is 0.
     */
    public int layoutId;
    public DefaultWebViewClient webClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(layoutId);

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // A client that a subclass assigned before onCreate is kept, and a DefaultWebViewClient is
        // created only when none was supplied.
        if(webClient == null) {
            webClient = new DefaultWebViewClient();
            webClient.activityRef = new WeakReference(this);
        }
        // The progress bar is attached to every client, including one supplied by a subclass, so
        // the finish and error callbacks can hide it.
        webClient.progressBar = (ProgressBar)findViewById(R.id.progressBar);

        webView.setWebViewClient(webClient);
        WebSettings set = webView.getSettings();
        set.setJavaScriptEnabled(true);
    }

    @Override
    public void onDestroy() {

        // Drops the view reference held by the client before the activity goes away; the client's
        // callbacks check progressBar for null.
        if(webClient != null)
            webClient.progressBar = null;
        webClient = null;

        super.onDestroy();
    }

    public static class DefaultWebViewClient extends WebViewClient {

        public ProgressBar progressBar;
        public WeakReference activityRef;

        @Override
        public void onPageFinished(WebView view, String url) {

            if (progressBar != null) progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errCode, String description,
                                    String failingUrl) {

            String dbgMsg = String.format("%d %s %s", errCode, description, failingUrl);

            MyHelpers.showAlertMessage(null, "ページを開けません。");
            if (progressBar != null) progressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only these two schemes leave the app; https and any other scheme load in this
            // WebView through view.loadUrl.
            if (url.startsWith("http://") || url.startsWith("market://")) {
                WebActivity webView_Activity = (WebActivity)(activityRef != null ? activityRef.get() : null);
                if(webView_Activity == null)
                    return false;
                Uri uri = Uri.parse(url);
                Intent ranking_intent = new Intent(Intent.ACTION_VIEW, uri);

                webView_Activity.startActivity(ranking_intent);
            } else {
                view.loadUrl(url);
            }

            return true;
        }
    }

}

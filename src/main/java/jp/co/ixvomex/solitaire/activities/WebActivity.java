/*
 * Loads pageUrl into the layout's webView with JavaScript enabled and hides the loading overlay
 * once a page finishes. Every navigation first goes to handleUrl, where a subclass may take the
 * link; when it declines, the WebView loads the link itself.
 */
package jp.co.ixvomex.solitaire.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

import jp.co.ixvomex.solitaire.R;

/**
 * Screen showing one page in a WebView. Subclasses set pageUrl, layoutResId and, optionally,
 * webViewClient before super.onCreate, and take the links they know in handleUrl.
 */
public class WebActivity extends SolitaireBaseActivity {
	public String pageUrl;
	public int layoutResId;
	public DefaultWebViewClient webViewClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// layoutResId must be set before this call, and the layout must hold R.id.webView.
		// R.id.loadingview may be absent, because onPageFinished checks overlay for null.
		setContentView(layoutResId);

		WebView webView = (WebView)findViewById(R.id.webView);
		// A client supplied by a subclass is kept with whatever activityRef the subclass gave it;
		// only the default client gets its reference here.
		if (webViewClient == null) {
			webViewClient = new DefaultWebViewClient();
			// A weak reference does not keep the activity alive. Once it is cleared,
			// shouldOverrideUrlLoading returns false and the WebView loads every link itself.
			webViewClient.activityRef = new WeakReference<>(this);
		}
		// The loading view covers the page until it has finished loading.
		webViewClient.overlay = findViewById(R.id.loadingview);
		webView.setWebViewClient(webViewClient);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(pageUrl);
	}

	/**
	 * Returns true when the URL was handled here and the WebView must not load it.
	 */
	public boolean handleUrl(String url) {
		return false;
	}

	public static class DefaultWebViewClient extends WebViewClient {
		public WeakReference<WebActivity> activityRef;
		public View overlay;

		@Override
		public void onPageFinished(WebView view, String url) {
			if (overlay != null) overlay.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			WebActivity activity = activityRef != null ? activityRef.get() : null;
			return activity != null && activity.handleUrl(url);
		}
	}
}

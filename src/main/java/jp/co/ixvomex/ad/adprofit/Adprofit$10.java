/*
 * Turns a slow WebView load into an error and opens pop-up windows in a new WebView that shares
 * the given web view client. The start time is taken when the object is built, and each progress
 * report is compared against it. Once more than 10 seconds have passed and the page is still under
 * 100 percent, loading is stopped and the client's onReceivedError receives a timeout.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.HashMap;

  	class Adprofit$10 extends WebChromeClient {
  		/** Adprofit **/
  		public final Adprofit adprofit;
  		/** AdprofitNormalWebViewClient **/
  		public final Adprofit.AdprofitNormalWebViewClient client;
  		/** url **/
  		public final String url;
  		/** Activity **/
  		public final Activity activity;
  		
  		/** startedAt **/
	    public final long startedAt = System.currentTimeMillis();

	    /**
	     * コンストラクタ
	     * 
	     * @param adprofit
	     * @param client
	     * @param url
	     * @param activity
	     */
	    public Adprofit$10(Adprofit adprofit, Adprofit.AdprofitNormalWebViewClient client, String url, Activity activity) {
	    	this.adprofit = adprofit;
	        this.client = client;
	        this.url = url;
	        this.activity = activity;
	    }

	    /**
	     * onCreateWindow
	     * 
	     * @param view
	     * @param isDialog
	     * @param isUserGesture
	     * @param resultMsg
	     * 
	     * @see android.webkit.WebChromeClient#onCreateWindow(android.webkit.WebView, boolean, boolean, android.os.Message)
	     */
	    @Override
	    public boolean onCreateWindow(WebView view, boolean isDialog,
	                                  boolean isUserGesture, Message resultMsg) {
	        // The new WebView goes back through the transport in resultMsg. Sending the message
	        // and returning true tells WebView that the pop-up window was supplied here.
	        WebView newWebView = new WebView(activity);
	        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;

	        newWebView.setWebViewClient(client);

	        transport.setWebView(newWebView);
	        resultMsg.sendToTarget();
	        return true;
	    }

	    /**
	     * onProgressChanged
	     * 
	     * @param view
	     * @param newProgress
	     * 
	     * @see android.webkit.WebChromeClient#onProgressChanged(android.webkit.WebView, int)
	     */
	    @Override
	    public void onProgressChanged(WebView view, int newProgress) {
	        long now = System.currentTimeMillis();

	        // Example: built at time T, a report of 60 percent at T+12000 ms gives 12000 > 10000,
	        // so loading stops. A report of 100 percent never times out.
	        if (newProgress < 100) {
	            if (now - startedAt > 10000) {
	            	HashMap map = Adprofit.adsMap;
	            	// stopLoading
	            	try {
	            		view.stopLoading();
	            	} catch (NullPointerException e) {}
	                // The error uses code -1 and the url stored at construction, not the view's
	                // current url.
	                client.onReceivedError(view, -1, "timeout", url);
	            }
	        }
	    }

	 }

/*
 * When run, checks whether the client has marked its page loaded; if it has not, stops the WebView
 * and reports a timeout error with code -1 and the stored url to that client.
 */
package jp.co.ixvomex.ad.adprofit;

import android.webkit.WebView;

import java.util.HashMap;

  		class Adprofit$11 implements Runnable {
  			/** Adprofit **/
  			public final Adprofit adprofit;
  			/** AdprofitNormalWebViewClient **/
  		    public final Adprofit.AdprofitNormalWebViewClient client;
  		    /** WebView **/
  		    public final WebView webView;
  		    /** url **/
  		    public final String url;
  		    
  		    /**
  		     * コンストラクタ
  		     * 
  		     * @param adprofit
  		     * @param client
  		     * @param webView
  		     * @param url
  		     */
  		    public Adprofit$11(Adprofit adprofit, Adprofit.AdprofitNormalWebViewClient client, WebView webView, String url) {
  		    	this.adprofit = adprofit;
  		        this.client = client;
  		        this.webView = webView;
  		        this.url = url;
  		    }
  		    
  		    /**
  		     * run
  		     */
  		    @Override
  		    public final void run() {
  		    	// pageLoaded is read from the client at run time, so a load that finished before
  		    	// this runs causes no error.
  		    	if (!client.pageLoaded) {
  		    		HashMap map = Adprofit.adsMap;
  		    		// stopLoading
  		    		try {
  		    			webView.stopLoading();
  		    		} catch (NullPointerException e) {}
  		    		client.onReceivedError(webView, -1, "timeout", url);
  		    	}
  		    }
  		}

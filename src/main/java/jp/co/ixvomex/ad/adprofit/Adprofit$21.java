/*
 * Shows an ad as a dialog on the stored activity, unless the activity is finishing. A non-empty
 * content string is treated as a URL and loaded into a WebView inside a custom dialog built from
 * resources looked up by name. An empty content string instead shows a plain AlertDialog with the
 * message and one or two buttons. The button handlers log Click events, and in the two-button form
 * the positive button also opens clickUrl. A show listener logs the impression. In the web form,
 * nothing is shown when the style resource is missing.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

  		class Adprofit$21 implements Runnable {
  			/** Activity **/
  			public final Activity activity;
  			/** String **/
  			public final String content;
  			/** int **/
  			public final int adType;
  			/** String **/
  			public final String message;
  			/** clickUrl **/
  			public final String clickUrl;
  			/** positiveLabel **/
  			public final String positiveLabel;
  			/** negativeLabel **/
  			public final String negativeLabel;
  			
  			/**
  			 * コンストラクタ
  			 * 
  			 * @param activity
  			 * @param content
  			 * @param adType
  			 * @param message
  			 * @param clickUrl
  			 * @param positiveLabel
  			 * @param negativeLabel
  			 */
  			public Adprofit$21(Activity activity, String content, int adType, String message, String clickUrl, String positiveLabel, String negativeLabel) {
  				this.activity = activity;
  				this.content = content;
  				this.adType = adType;
  				this.message = message;
  				this.clickUrl = clickUrl;
  				this.positiveLabel = positiveLabel;
  				this.negativeLabel = negativeLabel;
  			}

  			/**
  			 * run
  			 */
  			@Override
  			public final void run() {
  				Activity activity = this.activity;
  				
  				/**
        		   * activityが終了処理中の場合は何もせず終了.
        		   **/
          		if(activity.isFinishing()) return;



          		// URL指定時はWebダイアログ
          		String content = this.content;
          		// Any non-empty string takes the web path, so only an empty string leads to the
          		// plain alert.
          		if (content.length() > 0) {
          			AdprofitWebAlertDialog alertdialog = AdprofitWebAlertDialog.current;

  					// Alertダイアログインスタンス作成
          			int styleId = activity.getResources().getIdentifier("AdprofitWebAlertDialogStyle", "style", activity.getPackageName());
          			// getIdentifier returns 0 for a missing resource, and then the whole web
          			// branch is skipped and no dialog appears.
          			if (styleId != 0) {
          				alertdialog = new AdprofitWebAlertDialog(activity, styleId);
          				alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
          				alertdialog.setContentView(activity.getResources().getIdentifier("adprofit_alert_web", "layout", activity.getPackageName()));
          				// The new dialog is published as AdprofitWebAlertDialog.current before it
          				// is shown.
          				AdprofitWebAlertDialog.current = alertdialog;


  						// WebView
      		    		WebView webview = (WebView)alertdialog.findViewById(activity.getResources().getIdentifier("adpAlertWebView", "id", activity.getPackageName()));
      		    		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);


  						// AdprofitAlertWebViewClient
      		    		AdprofitWebAlertDialog.AdprofitAlertWebViewClient client = new AdprofitWebAlertDialog.AdprofitAlertWebViewClient();
      		    		// The client holds the activity only weakly and carries the ad type as
      		    		// adId.
      		    		client.activityRef = new WeakReference<>(activity);
      		    		client.adId = this.adType;
      		    		
      		    		
      		    		
          				// AdprofitProgressBar
                		ProgressBar pb = (ProgressBar)alertdialog.findViewById(activity.getResources().getIdentifier("adpAlertProgressBar", "id", activity.getPackageName()));
                		// The progress bar is optional; when the layout lacks it, the client's
                		// progressBar is not set here.
                		if (pb != null) {
                			client.progressBar = pb;
                		}

                		
                		
          				
  		    			// setWebViewClient/setJavaScriptEnabled
  		                webview.setWebViewClient(client);
  		                webview.getSettings().setJavaScriptEnabled(true);
  		                
  		                // 背景透明・ソフトウェア描画
  		                webview.setBackgroundColor(Color.TRANSPARENT);
  		                // The WebView gets a transparent background and a software layer. Loading
  		                // starts before the dialog is shown.
  		                webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
  		                   
  		                
  		                
  		    			// loadUrl
  		                webview.loadUrl(content);
  		                
  		                // 広告表示時表示
  		                alertdialog.setCanceledOnTouchOutside(true);
  		                // Touching outside cancels the dialog, and the cancel listener receives
  		                // the WebView and client.
  		                alertdialog.setOnShowListener(new AdprofitWebAlertDialog$1(this.adType));

  		                // 広告キャンセル時表示
  		    			alertdialog.setOnCancelListener(new AdprofitWebAlertDialog$2(webview, client));
  		    			
  		    			// AlertDialog表示
  		    			alertdialog.show();
  		    		}
          		} else {
          			// Alertダイアログインスタンス作成
              		AlertDialog.Builder alertdialog = new AlertDialog.Builder(activity);
              		alertdialog.setTitle("");
              		alertdialog.setMessage(this.message);

              		final String clickUrl = this.clickUrl;
              		final String positiveLabel = this.positiveLabel;
              		final String negativeLabel = this.negativeLabel;
                 	// Two buttons need all three values. Example: with clickUrl null, positive
                 	// "OK" and negative "Close", there is one button "OK", whose click logs index
                 	// "0" and opens nothing.
                 	if (clickUrl != null && positiveLabel != null && negativeLabel != null) {
                 		alertdialog.setPositiveButton(positiveLabel, new Adprofit$21$1(this));
                 		alertdialog.setNegativeButton(negativeLabel, new Adprofit$21$2(this));
                 	} else {
                 		final String label = positiveLabel != null ? positiveLabel : negativeLabel;
                 		alertdialog.setPositiveButton(label, new Adprofit$21$3(this, label));
                 	}

                 	// 広告表示時表示
                 	Dialog dialog = alertdialog.create();
   					// The show listener goes on the created Dialog; the Builder only configures
   					// it.
   					dialog.setOnShowListener((new Adprofit$21$4(this)));
                 	
                	// AlertDialog表示
   					dialog.show();
          		}
  			}
  		}

/*
 * Information screen: it chooses a localized app-info page for the web view and shows the app
 * version. It also handles buttons for open-source licenses, a store search, the publisher website
 * and a review prompt. The page URL and layout are assigned before super.onCreate is called.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import java.util.Locale;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class InfoActivity
	extends WebActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Only the exact ja_JP locale gets the Japanese page; every other locale, including ja
		// without a country, gets English.
		// The app info server's host is the setting appinfo.url (a system property).
		String s = Locale.getDefault().toString();
		if(Locale.JAPAN.toString().equals(s))
		{
			pageUrl = System.getProperty("appinfo.url", "https://appinfo.example") + "/common_contents/appinfo/android/ja/index.html";
		}
		else{
			pageUrl = System.getProperty("appinfo.url", "https://appinfo.example") + "/common_contents/appinfo/android/en/index.html";
		}
		layoutResId = 2131558494;
		
		super.onCreate(savedInstanceState);
		
		((TextView)findViewById(R.id.title)).setText("Information");
		TextView tv = (TextView)findViewById(R.id.version_id);
		// The label is the resource text followed directly by the version name, with no separator
		// added.
		s = getResources().getString(2131886372);
		tv.setText(new StringBuffer(s)
	            .append(MyHelpers.getAppVersionName())
	            .toString());

		MyBaseActivity.updateOrientation(getResources().getConfiguration().orientation);
	}
	
	@Override
	public void onDestroy()
	{
		// The client reference is cleared before the base teardown runs.
		webViewClient = null;
		super.onDestroy();
	}
	
	public void onClickLicense(View button) {
		AppBean.playSound("se_ok_l");
		startActivity(new Intent(this, OssLicensesMenuActivity.class));
	}
	
	public void onTapMarket(View v) {
		// Any failure, for example no app able to open the URI, is swallowed silently.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://search?q=pub:\"P.R.O Corporation\"")));
		}
		catch(Exception e) {}
	}
	
	public void onTapWebSite(View v) {
		// As with the store link, a failure to open the site is ignored.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.publisher.example/sp/")));
		}
		catch(Exception e) {}
	}
	
	public void onReview(View v) {
		// The review prompt gets a callback that does nothing.
		MyHelpers.showReviewPrompt(this, new Runnable()
		{
			@Override
			public final void run()
			{
				// nothing to do after the review prompt
			}
		});
	}
}

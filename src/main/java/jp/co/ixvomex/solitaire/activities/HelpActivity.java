/*
 * Shows a help page in a web view and passes two values to the page's show() script once each load
 * finishes: the link named by the intent's linkStr extra, and whether that game has demo data.
 * onCreate sets the page URL, the layout and a HelpWebViewClient before calling super.onCreate,
 * and computes the demo flag after that call. handleUrl intercepts four URL forms (mail, store
 * review, demo play, record deletion) and returns true for them, and false for any other URL.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.DemoPlayData;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.popup.DeletePopup;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Help画面を表示するためのActivity。
 * 表示するhtml画面は、起動時にIntentのlinkStrを見て決めている。
 */
public class HelpActivity
	extends WebActivity
{
	/**
	 * linkUrl stays null when the intent carries no linkStr, and then no script call is made.
	 */
	public static class HelpWebViewClient extends DefaultWebViewClient
	{
		public String linkUrl = null;
		public boolean hasDemo;

        @Override
		public void onPageFinished(WebView view, String url)
		{
			if (overlay != null)	overlay.setVisibility(View.GONE);
			// The script call runs on every finished page load, so a page that navigates again
			// gets show() again with the same link, and whether the game has a demo to offer.
			if (linkUrl != null) {
				// escape so the value stays inside the quoted script argument
				String escaped = linkUrl.replace("\\", "\\\\").replace("'", "\\'");
				String jsCall = new StringBuilder("javascript:show('")
				.append(escaped)
				.append("', ").append(hasDemo).append(");").toString();
				view.loadUrl(jsCall);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		pageUrl = getResources().getString(2131886359);
		layoutResId = 2131558488;
		HelpWebViewClient cli = new HelpWebViewClient();
		cli.activityRef = new WeakReference<>(this);
		String s = getIntent().getStringExtra("linkStr");
		// A missing extra leaves linkUrl null rather than setting it to an empty value.
		if (s != null)	cli.linkUrl = s;
		
		webViewClient = cli;
		
		super.onCreate(savedInstanceState);
		// indexOf gives -1 when s is null or not among the game names, so the demo lookup then
		// receives "-1"; for the third name in the array it receives "2".
		cli.hasDemo = DemoPlayData.hasDemoData(String.valueOf(Arrays.asList(getResources().getStringArray(2130903043)).indexOf(s)));
		
		((TextView)findViewById(R.id.title)).setText("Help");
		MyBaseActivity.updateOrientation(getResources().getConfiguration().orientation);
	}
	
    @Override
	public final boolean handleUrl(String url)
	{
		if (url.startsWith("mailto:"))
		{
			MyHelpers.sendSupportEmail(this);
			return true;
		}
		else if (url.startsWith("review:"))
		{
			try
			{
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=jp.co.ixvomex.solitairel")));
			}
			catch (Exception e) {e.printStackTrace();}
			return true;
		}
		else if (url.startsWith("app://playdemo?game="))
		{
			String nowId = GameOptions.INSTANCE.currentGameId;
			// The game name is everything after the fixed prefix and must equal an entry of the
			// names array exactly.
			String gameName = url.substring("app://playdemo?game=".length());
			String[] ar = getResources().getStringArray(2130903043);
			String whichGame = null;
			int i = -1;
			// i counts from -1 so that on a match it holds the entry's index, which becomes the
			// game id in string form.
			for (String s : ar)
			{
				i ++;
				if (gameName.equals(s))	{whichGame = String.valueOf(i);break;}
			}
			// An unknown game name is still reported as handled, but nothing is started.
			if (whichGame == null)	return true;
			
			// When opened from a running game, only that same game can be demoed, and the caller
			// is told with result RESULT_FIRST_USER + 1, which is 2.
			if (getIntent().getBooleanExtra("fromPlay", false))
			{
				if (!gameName.equals(ar[Integer.valueOf(nowId)])) {
					MyHelpers.showAlertMessage(null, getString(2131886490));
					return true;
				}
				setResult(RESULT_FIRST_USER + 1);
				finish();
			}
			else
			{
				// Otherwise any saved in-progress play is deleted before the current game is
				// switched and its demo started.
				deleteFile("playingInfo");
				deleteFile("playingInfoS");
				GameOptions.setCurrentGame(whichGame, false);
				startDemoGame(whichGame);
				finish();
			}
			return true;
		}
		else if(url.equals("deletewr:"))
		{
			DeletePopup.showDeleteConfirm();
			return true;
		}
		return false;
	}

    @Override
	public final void onResume()
	{
		super.onResume();
		onStartAd();
	}

	@Override
    public void onPause()
    {
        super.onPause();
    }

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public final void finalize() throws Throwable {
		super.finalize();
	}
}

package jp.co.ixvomex.ranking;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.awapi.AWapiRequestDownloader;
import jp.co.ixvomex.awapi.AWapiRequestDownloaderImpl;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.ad.Ad;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.manager.MyBackupAgent;
import jp.co.ixvomex.solitaire.util.MyHelpers;

import org.json.JSONObject;

public class LeaderBoardActivity extends WebActivity {

	// The ranking server's host is the setting ranking.url (a system property).
	static String URL_PRE = System.getProperty("ranking.url", "https://ranking.example") + "/ranking/";
	/**
	 * Static, so it outlives this activity instance. It is set when a /welcome/ page finishes
	 * loading. Together with the rankingAgreement preference, it lets onCreate skip the first-run
	 * page.
	 */
	public static boolean agreed;
	/**
	 * Read from the rankingUserId preference. When that preference is empty, it stays null until
	 * the registration response in onCreate fills it.
	 */
	public String userId;
	/**
	 * Becomes "ja" only when the default locale equals Locale.JAPAN. It selects the URL language
	 * segment and the local error page file.
	 */
	public String language = "en";
	/**
	 * The intent's uuid while it has not yet been stored. onPageFinished copies it into the
	 * rankingUUID preference after a score page loads, then clears it.
	 */
	public String pendingUuid;
	/**
	 * Holds "leaderBoardId" and "score" while user registration is in flight. loadPendingPage
	 * consumes it once and sets it back to null.
	 */
	public HashMap pendingParams;
	public String leaderBoardId = null;
	/**
	 * The intent's "key" extra. When it is non-null, buildBoardUrl switches the segment to "5" and
	 * appends a key= parameter.
	 */
	public String rankingKey;
	/**
	 * Set to true by the interstitial's onCompleteAd callback. This stops the fallback timer in
	 * onClickBack from running the back task.
	 */
	public boolean adClosed;
	/**
	 * Static, so onCreate can preload an ad that onClickBack later shows. Every exit path resets
	 * it and sets it to null.
	 */
	public static Adprofit interstitialAd;
	
	public LeaderBoardActivity() {
	}

	@Override
	public final void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Requests the top 5 entries of a board, narrowed by key, and passes the JSON result to the
	 * callback as msg.obj (null on error).
	 */
	public static void fetchRanking(String leaderBoardId, String key, final Handler.Callback callback) {
		HashMap props = new HashMap();
		AWapiRequestDownloader downloader = new AWapiRequestDownloader(props);
		// With a ja_JP default locale, user "u1" and board "b", the URL becomes URL_PRE +
		// "ja/u1/b/5/leader_board_f_key/". Any other locale, including plain "ja", gives "en".
		String url = URL_PRE + (Locale.JAPAN.equals(Locale.getDefault()) ? "ja" : "en") + "/" +
			MyHelpers.getPrefs().getString("rankingUserId", null) + "/";

		url += leaderBoardId;
		url += "/5/leader_board_f_key/";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_id", "YOUR_APP_ID");
		params.put("access_key", "YOUR_ACCESS_KEY");
		params.put("key", key);
		// This limit matches the "5" segment in the path.
		params.put("curLimit", "5");

		AWapiRequestDownloaderImpl requestListener = new AWapiRequestDownloaderImpl();
		// Only jsonListener is set on this listener object, so onResponse receives a JSONObject.
		requestListener.jsonListener = new AWapiOnRequestResultListener<JSONObject>() {

			@Override
			public void onResponse(int requestId, JSONObject result) {
				String.format("OK st=%d,res=%s", requestId, result.toString());
				// The callback is called directly, not posted to a Handler, so it runs on
				// whichever thread delivers the response.
				Message msg = new Message();
				msg.obj = result;
				callback.handleMessage(msg);
			}

			@Override
			public void onError(int requestId, int statusCode) {
				String.format("error st=%d,res=%d", requestId, statusCode);
				Message msg = new Message();
				// A null obj is how callers tell this failure apart from a result.
				msg.obj = null;
				callback.handleMessage(msg);
			}
		};

		downloader.request(requestListener, url, params);
	} //end fetchRanking

	/**
	 * Uses the same URL as fetchRanking, with reg=1 and the score added. A response delivers a
	 * HashMap as msg.obj. An error delivers a Message whose obj is left null.
	 */
	public static void registerScore(String leaderBoardId, String key, String score, final Handler.Callback callback) {
		HashMap props = new HashMap();
		AWapiRequestDownloader downloader = new AWapiRequestDownloader(props);
		String url = URL_PRE + (Locale.JAPAN.equals(Locale.getDefault()) ? "ja" : "en") + "/" +
			MyHelpers.getPrefs().getString("rankingUserId", null) + "/";

		url += leaderBoardId;
		url += "/5/leader_board_f_key/";
			
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_id", "YOUR_APP_ID");
		params.put("reg", "1");
        params.put("access_key", "YOUR_ACCESS_KEY");
		params.put("score", score);
		params.put("key", key);
			
		downloader.requestHashMap(url, params, new AWapiOnRequestResultListener<HashMap<String, String>>() {

			@Override
			public void onResponse(int requestId, HashMap<String, String> result) {
                String.format("st=%d,res=%s", requestId, result.toString());
                Message msg = new Message();
                msg.obj = result;
                callback.handleMessage(msg);
            }

            @Override
            public void onError(int requestId, int statusCode) {
                String.format("st=%d,res=%d", requestId, statusCode);

				// An empty Message leaves obj null, which is the failure signal for callers.
				Message msg = new Message();
                callback.handleMessage(msg);
			}
		});
	} //end registerScore

	/**
	 * ランキング同意済みならスコアを登録し、結果をコールバックに渡して true を返す。
	 * 通信エラー時は obj が null のメッセージをコールバックに渡す。
	 * 未同意ならコールバックに "agree" を渡して false を返す。
	 */
	public static boolean registerRanking(String leaderBoardId, String score, final Handler.Callback callback) {
        SharedPreferences prefs = MyHelpers.getPrefs();
		boolean agreedRanking = prefs.getBoolean("rankingAgreement", false);

		// Without a stored agreement, nothing is sent. The callback gets "agree" synchronously
		// before this method returns false.
		if (!agreedRanking) {
			Message msg = new Message();
			msg.obj = "agree";
			callback.handleMessage(msg);
			return false;
		}

		HashMap props = new HashMap();
		AWapiRequestDownloader downloader = new AWapiRequestDownloader(props);
		// Example: en locale, user "u1", board "b" gives URL_PRE + "en/u1/b/1/leader_board/".
		// Together with regonly=1, this registers the score without asking for a board listing.
		String url = URL_PRE + (Locale.JAPAN.equals(Locale.getDefault()) ? "ja" : "en") + "/" +
			prefs.getString("rankingUserId", null) + "/";

		url += leaderBoardId;
		url += "/1/leader_board/";
			
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_id", "YOUR_APP_ID");
		params.put("reg", "1");
		params.put("regonly", "1");
        params.put("access_key", "YOUR_ACCESS_KEY");
		params.put("score", score);
			
		downloader.requestHashMap(url, params, new AWapiOnRequestResultListener<HashMap<String, String>>() {

			@Override
			public void onResponse(int requestId, HashMap<String, String> result) {
                String.format("registRanking st=%d,res=%s", requestId, result.toString());

				String ret = result.get("ret");

				// If ret is present but not numeric, Integer.valueOf throws NumberFormatException
				// inside this listener.
				if (ret == null || Integer.valueOf(ret) != 0) {
					Message msg = new Message();
					msg.obj = result;
					callback.handleMessage(msg);
				} else {
					Message msg = new Message();
					msg.obj = result;
					callback.handleMessage(msg);
				}
            }

            @Override
            public void onError(int requestId, int statusCode) {
                String.format("registRanking onError st=%d,res=%d", requestId, statusCode);

				// The callback is notified only when statusCode is not 200. An error reported with
				// 200 produces no message.
				if (statusCode != 200) {
	 				Message msg = new Message();
					callback.handleMessage(msg);
				}
			}
		});
		// True only means the request was issued. The registration outcome arrives later through
		// the callback.
		return true;
	} //end registerRanking

	/**
	 * Builds one of three URL shapes. A null leaderBoardId gives the board list and ignores score.
	 * A score gives a registering URL with the access_key parameter, which onPageFinished looks
	 * for. Anything else gives a plain board URL. Example: user "u1", board "b", score "120",
	 * rankingKey "k" gives "en/u1/b/5/leader_board/?reg=1&access_key=…&score=120&key=k".
	 */
	public final String buildBoardUrl(String leaderBoardId, String score) {
		String reg = rankingKey != null ? "5" : "1";
		String url;

		if (leaderBoardId == null) {
			url = URL_PRE + language + "/" + userId + "/4/board_list/";
		} else if (score != null) {
			url = String.format(URL_PRE + "%s/%s/%s/%s/leader_board/?reg=1&access_key=YOUR_ACCESS_KEY&score=%s", language, userId, leaderBoardId, reg, score);
		} else {
			url = URL_PRE + language + "/" + userId + "/" + leaderBoardId + "/" + reg + "/leader_board/";
		}
				
		if (rankingKey != null) {
			// The separator depends on whether a query already exists: "&" after the score form,
			// "?" after the two plain forms.
			url += (url.indexOf('?') >= 0 ? "&" : "?") + "key=" + rankingKey;
		}

		return url;
	} //end buildBoardUrl

	/**
	 * The landscape bar is used only on screens that are not wide. This matches
	 * updateButtonsForOrientation, which leaves wide screens on the portrait bar.
	 */
	public final View getActiveButtonBar() {
		int orientation = getResources().getConfiguration().orientation;
		View curButtonBar;

		if (orientation == Configuration.ORIENTATION_LANDSCAPE && !MyHelpers.isWideScreen()) {
			curButtonBar = findViewById(R.id.leaderboard_top_buttonbar_land);
		} else {
			curButtonBar = findViewById(R.id.leaderboard_top_buttonbar);
		}
		return curButtonBar;
	} //end getActiveButtonBar

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (Locale.JAPAN.equals(Locale.getDefault())) {
			language = "ja";
		}

		// Both are assigned before super.onCreate runs. The client holds only a WeakReference, and
		// each of its callbacks returns early once the activity is gone.
		layoutId = R.layout.leader_board_web;
		webClient = new MyWebViewClient();
		webClient.activityRef = new WeakReference<>(this);

		super.onCreate(savedInstanceState);
		
		final Intent intent = getIntent();

		/* 広告プリロード */
		boolean interstitialAdWR = PreferenceManager.getDefaultSharedPreferences(MyHelpers.currentActivity.getApplicationContext())
				.getBoolean("interstitialAdTiming3WR", false);

		// Runs only when the interstitialAdTiming3WR preference is on. An ad that is already
		// loaded is kept. A missing or unloaded one is reset and replaced.
		if (interstitialAdWR && (interstitialAd == null || !interstitialAd.hasLoadedInterstitial())) {
			if (interstitialAd != null) {
				interstitialAd.resetAds();
				interstitialAd = null;
			}
			interstitialAd = Ad.createInterstitialAd();
			interstitialAd.onAdTapped(this, null);
		}
		/* end 広告プリロード */

		String leaderBoardId = intent.getStringExtra("leaderBoardId");
		
		// The intent's board wins. Otherwise the board is the title of the current game, using "0"
		// when no game id is set.
		if (leaderBoardId != null) {
			this.leaderBoardId = leaderBoardId;
		} else {
			String gameId = GameOptions.INSTANCE.currentGameId;
			gameId = gameId != null ? gameId : "0";
			this.leaderBoardId = GameOptions.getGameTitle(gameId);
		}

		String score = intent.getStringExtra("score");
		rankingKey = intent.getStringExtra("key");
		TextView tv = (TextView)findViewById(R.id.leaderboard_title);
		
		// Cleared here. onPageFinished later sets it to the loaded page's title.
		tv.setText("");

		Configuration config = getResources().getConfiguration();

		updateButtonsForOrientation(config);

		SharedPreferences prefs = MyHelpers.getPrefs();
		userId = prefs.getString("rankingUserId", null);
		boolean agreedRanking = prefs.getBoolean("rankingAgreement", false);

		String uuid = intent.getStringExtra("uuid");

		// A new uuid is kept pending, along with its score. A uuid equal to the stored rankingUUID
		// drops the score, so a relaunch does not register the same result twice. Example: stored
		// "A" and intent "A" gives score null and a plain board URL. A null uuid leaves
		// pendingUuid null.
		if (uuid != null) {
			String oldUUID = prefs.getString("rankingUUID", null);
			if (oldUUID == null || !oldUUID.equals(uuid)) {
				pendingUuid = uuid;
			} else {
				score = null;
			}
		} else {
			pendingUuid = uuid;
		}

		// With no user id yet, the board and score wait in pendingParams. The user is first
		// registered at ranking/@regist_user/ under the server's REST base URL with basic-auth
		// properties.
		if (userId == null) {
			// ユーザー未登録なら登録してからページを表示する

			webClient.progressBar.setVisibility(View.VISIBLE);
			pendingParams = new HashMap();
			pendingParams.put("leaderBoardId", this.leaderBoardId);
			pendingParams.put("score", score);

			HashMap props = new HashMap();
			props.put("BASE_URL", System.getProperty("ranking.url", "https://ranking.example") + "/rest/wapi/");
			props.put("BASIC_AUTH_USER", "YOUR_AUTH_USER");
			props.put("BASIC_AUTH_PASSWD", "YOUR_AUTH_PASSWORD");
				
			AWapiRequestDownloader downloader = new AWapiRequestDownloader(props);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("app_id", "YOUR_APP_ID");
			downloader.requestHashMap("ranking/@regist_user/", params, new AWapiOnRequestResultListener<HashMap<String, String>>() {

				@Override
				public void onResponse(int requestId, HashMap<String, String> result) {
					String.format("st=%d,res=%s", requestId, result.toString());

					String ret = result.get("ret");

					// Success requires ret to parse to 0 and a non-empty userId. The id is then
					// saved, backup is notified, and the first-run page loads on the main thread.
					if (ret != null && Integer.valueOf(ret) == 0) {
						userId = result.get("userId");
						if (userId != null && userId.length() > 0) {
							SharedPreferences prefs = MyHelpers.getPrefs();
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString("rankingUserId", userId);
							editor.commit();
                            MyBackupAgent.notifyBackupDataChanged();

							// 初回ページへジャンプ
							MyHelpers.mainHandler.post(new Runnable() {
								@Override
								public void run() {

									GameUser.getInstance().completeFirstFlow("K1st2_WRterm");

									View activeButtonBar = getActiveButtonBar();
									if (activeButtonBar.getVisibility() != View.GONE) {
										activeButtonBar.setVisibility(View.GONE);
									}

									// Example: URL_PRE + "en/u1/4/b/first/". The score is not in
									// this URL. It stays in pendingParams until a leader_board
									// link or the ranking button triggers loadPendingPage.
									String url = URL_PRE + language + "/" + userId + "/4/" + LeaderBoardActivity.this.leaderBoardId + "/first/";
									loadUrl(url);
								}
							});
							return;
						}
					}

					// A bad response and a transport error both end on the local error page
					// through onReceivedError.
					if (webClient != null) {
						webClient.onReceivedError((WebView)findViewById(R.id.webView), 400, null, null);
					}
				}

				@Override
				public void onError(int requestId, int statusCode) {
					if (webClient != null) {
						webClient.onReceivedError((WebView)findViewById(R.id.webView), 400, null, null);
					}
				}
			});
		} else {
			// 未同意なら初回ページを表示
            if (!agreedRanking && !agreed) {
				// 初回ページへジャンプ
				MyHelpers.mainHandler.post(new Runnable() {
					@Override
					public void run() {
                        GameUser.getInstance().completeFirstFlow("K1st2_WRterm");

						View activeButtonBar = getActiveButtonBar();
						if (activeButtonBar.getVisibility() != View.GONE) {
							activeButtonBar.setVisibility(View.GONE);
						}

						String url = URL_PRE + language + "/" + userId + "/4/" + LeaderBoardActivity.this.leaderBoardId + "/first/";
						loadUrl(url);
					}
				});
			} else {
				// Registered and agreed: the board loads directly, carrying the score when one
				// survived the uuid check.
				String url = buildBoardUrl(this.leaderBoardId, score);
				loadUrl(url);
			}
		}
	}
	
	@Override
	public final void onActivityResult(final int requestCode, int resultCode, Intent resultIntent) {
		
		if (resultCode == Activity.RESULT_OK) {	// 選択したら		
			final ContentResolver cr = getContentResolver();
			String imageFilePath = null;
			
			try {
				if (1 == requestCode && cr != null && resultIntent != null) {	// ギャラリー選択時
					String id = DocumentsContract.getDocumentId(resultIntent.getData());
					
					if ("com.android.providers.downloads.documents".equals(resultIntent.getData().getAuthority())) {
						if (id.startsWith("raw:/")) {
							// "raw:/storage/x.png" becomes "/storage/x.png".
							imageFilePath = id.replaceFirst("raw:", "");
						} else {
							Uri contentUri = ContentUris.withAppendedId(
									Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
							Cursor c = getContentResolver().query(contentUri,
									new String[] {MediaStore.Images.Media.DATA}, null, null, null);
							if (!c.moveToFirst()) {
								c.close();
							} else {
								imageFilePath = c.getString(0);
								c.close();
							}
						}
					} else if ("com.android.externalstorage.documents"
							.equals(resultIntent.getData().getAuthority())) {
						String[] values = DocumentsContract.getDocumentId(resultIntent.getData()).split(":");
						
						if (values.length > 1) {
							if ("primary".equalsIgnoreCase(values[0])) {
								// "primary:DCIM/a.jpg" becomes the external storage directory +
								// "/DCIM/a.jpg". Other volumes leave the path null, which leads to
								// the stream-copy fallback.
								imageFilePath = Environment.getExternalStorageDirectory() + "/" + values[1];
							}
						}
					} else {	// 上記以外は従来のやり方
						String[] data = id.split(":");
						
						if (data.length > 1) {
							String[] selectionArgs = {data[1]};
							Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
									new String[] {MediaStore.Images.Media.DATA}, "_id=?", selectionArgs, null);
						
							if (!c.moveToFirst()) {
								c.close();
							} else {
								imageFilePath = c.getString(0);
								c.close();
							}
						}
					}
				}
			} catch (IllegalArgumentException e) {
			}
			
			if (imageFilePath != null && imageFilePath.length() != 0) {

				// 選択したファイルが存在している場合のみアップロード
				if (new File(imageFilePath).exists()) {
					System.gc();
					uploadImage(imageFilePath);
				} else {	// 選択したファイルが存在しない場合はエラー
					showError();
				}
			} else {
					
				try {
					// コピー処理が必要になるため選択したファイルを一度、読み込む
					InputStream is = getContentResolver().openInputStream(resultIntent.getData());
					BufferedInputStream is2 = new BufferedInputStream(is);
					// uploadImage decodes and re-saves the picture into upimage.png before it
					// starts the upload. Deleting this temporary copy after uploadImage returns
					// therefore does not affect the request.
					String tmpFile = MyHelpers.currentActivity.getFilesDir().getAbsolutePath() + "/temp$$.png";
							
					// ファイルのコピーに成功した場合のみ
					if (MyHelpers.copyStreamToFile(is2, tmpFile)) {
						is2.close();
								
						System.gc();
						uploadImage(tmpFile);	// アップロード
								
						// 作成したテンポラリのファイルを削除
						File file = new File(tmpFile);
						file.delete();
					} else {
						showError();
					}
				} catch (IllegalArgumentException e) {
					showError();
				} catch (IOException e) {
					e.printStackTrace();
					showError();
				}
			}
		}
	} //end onActivityResult

	@Override
	public void onClickBack(final View self) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MyHelpers.currentActivity.getApplicationContext());
		boolean interstitialAdWR = sharedPref.getBoolean("interstitialAdTiming3WR", false);
		if (!interstitialAdWR) {
			super.onClickBack(self);
			return;
		}

		// 広告を破棄してから通常の戻る処理を行う
		final Runnable task = new Runnable() {
			@Override
			public void run() {
				if (interstitialAd != null) {
					interstitialAd.resetAds();
					interstitialAd = null;
				}
				LeaderBoardActivity.super.onClickBack(self);
			}
		};
		Ad.ready = false;

		Objects.toString(interstitialAd);

		if (interstitialAd != null && interstitialAd.hasLoadedInterstitial()) {
			final LeaderBoardActivity activity = this;
			adClosed = false;
			runOnUiThread(new Runnable() {
				public void run() {
					// ロード中ダイアログ表示
					final View spinKitView = findViewById(R.id.loadingDialog);
					if (spinKitView != null) {
						spinKitView.setVisibility(View.VISIBLE);
					}

					// 広告が表示されない場合の保険
					MyHelpers.mainHandler.postDelayed(new Runnable() {
						public void run() {
							if (adClosed) {
								return;
							}
							runOnUiThread(new Runnable() {
								public void run() {
									if (spinKitView != null) {
										spinKitView.setVisibility(View.GONE);
									}
								}
							});
							task.run();
							if (interstitialAd != null) {
								interstitialAd.resetAds();
								interstitialAd = null;
							}
						}
					}, Ad.getInstTimeoutSec() * 1000);

					Adprofit adContainer = interstitialAd;
					adContainer.onCompleteAd = new Runnable() {
						@Override
						public void run() {
							Ad.ready = true;
							adClosed = true;
							MyHelpers.sendFirebaseEventWithParam("AdsTapVIDcv", "timing", "wrHome");
						}
					};
					// After the ad, a 300 ms blackout covers the screen. task is posted with the
					// same 300 ms delay, so the back runs when the blackout ends.
					adContainer.onAfterLoadTask = new Runnable() {
						@Override
						public void run() {
							Ad.ready = false;
							if (interstitialAd != null) {
								interstitialAd.resetAds();
								interstitialAd = null;
							}

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// ロード中ダイアログ非表示
									if (spinKitView != null) {
										spinKitView.setVisibility(View.GONE);
									}
								}
							});
							View preload = findViewById(R.id.loadingBlackout);
							if (preload != null) {
								preload.setVisibility(View.VISIBLE);
								MyHelpers.mainHandler.postDelayed(new Runnable() {
									public void run() {
										View preload = findViewById(R.id.loadingBlackout);
										if (preload != null) {
											preload.setVisibility(View.GONE);
										}
									}
								}, 300);
							}

							MyHelpers.mainHandler.postDelayed(task, 300);
						}
					};

					adContainer.showInterstitialIfReady(activity);
				}
			});
		} else {
			task.run();
		}
	} //end onClickBack

	/**
	 * Apps list URL, example URL_PRE + "en/u1/1/game_list/". updateNavSelection marks the first
	 * button for it.
	 */
	public void onClickToApps(View self) {
		String url = URL_PRE + language + "/" + userId + "/1/game_list/";
		loadUrl(url);
	} //end onClickToApps

	public void onClickToGames(View self) {
		String url = buildBoardUrl(null, null);
		loadUrl(url);
	} //end onClickToGames

	/**
	 * The timestamp makes each profile URL distinct, so the page is requested again rather than
	 * reused.
	 */
	public void onClickToProfile(View self) {
		String url = URL_PRE + language + "/" + userId + "/profile_edit/?dummy=" + System.currentTimeMillis();
		loadUrl(url);
	} //end onClickToProfile
	
	/**
	 * A score still waiting in pendingParams is sent before a plain board view is shown.
	 */
	public void onClickToRanking(View self) {
		if (pendingParams != null) {
			loadPendingPage();
		} else {
			String url = buildBoardUrl(leaderBoardId, null);
			loadUrl(url);
		}
	} //end onClickToRanking

	/**
	 * Moves up the hierarchy: any board page goes to board_list, and board_list goes to game_list.
	 * On game_list, or with no current URL, nothing happens.
	 */
	public void onClickUp(View self) {
		WebView wv = (WebView)findViewById(R.id.webView);
		String curUrl = wv.getUrl();
		
		if (curUrl == null) {
			return;
		}

		if (curUrl.indexOf("/game_list/") < 0) {
			if (curUrl.indexOf("/board_list/") >= 0) {
				String url = URL_PRE + language + "/" + userId + "/1/game_list/";
				loadUrl(url);
			} else {
				// load board_list
				String url = buildBoardUrl(null, null);
				loadUrl(url);
			}
		}
	} //end onClickUp

	/**
	 * Called instead of recreation only when the activity handles configuration changes itself. It
	 * re-picks the bar for the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Checks the orientation of the screen
		updateButtonsForOrientation(newConfig);
	} //end onConfigurationChanged

	@Override
	public void onDestroy() {
		super.onDestroy();

	} //end onDestroy

	/**
	 * Back first walks the WebView history. With no history left, the interstitial is discarded
	 * and the base class handles the key, without the ad flow in onClickBack.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			WebView wv = (WebView)findViewById(R.id.webView);
			if (wv.canGoBack()) {
				wv.goBack();
				return true;
			} else {
				// これ以上戻れない場合は広告を破棄
				if(interstitialAd != null){
					interstitialAd.resetAds();
					interstitialAd = null;
				}

			}
		}
		return super.onKeyDown(keyCode, event);
	} //end onKeyDown

	/**
	 * Posts to the main thread. The runnable sets pendingParams to null before loading, so the
	 * pending score is sent only once.
	 */
	public final void loadPendingPage() {	// 遅延ページロード

		if (pendingParams == null) {
			return;
		}
		
		MyHelpers.mainHandler.post(new Runnable() {

			public void run() {
				String leaderBoardId = (String)pendingParams.get("leaderBoardId");
				String score = (String)pendingParams.get("score");

				pendingParams = null;
				
				String url = buildBoardUrl(leaderBoardId, score);
				loadUrl(url);
			}
			
		});
	}

	@Override
	public void onPause() {
		super.onPause();

	} //end onPause

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	switch (requestCode) {
    	case 901:	// 権限
    		// If request is cancelled, the result arrays are empty.
    		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	        	try {	// 権限もらえたら選択画面を表示
				    Intent intent = new Intent();
				    intent.setType("image/*");
				    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
				    startActivityForResult(intent, 1);
	        	} catch (ActivityNotFoundException e) {
	        	}
    		}
    		return;
    	}
    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    } //end onRequestPermissionsResult
	
	public final void showError() {

		String errMsg = getResources().getString(R.string.avater_error);
		MyHelpers.showAlertMessage("Error", errMsg);
	} //end showError
	
	public final void uploadImage(String filePath) {	
		final String TMP_FILE = MyHelpers.currentActivity.getApplicationContext().getFilesDir().getAbsolutePath() +
				"/upimage.png";
		webClient.progressBar.setVisibility(View.VISIBLE);
		
		// 選択した画像を縮小し、中央で切り抜いてファイルに保存する
		Bitmap trimmed = MyHelpers.decodeScaledTrimmedBitmap(200, 200, filePath, MyHelpers.ImageTrimPosition.CENTER);
		if (trimmed == null) {
			showError();
			filePath = null;
		} else if (!MyHelpers.saveBitmapPng(trimmed, TMP_FILE)) {
			showError();
			filePath = null;
			trimmed.recycle();
		} else {
			trimmed.recycle();
			filePath = TMP_FILE;
		}

		if (filePath == null) {
			return;
		}
		
		HashMap props = new HashMap();
		props.put("BASE_URL", System.getProperty("ranking.url", "https://ranking.example") + "/rest/wapi/");
		props.put("BASIC_AUTH_USER", "YOUR_AUTH_USER");
		props.put("BASIC_AUTH_PASSWD", "YOUR_AUTH_PASSWORD");
		AWapiRequestDownloader downloader = new AWapiRequestDownloader(props);
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("user_id", userId);
		params.put("image_file", "file://" + filePath);

		AWapiRequestDownloaderImpl requestImpl = new AWapiRequestDownloaderImpl();
		requestImpl.booleanListener = new AWapiOnRequestResultListener<Boolean>() {

			@Override
			public void onResponse(int requestId, Boolean result) {
				if (result) {
					MyHelpers.mainHandler.post(new Runnable() { // 更新タイミングに合わせてプロフィール編集画面へ遷移

						@Override
						public void run() {
							// The upload may finish after the user has left. In that case the
							// profile page is not loaded.
							if (!(MyHelpers.currentActivity instanceof LeaderBoardActivity)) {
								return;	// 別のアクティビティに切り替わっていたらキャンセル
							}
							String url = URL_PRE + language + "/" + userId + "/profile_edit/?dummy=" + 
									System.currentTimeMillis() + "&upload_image=done";
							loadUrl(url);
						}
						
					});
				} else {
					String errMsg = "upload error";
					MyHelpers.showAlertMessage((String)null, errMsg);
				}
			}

			@Override
			public void onError(int requestId, int statusCode) {
				String errMsg = "upload error";
				MyHelpers.showAlertMessage((String)null, errMsg);
			}
			
		};
		requestImpl.resultKey = "";
		
		downloader.request(requestImpl, "ranking/@regist_image/", params);
	} //end uploadImage
	
	/**
	 * Does nothing without a web client. Navigation buttons update right away. onPageFinished
	 * updates them again for the URL that actually loads.
	 */
	public final void loadUrl(String url) {
		if (webClient == null) {
			return;
		}
		webClient.progressBar.setVisibility(View.VISIBLE);

		WebView wv = (WebView)findViewById(R.id.webView);
		
		if (wv != null && url != null) {
			wv.loadUrl(url);
			updateNavSelection(url);
		}
	} //end loadUrl
	
	/**
	 * Skipped on wide screens. If neither bar is visible, as on the first-run page, both stay
	 * hidden, so rotating does not reveal navigation before agreement. Otherwise the four
	 * selection states are copied index by index from the hidden bar, and the two bars swap
	 * visibility. The status bar is hidden in landscape.
	 */
	public final void updateButtonsForOrientation(Configuration config) {
		if (MyHelpers.isWideScreen()) {
			return;
		}

		View curButtonBar;
        View hiddenButtonBar;

		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			MyHelpers.setStatusBarShown(false);

			curButtonBar = findViewById(R.id.leaderboard_top_buttonbar_land);
            hiddenButtonBar = findViewById(R.id.leaderboard_top_buttonbar);
		} else {
			MyHelpers.setStatusBarShown(true);

			curButtonBar = findViewById(R.id.leaderboard_top_buttonbar);
            hiddenButtonBar = findViewById(R.id.leaderboard_top_buttonbar_land);
		}

		if (curButtonBar.getVisibility() != View.VISIBLE && hiddenButtonBar.getVisibility() != View.VISIBLE) {
			return;
		}
		
        ImageButton[] curButtons = new ImageButton[] {
                curButtonBar.findViewById(R.id.btn_to_apps),
                curButtonBar.findViewById(R.id.btn_to_game),
                curButtonBar.findViewById(R.id.btn_to_rank),
                curButtonBar.findViewById(R.id.btn_to_profile)
        };
		ImageButton[] hiddenButtons = new ImageButton[] {
                hiddenButtonBar.findViewById(R.id.btn_to_apps),
                hiddenButtonBar.findViewById(R.id.btn_to_game),
                hiddenButtonBar.findViewById(R.id.btn_to_rank),
                hiddenButtonBar.findViewById(R.id.btn_to_profile)
        };
		
        for (int i = 0; i < 4; i++) {
        	curButtons[i].setSelected(hiddenButtons[i].isSelected());
        }
        hiddenButtonBar.setVisibility(View.GONE);
        curButtonBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Selects exactly one button by URL. game_list selects apps, board_list selects games,
	 * profile_edit or agreement selects profile, and anything else selects ranking. Example:
	 * ".../en/u1/b/1/leader_board/" selects the ranking button.
	 */
	public final void updateNavSelection(String url) {
		View curButtonBar = getActiveButtonBar();
        ImageButton[] buttons = new ImageButton[] {
                curButtonBar.findViewById(R.id.btn_to_apps),
                curButtonBar.findViewById(R.id.btn_to_game),
                curButtonBar.findViewById(R.id.btn_to_rank),
                curButtonBar.findViewById(R.id.btn_to_profile)
        };

        for (int i = 0; i < 4; i++) {
        	buttons[i].setSelected(false);
        }
  		// ナビゲーションボタンのステータスを設定
        if (url.indexOf("/game_list/") >= 0) {
            buttons[0].setSelected(true);
        } else if (url.indexOf("/board_list/") >= 0) {
            buttons[1].setSelected(true);
        } else {
        	if (url.indexOf("/profile_edit/") < 0 && url.indexOf("/agreement/") < 0) {
                buttons[2].setSelected(true);
            } else {
                buttons[3].setSelected(true);
        	}
        }
	}

	public static class MyWebViewClient extends WebActivity.DefaultWebViewClient {

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			LeaderBoardActivity activity = (LeaderBoardActivity)activityRef.get();

			if (activity == null) {
				return false;
			}
			if (url.startsWith("market://")) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
			} else if (url.startsWith("app://")) {
				if (url.startsWith("app://image/upload/")) {
                    System.gc();
					Intent intent = new Intent();
					intent.setType("image/*");	// 画像のみ選択できるようにフィルタ
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
						activity.startActivityForResult(intent, 1);
					} else if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
						activity.requestPermissions(
								new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
								901);
					} else {
						intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
						activity.startActivityForResult(intent, 1);
					}
				} else if (url.equals("app://close")) {
					GameUser.getInstance().completeFirstFlow("K1st2_WRcancel");
					activity.onClickBack(null);
				}
			} else {
				// A remote leader_board link is replaced by the pending board and score while
				// registration data is waiting. Local asset pages are excluded.
				if (url.indexOf("/leader_board/") >= 0 && url.indexOf("/android_asset/") < 0 && activity.pendingParams != null) {	// 保留中のパラメータがあればそちらで読み込む
					activity.loadPendingPage();
				} else {
					view.loadUrl(url);
				}
			}
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			final LeaderBoardActivity activity = (LeaderBoardActivity)activityRef.get();
			if (activity == null) {
				return;
			}

			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}

			WebView wv = (WebView)activity.findViewById(R.id.webView);
			
			TextView title = (TextView)activity.findViewById(R.id.leaderboard_title);
			String titleText = wv.getTitle();

			title.setText(titleText);
			if (url.indexOf("/welcome/") >= 0) {	
				GameUser.getInstance().completeFirstFlow("K1st2_WRok");
				View activeButtonBar = activity.getActiveButtonBar();
				if (activeButtonBar.getVisibility() != View.VISIBLE) {
					activeButtonBar.setVisibility(View.VISIBLE);
				}
				agreed = true;
				SharedPreferences prefs = MyHelpers.getPrefs();
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("rankingAgreement", true);
				editor.commit();
				MyBackupAgent.notifyBackupDataChanged();
			} else if (activity.pendingParams != null && url.indexOf("/profile_edit/?update=1") >= 0) {
				activity.loadPendingPage();
				return;
			}
			View view_back = activity.findViewById(R.id.leaderboard_back);
			view_back.setVisibility(url.indexOf("/leader_board/") >= 0 && url.indexOf("/android_asset/") < 0 ? View.VISIBLE : View.GONE);
			activity.updateNavSelection(url);
			
			// 更新されたUUIDを保存
			if (activity.pendingUuid != null && url.indexOf("access_key=YOUR_ACCESS_KEY") >= 0) {
				SharedPreferences prefs = MyHelpers.getPrefs();
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("rankingUUID", activity.pendingUuid);
				editor.commit();
				activity.pendingUuid = null;
                MyBackupAgent.notifyBackupDataChanged();
			}
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if (view == null) {
				return;
			}

			final WebView finalView = view;
			final LeaderBoardActivity activity = (LeaderBoardActivity)activityRef.get();
			
			if (activity == null) {
				return;
			}
			
			activity.runOnUiThread(new Runnable() {
				
				public void run() {
					LeaderBoardActivity activity = (LeaderBoardActivity)activityRef.get();

					if (activity == null) {
						return;
					}
					String errorUrl = "file:///android_asset/leader_board/html/error_" +
				    	activity.language + ".html";

					WebView view = finalView;
					view.loadUrl(errorUrl);
				}
			});
		}
		
		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			String rankingHost = Uri.parse(URL_PRE).getHost();
			if (host != null && rankingHost != null && rankingHost.equalsIgnoreCase(host)) {
				handler.proceed("YOUR_AUTH_USER", "YOUR_AUTH_PASSWORD");
			} else {
				handler.cancel();
			}
		}
	}
}

/*
 * Shows a deal's game name and number, then fills the player's best entry and up to five top
 * scores from a ranking fetched asynchronously. onCreate clears every score field and starts the
 * fetch. The callback moves work onto the UI thread and parses the JSON response, and the
 * destroyed flag set in onDestroy makes a late response do nothing. The auto-play button closes
 * the activity with RESULT_FIRST_USER, and the leaderboard button opens LeaderBoardActivity with
 * the same board id and deal key used for the fetch.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import jp.co.ixvomex.ranking.LeaderBoardActivity;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.DemoPlayData;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class DealInfoActivity extends SolitaireBaseActivity {
	public String gameKey;
	public int dealId;
	public boolean destroyed;
	/**
	 * Parallel to nameViewIds: index i holds the score view of the i-th ranking entry. Both arrays
	 * have five entries, matching the loop limits in onCreate and in the response handler.
	 */
	public final int[] scoreViewIds = {
		R.id.id_lbscore1, R.id.id_lbscore2, R.id.id_lbscore3,
		R.id.id_lbscore4, R.id.id_lbscore5
	};
	public final int[] nameViewIds = {
		R.id.id_lbname1, R.id.id_lbname2, R.id.id_lbname3,
		R.id.id_lbname4, R.id.id_lbname5
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//　画面設定
		setContentView(R.layout.activity_deal_info);

        TextView v = (TextView)findViewById(R.id.title_text);
        v.setText("Deal Information");
		gameKey = GameOptions.INSTANCE.currentGameId;
		dealId = this.getIntent().getIntExtra("dealId", -1);
		
		Configuration newConfig = getResources().getConfiguration();
		MyBaseActivity.updateOrientation(newConfig.orientation);

		//　名前設定
		TextView tv = (TextView)findViewById(R.id.id_dealinfo_game);
		tv.setText(GameOptions.findGameItem(gameKey).getAttribute("game_name"));
		tv = (TextView)findViewById(R.id.id_deal_no);

	    // The deal label always comes from the Japanese-localized resources, whatever the device
	    // locale.
	    Resources res = MyHelpers.getLocalizedResources(this, Locale.JAPAN);
		tv.setText(res.getString(R.string.leaderBoard_deal) + dealId);
		
		final TextView txtMyName = (TextView)findViewById(R.id.my_best_name);
		final TextView txtMyRank = (TextView)findViewById(R.id.my_best_rank);
		final TextView txtMyRow = (TextView)findViewById(R.id.my_best_row);
		final TextView txtMyScore = (TextView)findViewById(R.id.my_best_score);
		txtMyName.setText("");
		txtMyRank.setText("");
		txtMyScore.setText("");
		for(int i = 0; i < 5; i++) {
			tv = (TextView)findViewById(scoreViewIds[i]);
			tv.setText("");
			tv = (TextView)findViewById(nameViewIds[i]);
			tv.setText("");
		}

		// INVISIBLE, not GONE, so the layout keeps the button's space.
		if(!DemoPlayData.hasDemoData(gameKey)) {
			//　オート実行ボタン非表示
			View view = findViewById(R.id.id_dealinfo_btn_autoplay);
			view.setVisibility(View.INVISIBLE);
		}
		
		// ランキングをフェッチ
		int id = GameOptions.INSTANCE.isOptionEnabled(gameKey)? 379 : 377;
		LeaderBoardActivity.fetchRanking(String.valueOf(id), "" + dealId, new Handler.Callback() {
			@Override
			public boolean handleMessage(final Message message) {
				// Views may only be changed on the UI thread, so the response is handled there.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if(destroyed) return; // 破棄中なのでなにもしない
						
						View view = findViewById(R.id.leaderboard_loading);
						if(view != null) {
							view.setVisibility(View.INVISIBLE);
						}
						
						Object json = message.obj;
						// A null or non-object result leaves the loading indicator hidden and all
						// fields blank.
						if(json != null && json instanceof JSONObject) {
							JSONObject root = (JSONObject)json;
							
							try {
								JSONObject myBest = root.getJSONObject("myBest");
								JSONObject myBestRanks = myBest.getJSONObject("ranks");
								String name = myBestRanks.getString("user_nickname");
								String rank = myBestRanks.getString("ranking");
								String score = myBestRanks.getString("score");
								String rkUserId = myBestRanks.getString("user_id");
								
								// A score with exactly one dot keeps only the integer part, e.g.
								// "1234.0" becomes "1234".
								String[] xx = score.split("\\.");
								if(xx.length == 2) {
									score = xx[0];
								}
								// An empty rank is shown as "---", and the my-best row is made
								// visible only for a real rank.
								if(rank.length() <= 0) {
									rank = "---";
								}

								if(!rank.equals("---")) {
									txtMyRow.setVisibility(View.VISIBLE);
								}
								
								txtMyName.setText(name);
								txtMyRank.setText(rank);
								txtMyScore.setText(score);

								JSONArray ranking = root.getJSONArray("rankings");
								int rankLen = ranking.length();
								// At most five entries are shown. With fewer entries, the
								// remaining rows stay blank from onCreate.
								for(int i = 0; i < rankLen; i++) {
									if(i >= 5)  break;
									
									JSONObject dataObj = ranking.getJSONObject(i);
									JSONObject ranks = dataObj.getJSONObject("ranks");
									score = ranks.getString("score");
									name = ranks.getString("user_nickname");
									String uid = ranks.getString("user_id");
									xx = score.split("\\.");
									if(xx.length == 2) {
										score = xx[0];
									}
									TextView tvScore = (TextView)findViewById(scoreViewIds[i]);
									tvScore.setText(score);
									TextView tvName = (TextView)findViewById(nameViewIds[i]);
									tvName.setText(name);
									
									// The entry whose user id matches the player's best entry gets
									// its row highlighted.
									if(uid.equals(rkUserId)) {
										View parent = (View)tvScore.getParent();
										parent.setBackgroundColor(0xB2E56A00);
									}
								}
							} catch (JSONException e) {
								// A missing key or bad value stops filling at that point, and
								// fields already set keep their values.
								e.toString();
								e.printStackTrace();
							} catch (RuntimeException e) {
								e.toString();
								e.printStackTrace();
							}
						}
					}
				});
				return true;
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		MyBaseActivity.updateOrientation(newConfig.orientation);
	}

	@Override
	public void onDestroy() {
		// Set before super.onDestroy so a response arriving afterwards is dropped by the check in
		// the callback.
		destroyed = true;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		onStartAd();
	}

	public void onClickAutoPlay(View v) {
		// 「オート実行」ボタンの処理
		AppBean.playSound("se_ok_l");
		
		setResult(RESULT_FIRST_USER);
		finish();
	}
	
	public void onClickLeaderBoard(View v) {
		// リーダーボードの表示処理
		
		int id;
		
		AppBean.playSound("se_ok_l");
		Intent intent = new Intent(this, LeaderBoardActivity.class);
		id = GameOptions.INSTANCE.isOptionEnabled(gameKey)? 379 : 377;
		intent.putExtra("leaderBoardId", String.valueOf(id));
		intent.putExtra("key",  String.valueOf(dealId));
		startActivity(intent);
	}
}

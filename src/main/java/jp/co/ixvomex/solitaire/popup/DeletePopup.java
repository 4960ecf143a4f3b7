/*
 * Shows the dialogs for deleting the player's ranking registration and sends the deletion request.
 * showPopup opens a layout through PopupHelpers. Both buttons forward to the popup's own listener,
 * and only the "no" button then runs the caller's callback. showDeleteConfirm chains these popups.
 * The request result is posted to the main handler, which hides the loading view. On success it
 * clears the stored ranking preferences and shows the request number.
 */
package jp.co.ixvomex.solitaire.popup;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import maps.MapHelpers;
import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.awapi.AWapiRequestDownloader;
import jp.co.ixvomex.ranking.LeaderBoardActivity;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

public abstract class DeletePopup {

    /**
     * Returns the popup's content view, or null when no popup could be shown.
     */
    public static ViewGroup showPopup(final int layoutId, final Runnable callback) {
	ViewGroup popupParent = null;
	final MyHelpers.ActiveCheckIF activity = MyHelpers.currentActivity;
	// No current or active activity means no popup, and callers get null.
	if (activity == null || !activity.isActive()) {
	    return null;
	}

	try {
	    PopupHelpers.showPopup(layoutId);
	} catch (WindowManager.BadTokenException e) {
	    // 落ちるなら，をcatch
	    return null;
	}
	// 親画面を取得
	popupParent = (ViewGroup) PopupHelpers.currentPopup.window.getContentView();

	// 共通処理
	Button positiveButton = (Button) popupParent.findViewById(R.id.yes);
	Button cancelButton = (Button) popupParent.findViewById(R.id.no);

	// The listener is captured now, so these buttons keep calling this popup's listener even after
	// currentPopup moves on.
	final View.OnClickListener clickListener = PopupHelpers.currentPopup.listener;

	if (positiveButton != null) {
	    positiveButton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {

		    clickListener.onClick(v);
		}
	    });
	}

	if (cancelButton != null) {
	    cancelButton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {

		    clickListener.onClick(v);
		    // The popup's listener runs before the callback, so a callback that opens another
		    // popup does so afterwards.
		    callback.run();
		}
	    });
	}
	return popupParent;
    }

    public static void showDeleteConfirm() {

	Adprofit lastAd = LeaderBoardActivity.interstitialAd;
	SharedPreferences p = MyHelpers.getPrefs();
	// すでにユーザー情報がない
	final boolean rankingAgree = p.getBoolean("rankingAgreement", false);
	// The id is read only when the agreement flag is true, so a user who never agreed is treated
	// like one with no id.
	String preftmp = (rankingAgree ? p.getString("rankingUserId", null) : null);
	final String userId = preftmp;

	// With no registered user, only an explanatory dialog appears, and its callback does nothing.
	if (userId == null) {
	    AppBean.playSound("se_ok_s");
	    showPopup(R.layout.dialog_rankingdeleteundefined, new Runnable() {
		public final void run() {
		}
	    });

	} else {

	    // 削除確認を示す
	    AppBean.playSound("se_ok_s");
	    showPopup(R.layout.dialog_rankingdelete, new Runnable() {
		public final void run() {
		    // The "no" button of the confirm dialog opens this second dialog, and that dialog's
		    // "no" button sends the request.
		    showPopup(R.layout.dialog_rankingdeleteerror, new Runnable() {
			public final void run() {
			    // 送信する

			    // リクエスト表示などの簡単な表示
			    View loadingView = MyHelpers.currentActivity.findViewById(R.id.loadingview);
			    if (loadingView != null) {
				loadingView.setVisibility(View.VISIBLE);
			    }

			    // The ranking API server's host is the setting ranking-api.url (a system property).
			    HashMap requestConfig = MapHelpers.mapOfTwo("BASE_URL", System.getProperty("ranking-api.url", "https://ranking-api.example") + "/rest/wapi/",
						"BASIC_AUTH_USER", "YOUR_BASIC_AUTH_USER");
			    requestConfig.put("BASIC_AUTH_PASSWD", "YOUR_BASIC_AUTH_PASSWORD");

			    final AWapiRequestDownloader sender = new AWapiRequestDownloader(requestConfig);
			    HashMap[] result = new HashMap[] { null /* ret */};
			    result[0] = new HashMap();
			    result[0].put("appli_id", "4");

			    // live/test
			    result[0].put("appli_name", MyHelpers.isBetaVersion() ? "テスト ソリティアV Lite"	: "ソリティアV Lite");
			    result[0].put("user_id", userId);
			    result[0].put("firebase_user_id", "");
			    result[0].put("access_key", "YOUR_ACCESS_KEY");
			    final MyHelpers.RunnableArgs callback = new MyHelpers.RunnableArgs() {
				public final void execute(HashMap args, boolean isSucceed) {

				    // Both preference keys are removed, so a later showDeleteConfirm takes the
				    // no-user branch.
				    if (isSucceed) {
					Adprofit lastAd = LeaderBoardActivity.interstitialAd;
					SharedPreferences p = MyHelpers.getPrefs();
					// ランキング情報をクリア
					SharedPreferences.Editor edi = p.edit();
					edi.remove("rankingUserId");
					edi.remove("rankingAgreement");
					edi.commit();
					ViewGroup popup = showPopup(R.layout.dialog_rankingdeletecommitted, new Runnable() {
					    public final void run() {
					    }
					});
					String requestNo = (String)args.get("no");
					// 2番目のTextViewに受付番号を追記
					ArrayList textViews = MyHelpers.findViewsByClassName(
						popup, TextView.class.getName());

					// The request number is added to the existing text of the second TextView;
					// with fewer than two, it is not shown.
					if (textViews.size() > 1) {
					    TextView rn = (TextView) textViews.get(1);
					    rn.setText(rn.getText() + requestNo);
					}

				    } else {
					MyHelpers.showAlertMessage(null,
						MyHelpers.currentActivity.getString(R.string.rankning_delete_failed_comment));
				    }
				}
			    };

			    sender.requestHashMap("ranking/@requestdelete/",
				    result[0],
				    new AWapiOnRequestResultListener<HashMap<String, String>>() {

					public void onError(final int status, final int errorCode) {

					    // 返り値を同期で受け取るのは無理っぽい、コールバックで返す
					    MyHelpers.mainHandler.post(new Runnable() {
						public final void run() {
						    if (loadingView != null) {
							loadingView.setVisibility(View.GONE);
						    }
						    callback.execute(null, false);
						}
					    });
					}

					public void onResponse(final int status,
						final HashMap<String, String> res) {

					    MyHelpers.mainHandler.post(new Runnable() {
						public final void run() {
						    if (loadingView != null) {
							loadingView.setVisibility(View.GONE);
						    }

						    // ret=0の時は成功
						    String ret = res.get("ret");

						    // Success needs ret to parse as 0 and a non-empty requestNo; ret "0"
						    // with an empty requestNo still ends in the failure alert.
						    if(ret != null && Integer.valueOf(ret).intValue() == 0)
						    {
							String requestNo = res.get("requestNo");
							if(requestNo != null && requestNo.length() > 0)
							{
							    HashMap args = MapHelpers.mapOf("no", requestNo);
							    callback.execute(args, true);
							    return;
							}
						    }
						    callback.execute(null, false);
						}
					    });
					}
				    });

			}
		    });
		}
	    });
	}

    }
}

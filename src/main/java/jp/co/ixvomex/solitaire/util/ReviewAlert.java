/*
 * Counts finished games in a comma-separated preference string and shows a review prompt once
 * enough games have been played. showReviewAlert parses the stored state and advances the count.
 * It then either saves the count back or resets it and shows the dialog; ReviewAlert$1 saves the
 * choice through saveReviewState.
 */
package jp.co.ixvomex.solitaire.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;

public class ReviewAlert {

    // レビュー状態の保存
    public static void saveReviewState(int playCount, boolean stopReview, boolean askAfterMoreGames, boolean askAfterUpdate) {
        SharedPreferences.Editor editor = MyHelpers.getPrefs().edit();
        // Produces text such as "1.4,3,false,true,false": version name, count, then the three
        // flags, in the order showReviewAlert reads them.
        String state = String.format("%s,%d,%b,%b,%b", MyHelpers.getAppVersionName(), playCount, stopReview, askAfterMoreGames, askAfterUpdate);
        editor.putString("review_alert", state);
        // commit writes synchronously, so the state is stored before this method returns.
        editor.commit();
    }

    // カウントを進める
    public static void showReviewAlert(PlaySolitaireActivity activity) {
        // パラメータを取得
        String state = MyHelpers.getPrefs().getString("review_alert", null);
        int playCount = 0;
        boolean stopReview = false;
        boolean askAfterMoreGames = false;
        boolean askAfterUpdate = false;
        if (state != null) {
            String[] items = state.split(",");
            if (items.length >= 5) {
                String savedVersion = items[0];
                String currentVersionName;
                currentVersionName = MyHelpers.getAppVersionName();
                // Only the part before the first dot is compared, so saved "1.4" and current "1.9"
                // keep their state, while "2.0" resets it.
                String[] mainVersionItems = currentVersionName.split("\\.");
                String currentMainVersion = mainVersionItems[0];
                mainVersionItems = savedVersion.split("\\.");
                savedVersion = mainVersionItems[0];
                // メイン・バージョンが異なるときは無条件で継続
                if (!savedVersion.equals(currentMainVersion)) {
                    // カウントを初期化
                    playCount = 0;
                    stopReview = false;
                    askAfterMoreGames = false;
                    askAfterUpdate = false;
                } else {
                    // A non-numeric count throws NumberFormatException from here; Boolean.valueOf
                    // gives false for any text other than "true", ignoring case.
                    playCount = Integer.valueOf(items[1]).intValue();
                    stopReview = Boolean.valueOf(items[2]).booleanValue();
                    askAfterMoreGames = Boolean.valueOf(items[3]).booleanValue();
                    askAfterUpdate = Boolean.valueOf(items[4]).booleanValue();
                }
            } else {
                // カウントを初期化
                playCount = 0;
                stopReview = false;
                askAfterMoreGames = false;
                askAfterUpdate = false;
            }
        } else {
            // カウントを初期化
            playCount = 0;
            stopReview = false;
            askAfterMoreGames = false;
            askAfterUpdate = false;
        }
        // Either flag freezes the count, so no prompt appears until a main version change resets
        // both.
        if (stopReview || askAfterUpdate) { // リビューの停止/維持
            // ここでは何もしない
        } else { // カウントの更新
            ++playCount;
            // Example: with askAfterMoreGames false, a saved count of 4 becomes 5, reaches the
            // threshold of 5 and shows the dialog; with it true, 20 games are needed.
            int match = (askAfterMoreGames) ? 20 : 5;
            if (playCount < match) {
                saveReviewState(playCount, stopReview, askAfterMoreGames, askAfterUpdate);
                return;
            } else { // アラートの呼び出し
                // Reset before showing, so closing the dialog without a choice starts a new count
                // with the threshold of 5.
                saveReviewState(0, false, false, false);
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle(R.string.review_alert_title);
                String[] items = new String[] {
                        activity.getString(R.string.review_alert_item1),
                        activity.getString(R.string.review_alert_item4),
                        activity.getString(R.string.review_alert_item2),
                        activity.getString(R.string.review_alert_item3)
                };
                DialogInterface.OnClickListener listener = new ReviewAlert$1(activity);
                dialog.setItems(items, listener);
                dialog.show();
            }
        }
    }
}

/*
 * Handles the choice made in the review dialog and records the outcome through
 * ReviewAlert.saveReviewState, always with a play count of zero.
 */
package jp.co.ixvomex.solitaire.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.Constant;

class ReviewAlert$1
implements DialogInterface.OnClickListener {
    public ReviewAlert$1(PlaySolitaireActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Positions follow the dialog's item order: 0 and 1 both open the store page, 2 stops
        // further prompts, and 3 asks again after more games.
        switch (which) {
            case 0:
            case 1:
                AppBean.playSound("se_ok_l");
                int theme = Constant.currentTheme;
                String url = "market://details?id=com.example.cardgame";
                // If no activity can handle the intent, the exception is ignored and the state
                // below is still saved.
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    this.activity.startActivity(intent);
                } catch (Exception ex) {
                    // マーケット・アプリが起動できない場合は無視
                }
                ReviewAlert.saveReviewState(0, false, false, true);
                break;
            case 2:
                ReviewAlert.saveReviewState(0, true, false, true);
                break;
            case 3:
                ReviewAlert.saveReviewState(0, false, true, false);
                break;
        }
    }

    public final PlaySolitaireActivity activity;
}

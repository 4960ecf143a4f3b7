/*
 * Long-click handler for one displayed score. postRunnableWithTag is given the work together with
 * a message string. That work removes the clicked score from the game's stored list and writes
 * every remaining slot back to preferences. It then posts a redraw on the main handler.
 */
package jp.co.ixvomex.solitaire.activities;

import android.view.View;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.PlayInformation;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class HiScoreActivity$2
	implements View.OnLongClickListener
{
	public final HiScoreActivity activity;
	public final int scoreIndex;
	public final int gameIndex;

	public HiScoreActivity$2(final HiScoreActivity activity, final int scoreIndex, final int gameIndex)
	{
		this.activity = activity;
		this.scoreIndex = scoreIndex;
		this.gameIndex = gameIndex;
	}
	
	@Override
	public boolean onLongClick(final View view)
	{
		String msg = activity.getResources().getString(2131886501);
		MyHelpers.postRunnableWithTag(new Runnable()
		{
			@Override
			public final void run()
			{
				int scoreIndex_ = scoreIndex;
			    final String gameId_ = activity.gameId;
			    ArrayList scores = HiScoreActivity.loadScores(gameId_);
			    // Removing the entry and appending 0 shifts lower scores up one slot: for [900,
			    // 700, 500] with index 0, the slots become [700, 500, 0], and loadScores skips the
			    // zero.
			    scores.remove(scoreIndex_);
			    scores.add(new Integer(0));
			    for(int i = 0; i < scores.size(); i++)
			    {
			        int s = (Integer)scores.get(i);
			        String key = PlayInformation.getHiscoreKey(i, gameId_);
			        MyHelpers.putIntPref(s, key);
			    }
			    
			    MyHelpers.mainHandler.post(new HiScoreActivity$2$1$1(HiScoreActivity$2.this));
			}
		}, msg);
		return true;
	}
}

/*
 * Runnable posted to the main thread after one score is removed; it redraws the scores for the
 * list position the handler holds.
 */
package jp.co.ixvomex.solitaire.activities;

class HiScoreActivity$2$1$1
	implements Runnable
{
	public final HiScoreActivity$2 owner;
	
	public HiScoreActivity$2$1$1(final HiScoreActivity$2 owner)
	{
		this.owner = owner;
	}
	
    @Override
    public final void run()
    {
    	HiScoreActivity$2 activity$2 = owner;
    	activity$2.activity.showScores(activity$2.gameIndex);
    }
}

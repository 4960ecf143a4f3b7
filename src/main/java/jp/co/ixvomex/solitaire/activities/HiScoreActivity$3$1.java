/*
 * Runnable posted to the main thread after scores are erased; it redraws the scores at the
 * activity's current selectedIndex.
 */
package jp.co.ixvomex.solitaire.activities;

class HiScoreActivity$3$1
	implements Runnable
{
	public final HiScoreActivity owner;
	
	public HiScoreActivity$3$1(final HiScoreActivity owner)
	{
		this.owner = owner;
	}
	
    @Override
    public final void run()
    {
    	HiScoreActivity activity = owner;
    	activity.showScores(activity.selectedIndex);
    }
}

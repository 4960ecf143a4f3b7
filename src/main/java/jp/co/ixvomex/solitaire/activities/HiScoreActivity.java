/*
 * Shows up to five stored high scores for one game, with a list panel for choosing another game.
 * gameId and selectedIndex hold the current choice. showScores updates both and redraws the score
 * views, and it is called from onResume, from list taps, and from the runnables posted after a
 * score is removed or erased. Scores live in the default shared preferences under one key per slot
 * from PlayInformation.getHiscoreKey. onClickOpen and onClickClose switch between the list panels
 * and the tab.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.ixvomex.ranking.LeaderBoardActivity;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.cardgame.PlayInformation;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;

public class HiScoreActivity
	extends SolitaireBaseActivity
{
	/**
	 * Starts as the intent's gameId extra or the current game, and decides which list row is drawn
	 * highlighted.
	 */
	public String gameId;
	public ArrayList gameList;
	/**
	 * Position of gameId in gameList; it stays 0 if onCreate finds no matching entry.
	 */
	public int selectedIndex;
    /**
     * One view per preference slot, matching the five slots read by loadScores.
     */
    public final int[] scoreViewIds = new int[] {R.id.score1, R.id.score2, R.id.score3, R.id.score4, R.id.score5};
	
	/**
	 * Made visible together by onClickOpen and hidden by onClickClose, while toggleViewIds get the
	 * opposite visibility.
	 */
	public static final int[] panelViewIds = new int[] {
		R.id.hiscore_panel_top,
		R.id.hi_list,
    	R.id.hiscore_panel_bottom,
    	R.id.hiscore_panel_popup};
	public static final int[] toggleViewIds = new int[] {
    	R.id.hiscore_tab};
	
	public static int lastPosition;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		MyBaseActivity.updateOrientation(newConfig.orientation);
	}
	
	public class GameListArrayAdapter
		extends ArrayAdapter<MyListItem>
	{
		public final int layoutResId;
		public final LayoutInflater inflater;
		
		public GameListArrayAdapter(HiScoreActivity context, ArrayList arrayList)
		{
			super(context, 2131558621, arrayList);
			layoutResId = 2131558621;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public final View getView(final int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = inflater.inflate(layoutResId, null);
			}
			
			MyListItem game = getItem(position);
			// gameId changes in showScores, so onClickOpen calls notifyDataSetChanged to move this
			// highlight.
			if (gameId.equals(game.getAttribute("game_id")))
			{
				convertView.setBackgroundResource(2131230951);
			}
			else
			{
				convertView.setBackgroundResource(2131230952);
			}
	    	
	    	TextView tm = (TextView)convertView.findViewWithTag("title");
	    	String gameMsg = game.getAttribute("game_name");
	    	if (gameMsg != null) tm.setText(gameMsg);
			return convertView;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(2131558489);
		((TextView)findViewById(R.id.title)).setText("My Score");
		
		if (!getIntent().getBooleanExtra("noPlay", false))
			((ImageButton)findViewById(R.id.scoreboard)).setVisibility(View.VISIBLE);
		
		String s = getIntent().getStringExtra("gameId");
		if (s == null)	s = GameOptions.INSTANCE.currentGameId;
		gameId = s;
		
		MyBaseActivity.updateOrientation(getResources().getConfiguration().orientation);
		
		ListView llv = (ListView)findViewById(R.id.hi_list);
		llv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, final View view,
					final int position, final long id) {
				String.format("onClick list item %d", position);
				
				// A tap shows that game's scores and then closes the list panel.
				showScores(position);
				onClickClose(null);
			}
		});
    	
		gameList = GameOptions.sortedGameItems();
		llv.setAdapter(new GameListArrayAdapter(this, gameList));
		
		// On a match, itemPosition holds the matching index; with no match it ends at the last
		// index and selectedIndex keeps its earlier value.
		int itemPosition = -1;
		for (MyListItem game : (ArrayList<MyListItem>)gameList)
		{
			itemPosition ++;
			if (game.getAttribute("game_id").equals(gameId))
			{
				selectedIndex = itemPosition;
				break;
			}
		}
    	
		// Scrolls so the match sits one row below the top: a match at 5 scrolls to row 4, and a
		// match at 0 stays at row 0.
		llv.setSelectionFromTop(Math.max(itemPosition - 1, 0), 0);
	}

	public static ArrayList loadScores(String gameId)
	{
		// Reads slots 0 to 4 and skips zero or missing values, so the result is compacted: slots
		// [800, 0, 600, 0, 0] give [800, 600].
		SharedPreferences kvs = PreferenceManager.getDefaultSharedPreferences(MyHelpers.currentActivity.getApplicationContext());
		ArrayList arrayList = new ArrayList();
        for(int i = 0; i < 5; i++)
        {
            int score = kvs.getInt(PlayInformation.getHiscoreKey(i, gameId), 0);
            if (score > 0)	arrayList.add(new Integer(score));
        }
        return arrayList;
	}
	
	public final void showScores(final int position)
	{
		// position must be a valid index into gameList.
		final MyListItem game = (MyListItem)gameList.get(position);
		
		((TextView)findViewById(R.id.hiscore_msg)).setText(game.getAttribute("game_name"));
    	
    	final String gameId = game.getAttribute("game_id");
    	this.gameId = gameId;
        selectedIndex = position;
        
        ArrayList arrayList = loadScores(gameId);
        int scoreNum = arrayList.size();
        // Each of the five views is either filled or cleared, and a cleared view also loses its
        // long-click handler so an empty slot cannot be removed.
        for(int i = 0; i < scoreViewIds.length; i++)
        {
        	TextView tv = (TextView)findViewById(scoreViewIds[i]);
        	if (scoreNum > i)
        	{
        		Score s = new Score();
        		// When isOptionEnabled is true for the game or a score type is chosen, the stored
        		// number is shown as a score of that type; otherwise it is shown as an elapsed time.
        		if (GameOptions.INSTANCE.isOptionEnabled(gameId) || GameOptions.INSTANCE.scoreType != 0)
        		{
        			s.displayMode = GameOptions.INSTANCE.scoreType;
        			s.score = (Integer)arrayList.get(i);
        			s.setElapsed(0);
        			s.formatScore();
        		}
        		else
        			s.setElapsed((Integer)arrayList.get(i));
            	tv.setText(s.text);
            	
            	// The handler keeps the slot index and list position so the removal and redraw
            	// target this game.
            	tv.setOnLongClickListener(new HiScoreActivity$2(this, i, position));
            }
            else
            {
            	tv.setText("");
            	tv.setOnLongClickListener(null);
            }
        }
	}

	public void onEraseHighScore(View button)
	{
		AppBean.playSound("se_ok_s");
		String msg = getResources().getString(2131886500);
		MyHelpers.postRunnableWithTag(new Runnable()
		{
			@Override
			public final void run()
			{
				// gameId is read when the runnable runs, not when the button is pressed.
				final String gameId_ = gameId;
				
				Context context = MyHelpers.currentActivity.getApplicationContext();
				SharedPreferences kvs = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = kvs.edit();
				for(int i = 0; i < 5; i++) {
					String key = PlayInformation.getHiscoreKey(i, gameId_);
					editor.remove(key);
				}
				// commit writes synchronously, so the removals are stored before the redraw is
				// posted.
				editor.commit();
				
				MyHelpers.mainHandler.post(new HiScoreActivity$3$1(HiScoreActivity.this));
			}
		}, msg);
	}
	
	public void onClickLeaderBoard(View button)
	{
		String leaderBoardId = GameOptions.getGameTitle(gameId);
		
		AppBean.playSound("se_ok_l");
		Intent i = new Intent(HiScoreActivity.this, LeaderBoardActivity.class);
    	i.putExtra("leaderBoardId", leaderBoardId);
		startActivity(i);
	}
	
	public void onClickPlay(View button)
	{
		String gameId = this.gameId;
		GameOptions instance = GameOptions.INSTANCE;
		
		// The game's winning-deals setting is kept when switching. Saved play files are deleted
		// only when savePlaying is on, so the game starts fresh.
		GameOptions.setCurrentGame(gameId, instance.currentGameWinningDeals);
		if (instance.currentGameId != null)
		{
			if (instance.savePlaying)
			{
				deleteFile("playingInfo");
				deleteFile("playingInfoS");
			}

			if (GameOptions.INSTANCE.currentGameId != null)	startGame(false);
		}
	}
	
	public void onClickOpen(View button)
	{
		AppBean.playSound("se_ok_s");
		ScrollView sv = (ScrollView)findViewById(R.id.scrollview1);
		// Returns the list panel to its top before the panels are shown.
		if (sv != null) sv.scrollTo(0, 0);
		((GameListArrayAdapter)(((ListView)findViewById(R.id.hi_list)).getAdapter())).notifyDataSetChanged();
		for(int id : panelViewIds)
		{
        	View panel = findViewById(id);
        	if (panel != null)	panel.setVisibility(View.VISIBLE);
		}
		for(int id : toggleViewIds)
		{
        	View toggle = findViewById(id);
        	if (toggle != null)	toggle.setVisibility(View.INVISIBLE);
		}
	}
	
	public void onClickClose(View button)
	{
		AppBean.playSound("se_ok_s");
		for(int id : panelViewIds)
		{
        	View panel = findViewById(id);
        	if (panel != null)	panel.setVisibility(View.INVISIBLE);
		}
		for(int id : toggleViewIds)
		{
        	View toggle = findViewById(id);
        	if (toggle != null)	toggle.setVisibility(View.VISIBLE);
		}
	}
	
	public void onClickOpenClose(View button)
	{
		// panelViewIds[0] must exist here; the open and close loops allow missing views.
		if (findViewById(panelViewIds[0]).getVisibility() == View.VISIBLE)
		{
			onClickClose(null);
		}
		else
		{
			onClickOpen(null);
		}
	}
	
	@Override
	public final void onResume()
	{
		super.onResume();
		
		// Redrawing on every resume picks up scores changed while the activity was away.
		showScores(selectedIndex);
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
}

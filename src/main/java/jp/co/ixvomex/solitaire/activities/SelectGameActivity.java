/*
 * Runs the game-selection screen: a category panel next to, or sliding over, a game list whose
 * rows come from refreshGameList for the chosen category. Tapping a game makes it current and
 * starts play, while a long press offers favorites, the manual, high scores, a demo or a deal
 * number. Deal numbers go through loadWinningDeal, which sets loading until its callbacks return
 * on the UI thread, then launchGame starts the play activity. updateLayout decides from the window
 * width whether both panes fit side by side, and showCategoryPanel and hideCategoryPanel animate
 * the dock when they do not. The static itemClickBusy and playInfoMap are shared with the adapters
 * and reset in onCreate and onResume.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import solitaire.util.SolitaireHelpersKt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.solitaire.cardgame.DatabaseManager;
import jp.co.ixvomex.solitaire.cardgame.PlayInformation;
import jp.co.ixvomex.solitaire.cardgame.WinningDealsManager;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.DemoPlayData;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.games.Games;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;

public class SelectGameActivity extends TabbarBaseActivity  {
	/**
	 * Category type codes in the order they appear in the category panel; each code is stored as
	 * an item's "type" attribute and dispatched on in onCreate and refreshGameList.
	 */
	public static final int[] categoryIds = {
			14, 15, 0, 1, 3, 13, 2, 5, 6, 12, 24, 17, 18, 19, 20, 21, 22, 23, 25, 7, 8, 10, 11, 26
	};

	private static final String KEY_FAVORITES_SORT = "favorites.sort";

	/**
	 * Type code of the active category; onCreate overwrites this default with the saved
	 * preference.
	 */
	public int selectedCategory = 14;
	/**
	 * Row index in categoryList of the active category, used by the category adapter to highlight
	 * that row and by refreshGameList to read the title.
	 */
	public int selectedCategoryPos;

	/**
	 * Sort flag for the favorites list, toggled between 1 and 0 from the play menu and persisted
	 * under KEY_FAVORITES_SORT.
	 */
	public int favoritesSort;

	/**
	 * Pane widths and edge margin in unscaled units; onCreate multiplies them by the scaled
	 * density once, and updateLayout may replace the first two on wide screens.
	 */
	public int categoryPanelWidth = 280;
	public int gameListWidth = 320;
	public int edgeMargin = 37;
	
	/**
	 * Set when a game row is tapped and cleared in onCreate, in onResume or on a failed deal
	 * fetch, so a second tap or a context menu cannot start another launch.
	 */
	public static boolean itemClickBusy = false;

	/**
	 * True when updateLayout finds room for both panes; hideCategoryPanel does nothing in that
	 * case.
	 */
	public boolean dualPaneFits;
	public boolean categoryPanelOpen;
	/**
	 * Dock left edge captured when the panel opens, so hideCategoryPanel can scroll back by the
	 * same distance.
	 */
	public int panelLeft;
	/**
	 * True while a deal fetch is in flight; the click handlers and onClickPlay return early while
	 * it is set.
	 */
	public boolean loading;

	/**
	 * Draws the category rows, highlighting the row at the activity's selectedCategoryPos;
	 * layoutRes, inflater and activityRef must be assigned before the list shows it.
	 */
	public static class CategoryListArrayAdapter extends ArrayAdapter<MyListItem> {
		public int layoutRes;
		public LayoutInflater inflater;
		
		/**
		 * Held weakly so the adapter does not keep the activity reachable; if it has been
		 * collected, every row is drawn unselected.
		 */
		public WeakReference activityRef;

		public CategoryListArrayAdapter(Context context, int textViewResourceId, List<MyListItem> objects) {
			super(context, textViewResourceId, objects);
		}
		/**
		 * Reuses convertView when given, then fills the title, icon and optional detail line from
		 * the item's attributes; a missing detail hides that view so the row shrinks.
		 */
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = inflater.inflate(layoutRes, null);
			}
			
			MyListItem info = getItem(position);
			
			SelectGameActivity activity = (SelectGameActivity) activityRef.get();
			if (activity != null && position == activity.selectedCategoryPos) {
				v.setBackgroundResource(2131230940);
			}
			else {
				v.setBackgroundResource(2131230939);
			}
			
			TextView listTitle = (TextView)v.findViewWithTag("list_title");
			String s = info.getAttribute("game_name");
			if (s != null) {
				if (MyHelpers.isWideScreen()) {
					listTitle.setTextSize(13);
				}
				listTitle.setText(s);
			}
			
			// icon
			s = info.getAttribute("image");
			ImageView iv = (ImageView)v.findViewWithTag("icon");
			// The image attribute holds a drawable resource id as decimal text; a missing one
			// clears the icon so a reused row drops its old picture.
			if (s != null) {
				iv.setImageResource(Integer.valueOf(s));
			}
			else {
				iv.setImageResource(0);
			}

			// detail
			TextView listDetail = (TextView)v.findViewWithTag("list_detail");
			s = info.getAttribute("game_detail");
			if (s != null) {
				listDetail.setVisibility(View.VISIBLE);
				listDetail.setText(s);
			}
			else {
				listDetail.setVisibility(View.GONE);
			}

			return v;
		}
	}

	/**
	 * Draws the game rows with a row number, a highlight on the current game and a cleared or
	 * not-cleared mark; categoryId must be set before display because recent mode changes both the
	 * highlight and the mark.
	 */
	public static class GameListArrayAdapter extends ArrayAdapter<MyListItem> {
		public int layoutRes;
		public LayoutInflater inflater;

		public int categoryId;

		public GameListArrayAdapter(Context context, int textViewResourceId, List<MyListItem> objects) {
			super(context, textViewResourceId, objects);
		}
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = inflater.inflate(layoutRes, null);
			}
			
			
			MyListItem info = getItem(position);
			// In recent mode rows are never highlighted and the mark comes from each row's own
			// "cleared" value instead of playInfoMap.
			boolean recentMode = categoryId == 26;
			
			boolean isSelected = !recentMode && GameOptions.INSTANCE.currentGameId.equals(info.getAttribute("game_id"));
			if (isSelected) {
				v.setBackgroundResource(2131230949);
			}
			else {
				// Unselected rows alternate backgrounds by parity: position 0 and 2 take one
				// drawable, 1 and 3 the other.
				v.setBackgroundResource(position % 2 == 0 ? 2131230945 : 2131230947);
			}
			
			// number
			TextView no_box = (TextView)v.findViewWithTag("list_no");
			if (no_box != null) {
				int index = position + 1;
				int count = getCount();
				
				String str = "";
				// Numbers are one-based, so position 0 of a 5-row list shows "1." and position 4
				// shows "5."; any index outside 1..count leaves the box empty.
				if ((index > 0) && (index <= count)) {
					str = String.format("%d.", index);
				}
				no_box.setText(str);
				no_box.setTextColor(isSelected ? Color.WHITE : Color.DKGRAY);
			}
			
			// title
			TextView listTitle = (TextView)v.findViewWithTag("list_title");
			String s = info.getAttribute("game_name");
			if (s != null) {
				listTitle.setText(s);
			}
			listTitle.setTextColor(isSelected ? Color.WHITE : Color.BLACK);
			
			// detail
			TextView listDetail = (TextView)v.findViewWithTag("list_detail");
			s = info.getAttribute("game_detail");
			if (s != null) {
				listDetail.setText(s);
			}
			else {
				listDetail.setText((String)null);
			}
			listDetail.setTextColor(isSelected ? Color.WHITE : Color.DKGRAY);

			// victory
			ImageView iv = (ImageView)v.findViewWithTag("victory");
			// The recent builder stores "cleared" through String.valueOf, so the row counts as
			// cleared only when that text equals "true".
			if (recentMode) {
				boolean cleared = info.getAttribute("cleared").equals("true");
				String clearedText = info.getAttribute("cleared");
				String str_game_id = info.getAttribute("game_id");
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(cleared ? 2131231231 : 2131231230);
			}
			else if (GameOptions.INSTANCE.clearedMark && SelectGameActivity.playInfoMap != null) {
				iv.setVisibility(View.VISIBLE);
				PlayInformation.PlayInfoItem item = (PlayInformation.PlayInfoItem)playInfoMap.get(info.getAttribute("game_id"));
				iv.setImageResource(item != null && item.clearCount > 0 ? 2131231231 : 2131231230);
			}
			else {
				iv.setVisibility(View.GONE);
			}

			return v;
		}
	}

	/**
	 * Game id to play record map, reloaded in onResume when clearedMark is on and read by every
	 * game-list adapter to draw cleared marks.
	 */
	public static HashMap playInfoMap;

	@Override
	public final void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Builds the top bar, sizes the panes, fills the category panel, restores the saved category,
	 * loads its games and wires the list click handlers.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131558677);

		// A static flag can survive from an earlier instance of this activity, so it is cleared
		// before any row can be tapped.
		itemClickBusy = false;

		// スケーリング対応
		categoryPanelWidth *= MyHelpers.getScaledDensity();
		// Each compound assignment multiplies by the float density and truncates back to int, so
		// an edge margin of 37 at density 2.0 becomes 74.
		gameListWidth *= MyHelpers.getScaledDensity();
		edgeMargin *= MyHelpers.getScaledDensity();
		
		// 上部バー
		TextView tv = (TextView)findViewById(2131362539);
		tv.setText("Select Game");

		ImageView iv = (ImageView)findViewById(2131362538);
		iv.setImageResource(2131230984);
		iv.setVisibility(View.VISIBLE);

		iv = (ImageView)findViewById(2131362536);
		iv.setImageResource(2131230990);
		iv.setVisibility(View.VISIBLE);

		// Runs after the scaling above, because updateLayout compares the scaled widths against
		// the window width.
		updateLayout(getResources().getConfiguration());

		// 設定読み込み
		SharedPreferences prefs = MyHelpers.getPrefs();
		// With nothing saved the favorites sort flag starts at 1.
		favoritesSort = prefs.getInt(KEY_FAVORITES_SORT, 1);

		// categories
		ArrayList<MyListItem> list = new ArrayList<MyListItem>();
		
		// Builds one list item per category code, keeping the categoryIds order; codes with no
		// matching case still get an item carrying only their type.
		for (int category : categoryIds) {
			MyListItem item = new MyListItem();
			item.setAttribute("type", String.valueOf(category));
			switch (category) {
				case 0:
					// The helper's return value is stored as the item's image attribute, which the
					// category adapter later parses as a drawable id.
					item.setAttribute("image", SolitaireHelpersKt.putStringResource(this, 2131886564, item, "game_name", 2131231240));
					break;
				case 1:
					item.setAttribute("image", SolitaireHelpersKt.putStringResource(this, 2131886667, item, "game_name", 2131231244));
					break;
				case 2:
					item.setAttribute("image", SolitaireHelpersKt.putStringResource(this, 2131886340, item, "game_name", 2131231233));
					break;
				case 3:
					item.setAttribute("image", SolitaireHelpersKt.putStringResource(this, 2131886347, item, "game_name", 2131231232));
					break;
				case 5:
					item.setAttribute("image", SolitaireHelpersKt.putStringResource(this, 2131886583, item, "game_name", 2131231222));
					break;
				case 6:
					item.setAttribute("image", SolitaireHelpersKt.putStringResource(this, 2131886829, item, "game_name", 2131231223));
					break;
				case 7:
					item.setAttribute("image", SolitaireHelpersKt.putStringResource(this, 2131886566, item, "game_name", 2131231232));
					break;
				case 8:
					item.setAttribute("image", SolitaireHelpersKt.putStringResource(this, 2131886569, item, "game_name", 2131231232));
					break;
				case 9:
					item.setAttribute("image", SolitaireHelpersKt.putStringResource(this, 2131886486, item, "game_name", 2131231232));
					break;
				case 10:
					item.setAttribute("image", SolitaireHelpersKt.putStringResource(this, 2131886483, item, "game_name", 2131231232));
					break;
				case 11:
					item.setAttribute("image", SolitaireHelpersKt.putStringResource(this, 2131886482, item, "game_name", 2131231232));
					break;
				case 12:
					item.setAttribute("image", SolitaireHelpersKt.putStringResource(this, 2131886273, item, "game_name", 2131231232));
					break;
				case 13:
					// The database is opened only on first use; if it still reports not ready,
					// item becomes null and this category is left out of the panel.
					if (DatabaseManager.databaseReady == null) {
						DatabaseManager.openManager().initDatabase();
					}
					if (!DatabaseManager.databaseReady) {
						// DatabaseManagerが起動できない場合, このカテゴリを追加しない
						item = null;
						break;
					}
					item.setAttribute("game_name", getString(2131886847));
					item.setAttribute("game_detail", getString(2131886848));
					item.setAttribute("image", String.valueOf(2131231254));
					break;
				case 14:
					item.setAttribute("image", SolitaireHelpersKt.putStringResource(this, 2131886128, item, "game_name", 2131231224));
					break;
				case 15:
					item.setAttribute("image", SolitaireHelpersKt.putStringResource(this, 2131886129, item, "game_name", 2131231241));
					break;
				case 16:
					item.setAttribute("game_name", getString(2131886481));
					break;
				case 17:
					item.setAttribute("image", SolitaireHelpersKt.putStringResource(this, 2131886374, item, "game_name", 2131231252));
					break;
				case 18:
					item.setAttribute("image", SolitaireHelpersKt.putStringResource(this, 2131886346, item, "game_name", 2131231252));
					break;
				case 19:
					item.setAttribute("image", SolitaireHelpersKt.putStringResource(this, 2131886200, item, "game_name", 2131231252));
					break;
				case 20:
					item.setAttribute("image", SolitaireHelpersKt.putStringResource(this, 2131886693, item, "game_name", 2131231252));
					break;
				case 21:
					item.setAttribute("image", SolitaireHelpersKt.putStringResource(this, 2131886850, item, "game_name", 2131231252));
					break;
				case 22:
					item.setAttribute("image", SolitaireHelpersKt.putStringResource(this, 2131886345, item, "game_name", 2131231252));
					break;
				case 23:
					item.setAttribute("image", SolitaireHelpersKt.putStringResource(this, 2131886626, item, "game_name", 2131231252));
					break;
				case 24:
					item.setAttribute("image", SolitaireHelpersKt.putStringResource(this, 2131886357, item, "game_name", 2131231252));
					break;
				case 25:
					item.setAttribute("image", SolitaireHelpersKt.putStringResource(this, 2131886624, item, "game_name", 2131231232));
					break;
				case 26:
					item.setAttribute("image", SolitaireHelpersKt.putStringResource(this, 2131886666, item, "game_name", 2131231232));
					break;
				default:
					break;
			}
			// A skipped category shifts every later row up by one, so selectedCategoryPos must
			// always be found by searching categoryList, never derived from the categoryIds index.
			if (item != null) {
				list.add(item);
			}
		}

		// The click handler and refreshGameList read this list instead of the adapter, so it must
		// stay the same list the adapter was built from.
		categoryList = list;
		Context applicationContext = getApplicationContext();
		CategoryListArrayAdapter adapter = new CategoryListArrayAdapter(applicationContext, 2131558450, list);
		adapter.layoutRes = 2131558450;
		adapter.inflater = (LayoutInflater)applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The adapter reads selectedCategoryPos from the activity through this reference.
		adapter.activityRef = new WeakReference(this);

		final ListView categoryListView = (ListView)findViewById(2131361984);
		categoryListView.setAdapter(adapter);
		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Category changes are ignored while a deal fetch is running, so the game list is
				// not replaced under a pending launch.
				if (loading) {
					return;
				}
				MyListItem item = (MyListItem)categoryList.get(position);

				AppBean.playSound("se_ok_l");

				int newCategory = Integer.valueOf(item.getAttribute("type"));

				// Type 16 opens an external view intent and leaves the current selection
				// unchanged.
				if (newCategory == 16) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=jp.co.ixvomex.solitaire&feature=search_result"));
					startActivity(i);
					return;
				}

				// Position and type are updated together before the redraw, so the highlight and
				// the new game list agree.
				selectedCategoryPos = position;
				selectedCategory = newCategory;

				((CategoryListArrayAdapter)categoryListView.getAdapter()).notifyDataSetChanged();

				refreshGameList(selectedCategory, true, false);

				hideCategoryPanel();

				// The chosen category goes to the default shared preferences, the same store
				// onCreate reads back below.
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyHelpers.currentActivity.getApplicationContext()).edit();
				editor.putInt("selectedCategory", selectedCategory);
				editor.commit();
			}
		});

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyHelpers.currentActivity.getApplicationContext());
		// Without a saved value the category defaults to 1, not the field's initial 14.
		selectedCategory = settings.getInt("selectedCategory", 1);

		// position of the saved category, or 14 when it is not in the list
		int pos = -1;
		// pos counts up in step with i, so a match at row 3 leaves pos at 3; if no row has the
		// saved type, for example because category 13 was dropped, position 14 is used.
		int i = 0;
		while (true) {
			if (i >= categoryList.size()) {
				pos = 14;
				break;
			}
			int type = Integer.valueOf(((MyListItem)categoryList.get(i)).getAttribute("type"));
			pos++;
			if (type == selectedCategory) {
				break;
			}
			i++;
		}
		selectedCategoryPos = pos;

		// Scrolls so the selected category sits about two rows down, for example row 5 puts row 3
		// at the top; rows 0 and 1 clamp to the top.
		categoryListView.setSelectionFromTop(Math.max(pos - 2, 0), 0);

		// Both flags are true so the list scrolls to the current game no matter which category was
		// restored.
		refreshGameList(selectedCategory, true, true);

		final ListView gl = (ListView)findViewById(2131362159);

		gl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The busy flag is checked and set in one block so only the first tap starts a
				// game; it stays set until onResume or a failed fetch clears it.
				if (loading) {
					return;
				}
				synchronized (this) {
					if (itemClickBusy) {
						return;
					}
					itemClickBusy = true;
				}
				GameOptions options = GameOptions.INSTANCE;
				boolean currentGameWinningDeals = options.currentGameWinningDeals;

				MyListItem item = (MyListItem)((GameListArrayAdapter)parent.getAdapter()).getItem(position);
				String gameId = item.getAttribute("game_id");

				// Any saved game in progress is discarded before the current game changes, here
				// and in every other launch path.
				if (options.savePlaying) {
					deleteFile("playingInfo");
					deleteFile("playingInfoS");
				}
				// The current game's winning-deals setting carries over to the new game; the
				// adapter is then redrawn so the highlight moves.
				GameOptions.setCurrentGame(gameId, currentGameWinningDeals);
				((GameListArrayAdapter)parent.getAdapter()).notifyDataSetChanged();

				// if this category is "recent", play with the game and deal
				if (selectedCategory == 26) {
					// A recent row with a deal number above zero is replayed by fetching that
					// deal; otherwise its stored card string is passed straight to the play
					// activity.
					int deal = Integer.valueOf(item.getAttribute("deal"));
					if (deal > 0) {
						loadWinningDeal(SelectGameActivity.this, gameId, deal, false);
					}
					else {
						String cards = item.getAttribute("random");
						if (options.savePlaying) {
							deleteFile("playingInfo");
							deleteFile("playingInfoS");
						}
						GameOptions.setCurrentGame(gameId, false);
						AppBean.playSound("se_ok_l");

						Intent intent = new Intent(SelectGameActivity.this, PlaySolitaireActivity.class);
						intent.putExtra("gameId", gameId);
						intent.putExtra("winningDealId", 0);
						intent.putExtra("cards", cards);
						startActivity(intent);

						GameUser.getInstance().countFirstFlowStep("K1st2_play", gameId);
					}
					return;
				}
				
				// Only a selected game is started; the recent path above has already returned.
				if (GameOptions.INSTANCE.currentGameId != null) {
					startGame(false);
				}
			}
		});
		
		registerForContextMenu(gl);

		// On a first launch in single-pane mode the category panel slides in after 300 ms, once
		// the layout has settled.
		if (!dualPaneFits && getIntent().getBooleanExtra("firstFlag", false)) {
			MyHelpers.mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showCategoryPanel();
				}
			}, 300L);
		}
	}

	public ArrayList categoryList;

	/**
	 * Sets the title from the category row at selectedCategoryPos, builds the game item list for
	 * category, swaps in a new adapter and optionally scrolls; repositionListView allows scrolling
	 * at all, and repositionGameList extends scrolling to the current game beyond categories 14
	 * and 15.
	 */
	public final void refreshGameList(int category, boolean repositionListView, boolean repositionGameList) {
		TextView title_text = (TextView)findViewById(2131362539);
		// Guards against a position past the end of categoryList, which the fallback position 14
		// can produce when categories were dropped; nothing is rebuilt then.
		if (selectedCategoryPos >= categoryList.size()) {
			return;
		}
		MyListItem item = (MyListItem)categoryList.get(selectedCategoryPos);
		title_text.setText(item.getAttribute("game_name"));
		
		ArrayList<MyListItem> list;

		if (category == 0) {
			Context appContext = MyHelpers.currentActivity.getApplicationContext();
			String[] gameNames = appContext.getResources().getStringArray(2130903044);
			String[] gameDetails = appContext.getResources().getStringArray(2130903041);
			String[] gameLinks = appContext.getResources().getStringArray(2130903043);
			list = new ArrayList<MyListItem>();
			// Walks the first 98 newest-first ids and keeps only games GameOptions knows about, so
			// this list can be shorter than 98.
			for (int i = 0; i < 98; i++) {
				String gameId = GameOptions.newestFirstGameIds[i];
				if (GameOptions.isKnownGame(gameId)) {
					MyListItem info = new MyListItem();
					info.setAttribute("game_id", gameId);
					// The game id, parsed as a number, indexes the name, detail and link string
					// arrays, so those arrays must have a slot for every id used.
					int index = Integer.valueOf(gameId);
					info.setAttribute("game_name", gameNames[index]);
					info.setAttribute("game_detail", gameDetails[index]);
					info.setAttribute("game_link", gameLinks[index]);
					list.add(info);
				}
			}
		}
		else if (category == 1) {
			list = GameOptions.sortedGameItems();
		}
		else if (category == 3) {
			Context appContext = MyHelpers.currentActivity.getApplicationContext();
			String[] gameNames = appContext.getResources().getStringArray(2130903044);
			String[] gameDetails = appContext.getResources().getStringArray(2130903041);
			String[] gameLinks = appContext.getResources().getStringArray(2130903043);
			list = new ArrayList<MyListItem>();
			// Builds the recommended list from the first 30 recommended ids without the known-game
			// filter used for category 0.
			for (int i = 0; i < 30; i++) {
				MyListItem info = new MyListItem();
				String gameId = GameOptions.recommendedGameIds[i];
				info.setAttribute("game_id", gameId);
				int index = Integer.valueOf(gameId);
				info.setAttribute("game_name", gameNames[index]);
				info.setAttribute("game_detail", gameDetails[index]);
				info.setAttribute("game_link", gameLinks[index]);
				list.add(info);
			}
		}
		else if (category == 2) {
			list = GameOptions.favoriteGameItems();
		}
		else if (category == 14) {
			list = GameOptions.allGameItems();
		}
		else if (category == 15) {
			list = GameOptions.getTopGameItems();
		}
		else if (category == 5) {
			list = Games.getGamesByCategory(1);
		}
		else if (category == 6) {
			list = Games.getGamesByCategory(2);
		}
		else if (category == 7) {
			list = PlayInformation.getUnplayedGames();
		}
		else if (category == 8) {
			list = PlayInformation.getUnclearedGames();
		}
		else if (category == 9) {
			list = PlayInformation.getPlayList(1);
		}
		else if (category == 10) {
			list = PlayInformation.getPlayList(2);
		}
		else if (category == 11) {
			list = PlayInformation.getPlayList(3);
		}
		else if (category == 12) {
			list = Games.buildGameList(Games.pyramidGameIds);
		}
		else if (category == 13) {
			list = Games.buildGameList(GameOptions.winnableGameIds);
		}
		else if (category == 17) {
			list = Games.buildGameList(Games.freecellGameIds);
		}
		else if (category == 18) {
			list = Games.buildGameList(Games.canfieldGameIds);
		}
		else if (category == 19) {
			list = Games.buildGameList(Games.yukonGameIds);
		}
		else if (category == 20) {
			list = Games.buildGameList(Games.miscGameIds);
		}
		else if (category == 21) {
			list = Games.buildGameList(Games.mixedGameIds);
		}
		else if (category == 22) {
			list = Games.buildGameList(Games.klondikeGameIds);
		}
		else if (category == 23) {
			list = Games.buildGameList(Games.spiderGameIds);
		}
		else if (category == 24) {
			list = GameOptions.getPickupGameItems();
		}
		else if (category == 25) {
			list = GameOptions.getFeaturedGameItems();
		}
		else if (category == 26) {
			// Recent items are loaded from the saved bundle only once per process; a missing
			// bundle or a failed cast leaves an empty list, which later plays can fill.
			if (PlayInformation.recentItems == null) {
				ArrayList<PlayInformation.RecentItem> savedRecentItems = null;
				Bundle bundle = MyHelpers.loadBundleFromFile("recentDeal");
				if (bundle != null) {
					try {
						savedRecentItems = (ArrayList<PlayInformation.RecentItem>)bundle.getSerializable("recentDeal");
					}
					catch (RuntimeException e2) {
						savedRecentItems = null;
					}
				}
				PlayInformation.recentItems = savedRecentItems == null ? new ArrayList<PlayInformation.RecentItem>() : savedRecentItems;
			}
			ArrayList<PlayInformation.RecentItem> recents = PlayInformation.recentItems;
			list = new ArrayList<MyListItem>();
			for (PlayInformation.RecentItem ri : recents) {
				MyListItem info = new MyListItem();
				info.setAttribute("game_id", ri.gameId);
				
				// An id outside the name array gets an empty name instead of an index error.
				int gameId = Integer.valueOf(ri.gameId);
				String[] gameNames = MyHelpers.currentActivity.getApplicationContext().getResources().getStringArray(2130903044);
				info.setAttribute("game_name", (gameId >= 0 && gameId < gameNames.length) ? gameNames[gameId] : "");
				info.setAttribute("date", ri.playDate);
				info.setAttribute("cleared", String.valueOf(ri.cleared));
				info.setAttribute("deal", String.valueOf(ri.serverDealNo));
				info.setAttribute("random", ri.deal);
				// The detail shows the deal number for server deals, or a fixed string for random
				// deals, followed by the play date.
				String addstr = ri.serverDealNo > 0 ? (getString(2131886236) + String.format("%d", ri.serverDealNo)) : getString(2131886655);
				info.setAttribute("game_detail", addstr + "   " + ri.playDate);
				
				// Inserting at index 0 reverses the stored order, so the last saved item is shown
				// first.
				list.add(0, info);
			}
		}
		else {
			list = new ArrayList<MyListItem>();
		}

		Context applicationContext = getApplicationContext();
		GameListArrayAdapter adapter = new GameListArrayAdapter(applicationContext, 2131558501, list);
		adapter.layoutRes = 2131558501;
		adapter.categoryId = selectedCategory;
		adapter.inflater = (LayoutInflater)applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final ListView gl = (ListView)findViewById(2131362159);
		gl.setAdapter(adapter);

		// Categories 14 and 15 always scroll to the current game; others do so only when
		// repositionGameList is set, and otherwise go to the top.
		if (repositionListView) {
			boolean reposition = false;
			switch (category) {
				case 14:
				case 15:
					reposition = true;
					break;
				default:
					if (repositionGameList) {
						reposition = true;
					}
					break;
			}
			if (reposition) {
				// scroll so that the row above the current game is at the top
				String selectedGame = GameOptions.INSTANCE.currentGameId;
				int pos = -1;
				boolean found = false;
				for (MyListItem info : list) {
					if (info.getAttribute("game_id").equals(selectedGame)) {
						gl.setSelectionFromTop(Math.max(pos, 0), 0);
						found = true;
						break;
					}
					pos++;
				}
				if (!found) {
					gl.setSelectionFromTop(0, 0);
				}
			}
			else {
				gl.setSelectionFromTop(0, 0);
			}
		}
		
		// The empty-favorites message appears only on a user-driven refresh, so toggling the sort
		// or removing a favorite does not show it again.
		if (repositionListView && category == 2 && list.size() <= 0) {
			MyHelpers.showMessageRes(2131886496);
		}
	}
	
	// prompt dialog
	
	public final void promptDealNumber(final String gameId) {
		// Shows a numeric input dialog; Play sends the number to loadWinningDeal with fromPrompt
		// set, so a failed fetch reopens this same dialog.
		final EditText et = new EditText(this);
		et.setInputType(InputType.TYPE_CLASS_NUMBER);
		et.setTextColor(Color.BLACK);

		final AlertDialog p = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setTitle(getString(2131886701))
			.setView(et)
			.setPositiveButton("Play", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// Empty or too-long input fails to parse and shows the invalid-deal
						// message instead of fetching.
						int deal = Integer.valueOf(et.getText().toString());
						loadWinningDeal(SelectGameActivity.this, gameId, deal, true);
					}
					catch (NumberFormatException e) {
						MyHelpers.showMessage(getString(2131886278));
					}
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
				}
			})
			.create();

		// Forces the soft keyboard open as soon as the field gains focus, since the dialog would
		// otherwise open without it.
		et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					p.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				}
			}
		});

		p.show();
	}
	
	/**
	 * Fetches the deal from the server and launches it; loading and the progress bar stay on until
	 * a callback resets them on the UI thread. fromPrompt decides whether an error reopens the
	 * prompt or releases itemClickBusy.
	 */
	public static void loadWinningDeal(final SelectGameActivity activity, final String gameId, final int dealNo, final boolean fromPrompt) {
		// Zero and negative numbers are rejected locally with the same message a 404 from the
		// server produces.
		if (dealNo <= 0) {
			MyHelpers.showMessage(activity.getString(2131886278));
			return;
		}
		
		final ProgressBar pb = (ProgressBar)activity.findViewById(2131362610);
		pb.setVisibility(ProgressBar.VISIBLE);
		activity.loading = true;

		AWapiOnRequestResultListener<HashMap<String, String>> listener = new AWapiOnRequestResultListener<HashMap<String, String>>() {
			@Override
			public void onError(int errorCode, final int status) {
				// The callback may run off the main thread, so all view and field updates are
				// posted to the UI thread.
				final Runnable task = new Runnable() {
					@Override
					public void run() {
						activity.loading = false;
						pb.setVisibility(ProgressBar.INVISIBLE);
						// A 404 means the deal does not exist; every other status shows the
						// general failure message.
						if (status == 404) {
							MyHelpers.showMessage(activity.getString(2131886278));
						}
						else {
							MyHelpers.showMessage(activity.getString(2131886279));
						}
						// After a prompt failure the user is asked again; after a tap from the
						// recent list the busy flag is released so another row can be chosen.
						if (fromPrompt) {
							activity.promptDealNumber(gameId);
						}
						else {
							itemClickBusy = false;
						}
					}
				};
				activity.runOnUiThread(task);
			}
			@Override
			public void onResponse(int statusCode, final HashMap<String, String> data) {
				final Runnable task = new Runnable() {
					@Override
					public void run() {
						activity.loading = false;
						pb.setVisibility(ProgressBar.INVISIBLE);

						String responseGameId = data.get("gameId");
						// When the server returns a deal for a different game, the launch goes
						// ahead only if that game is winnable and appears among the first 131 ids
						// of allGameIds; otherwise the invalid-deal message is shown.
						if (!gameId.equals(responseGameId)) {
							if (GameOptions.isWinnableGame(responseGameId)) {
								int selectedGameIndex = -1;
								for (int i = 0; i < 131; i++) {
									if (GameOptions.allGameIds[i].equals(responseGameId)) {
										selectedGameIndex = i;
										break;
									}
								}
								if (selectedGameIndex >= 0) {
									MyListItem item = GameOptions.buildGameItem(selectedGameIndex);
									String fromGameName = item.getAttribute("game_name");
									// The game name fills both format arguments, and the formatted
									// text is passed with the launch task to
									// MyHelpers.postRunnableWithTag.
									String toGameName = activity.getString(2131886276, fromGameName, fromGameName);
									
									final Runnable task2 = new Runnable() {
										@Override
										public void run() {
											String gameId = data.get("gameId");
											launchGame(activity, gameId, data);
										}
									};
									MyHelpers.postRunnableWithTag(task2, toGameName);
									return;
								}
							}
							MyHelpers.showMessage(activity.getString(2131886278));
							return;
						}

						launchGame(activity, gameId, data);
					}
				};
				activity.runOnUiThread(task);
			}
		};
		WinningDealsManager.fetchGameData(gameId, dealNo, listener);
	}
	
	/**
	 * Starts play for a fetched deal: discards any saved game, marks gameId current with winning
	 * deals on, and passes the deal id and card string from the response.
	 */
	public static void launchGame(final SelectGameActivity activity, final String gameId, HashMap<String, String> data) {
		if (GameOptions.INSTANCE.savePlaying) {
			activity.deleteFile("playingInfo");
			activity.deleteFile("playingInfoS");
		}
		GameOptions.setCurrentGame(gameId, true);

		AppBean.playSound("se_ok_l");
		
		Intent intent = new Intent(activity, PlaySolitaireActivity.class);
		intent.putExtra("gameId", gameId);
		// The response must contain a numeric "dealId"; the parse fails otherwise.
		intent.putExtra("winningDealId", Integer.valueOf(data.get("dealId")));
		intent.putExtra("cards", data.get("cards"));
		activity.startActivity(intent);

		GameUser.getInstance().countFirstFlowStep("K1st2_play", gameId);
	}

	// panel animation

	public final void showCategoryPanel() {
		// Slides the dock right to uncover the category panel over 700 ms, moving its left margin
		// from the current left edge to categoryPanelWidth.
		if (categoryPanelOpen) {
			return;
		}
		categoryPanelOpen = true;

		final View panel = findViewById(2131362689);
		int panelLeft0 = panel.getLeft();
		panelLeft = panelLeft0;
		// Distance to travel: with the dock at 37 and a panel width of 280, it moves 243 to the
		// right.
		int toRight = categoryPanelWidth - panelLeft0;
		findViewById(2131362154).setVisibility(View.VISIBLE);
		findViewById(2131361982).setVisibility(View.GONE);
		// the edge shade would lie across the open category panel
		findViewById(2131362536).setVisibility(View.GONE);

		// The dock is switched from right gravity to an explicit left margin so the margin can be
		// animated from its current spot.
		final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)panel.getLayoutParams();
		final int lm = panelLeft0;
		lp.leftMargin = lm;
		lp.gravity = Gravity.NO_GRAVITY;
		panel.setLayoutParams(lp);

		final Scroller scroller = new Scroller(panel.getContext());
		scroller.startScroll(0, 0, toRight, 0, 700);

		panel.post(new Runnable() {
			@Override
			public void run() {
				// Each frame applies the scroller offset to the margin and reposts itself while
				// the scroller reports more motion.
				if (scroller.isFinished()) {
					return;
				}
				boolean more = scroller.computeScrollOffset();
				int x = scroller.getCurrX();
				lp.leftMargin = lm + x;
				panel.setLayoutParams(lp);
				if (more) {
					panel.post(this);
				}
			}
		});
	}
	
	/**
	 * Slides the dock back over the category panel, then restores right gravity with a zero
	 * margin; in dual-pane mode the panel stays open.
	 */
	public final void hideCategoryPanel() {
		if (categoryPanelOpen && !dualPaneFits) {
			categoryPanelOpen = false;

			final View panel = findViewById(2131362689);
			// Reverses the opening move by the same distance, using the left edge saved in
			// showCategoryPanel.
			int fromRight = categoryPanelWidth - panelLeft;
			findViewById(2131362154).setVisibility(View.GONE);
			findViewById(2131361982).setVisibility(View.VISIBLE);

			final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)panel.getLayoutParams();
			// Starts from the margin as it stands, so hiding part-way through an opening animation
			// still moves by the full distance.
			final int lm = lp.leftMargin;

			final Scroller scroller = new Scroller(panel.getContext());
			scroller.startScroll(0, 0, -fromRight, 0, 700);

			panel.post(new Runnable() {
				@Override
				public void run() {
					// The final frame restores the right-aligned layout and shows the shade again,
					// which showCategoryPanel hid.
					if (scroller.isFinished()) {
						lp.leftMargin = 0;
						lp.gravity = Gravity.RIGHT;
						panel.setLayoutParams(lp);
						findViewById(2131362536).setVisibility(View.VISIBLE);
						return;
					}
					boolean more = scroller.computeScrollOffset();
					int x = scroller.getCurrX();
					lp.leftMargin = lm + x;
					panel.setLayoutParams(lp);
					if (more) {
						panel.post(this);
					}
				}
			});
		}
	}

	/**
	 * Picks dual-pane or single-pane layout from the window width and sizes the dock, the panel
	 * and the shade; the category panel always ends up reported closed.
	 */
	public final void updateLayout(Configuration newConfig) {
		MyBaseActivity.updateOrientation(newConfig.orientation);

		int windowWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		final View panelCore = findViewById(2131361981);
		final View panelDock = findViewById(2131362689);
		final View panelShades = findViewById(2131362536);
		final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)panelDock.getLayoutParams();

		int ww = windowWidth;
		boolean wide = MyHelpers.isWideScreen();
		if (wide) {
			// On wide screens the panel takes the smaller of 42% of the window and 280 scaled: a
			// 1000 px window at density 1 gives min(420, 280) = 280, leaving 720 for the games.
			int desiredWidth = (int)Math.min(ww * 0.42f, 280f * MyHelpers.getScaledDensity());
			categoryPanelWidth = desiredWidth;
			gameListWidth = windowWidth - desiredWidth;
			FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams)panelCore.getLayoutParams();
			lp2.width = categoryPanelWidth;
			panelCore.setLayoutParams(lp2);
		}
		findViewById(2131362154).setVisibility(View.GONE);
		findViewById(2131361982).setVisibility(View.GONE);

		String.format("adjust category %d %d %d", ww, panelCore.getWidth(), panelDock.getWidth());

		// Both panes fit when their widths add up to no more than the window; 280 + 720 in a 1000
		// px window leaves 0 free and fits.
		int categoryListAndGameList = gameListWidth + categoryPanelWidth;
		int freeSpace = ww - categoryListAndGameList;
		boolean fit = dualPaneFits = freeSpace >= 0;
		categoryPanelOpen = false;
		lp.gravity = Gravity.RIGHT;

		if (fit) {
			// dual
			panelShades.setVisibility(View.GONE);
			lp.leftMargin = categoryPanelWidth;
			String.format("mOpenedCategoryListAndGameList %d %d %d", lp.leftMargin, gameListWidth, freeSpace);
			// In dual mode the dock starts right of the panel and absorbs any leftover width.
			lp.width = gameListWidth + Math.max(0, freeSpace);
		}
		else {
			// shrink
			panelShades.setVisibility(View.VISIBLE);

			lp.leftMargin = 0;
			// In single mode the dock covers the panel; at density 2, widths 560 and 640 in a 720
			// px window do not fit, and 720 >= 640 + 74 widens the dock to 720 - 74 = 646.
			lp.width = Math.min(gameListWidth, windowWidth);

			if (ww >= gameListWidth + edgeMargin) {
				lp.width = ww - edgeMargin;
				findViewById(2131361982).setVisibility(View.VISIBLE);
			}
			// The shade offset is 15 scaled units when the window is wider than the game list and
			// 5 otherwise, so 30 px in the 720 px example.
			int x = ww > gameListWidth ? 15 : 5;
			
			int m = (int)(x * MyHelpers.getScaledDensity());
			FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams)panelShades.getLayoutParams();
			lp2.leftMargin = m;
			panelShades.setLayoutParams(lp2);
		}
		panelDock.setLayoutParams(lp);
	}
	
	// Menu

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Re-runs the layout so rotation can switch between dual and single pane.
		super.onConfigurationChanged(newConfig);
		updateLayout(newConfig);
	}

	/**
	 * The back button of this screen toggles the category panel instead of leaving.
	 */
	@Override
	public void onClickBack(View v) {
		AppBean.playSound("se_ok_s");
		if (categoryPanelOpen) {
			hideCategoryPanel();
		}
		else {
			showCategoryPanel();
		}
	}

	/**
	 * Leaves the screen using the base class's back handling.
	 */
	public void onClickHome(View v) {
		super.onClickBack(v);
	}

	/**
	 * Shows the play menu for the current game: start, a store link, help, and, only in the
	 * favorites category, a sort toggle.
	 */
	public void onClickPlay(View v) {
		if (loading) {
			return;
		}
		MyListItem item = GameOptions.findGameItem(GameOptions.INSTANCE.currentGameId);
		String gameName = item.getAttribute("game_name");

		final String[] itemsAll = new String[4];
		Resources r = getResources();
		itemsAll[0] = String.format(r.getString(2131886109), gameName);
		itemsAll[1] = r.getString(2131886110);
		itemsAll[2] = r.getString(2131886471);
		itemsAll[3] = r.getString(favoritesSort == 1 ? 2131886341 : 2131886342);

		// The first three entries keep the same order in both arrays, so whichButton matches the
		// cases below whether or not the sort toggle is present.
		String[] items = selectedCategory != 2 ? new String[]{itemsAll[0], itemsAll[1], itemsAll[2]} : itemsAll;

		AppBean.playSound("se_ok_s");

		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int whichButton){
				String.format("select %d", whichButton);
				
				SelectGameActivity a = SelectGameActivity.this;

				switch (whichButton) {
					case 0:
						if (GameOptions.INSTANCE.currentGameId != null) {
							a.startGame(false);
						}
						break;
					case 1: {
						AppBean.playSound("se_ok_s");
			    		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=jp.co.ixvomex.solitairel"));
			    		a.startActivity(i);
			    		break;
					}
					case 2: {
						AppBean.playSound("se_ok_s");
						Intent intent = new Intent(a, HelpActivity.class);
						a.startActivity(intent);
						break;
					}
					case 3:
						// Flips the sort flag between 1 and 0, saves it, and rebuilds the
						// favorites list without scrolling.
						a.favoritesSort = a.favoritesSort == 1 ? 0 : 1;

						SharedPreferences.Editor editor = MyHelpers.getPrefs().edit();
						editor.putInt(KEY_FAVORITES_SORT, a.favoritesSort);
						editor.commit();

						a.refreshGameList(a.selectedCategory, false, false);
						break;
				}
			}
		}).show();
	}

	// context menu

	private static final int MENU_ADD_FAVORITES = 0;
	/**
	 * Item ids for the game-list context menu, dispatched in onContextItemSelected.
	 */
	private static final int MENU_REMOVE_FAVORITES = 1;
	private static final int MENU_SHOW_MANUAL = 2;
	private static final int MENU_SHOW_HISCORES = 3;
	private static final int MENU_DEMO = 4;
	private static final int MENU_DEAL_NUMBER = 5;

	/**
	 * Builds the menu for a long-pressed game row; it is skipped while a game launch is pending.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (itemClickBusy) {
			return;
		}
		int viewId = v.getId();
		if (viewId == 2131362159) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			MyListItem item = (MyListItem)((GameListArrayAdapter)((ListView)v).getAdapter()).getItem(info.position);
			String gameName = item.getAttribute("game_name");
			String gameId = item.getAttribute("game_id");

			menu.setHeaderTitle(gameName);

			menu.add(0, MENU_SHOW_MANUAL, 0, 2131886471);

			// Offers either add or remove depending on whether the game is already a favorite.
			if (GameOptions.favoriteIds.indexOf(gameId) >= 0) {
				menu.add(0, MENU_REMOVE_FAVORITES, 0, 2131886668);
			}
			else {
				menu.add(0, MENU_ADD_FAVORITES, 0, 2131886112);
			}

			menu.add(0, MENU_SHOW_HISCORES, 0, 2131886466);
			
			if (DemoPlayData.findDemoData(gameId) != null) {
				menu.add(0, MENU_DEMO, 0, 2131886465);
			}
			
			if (GameOptions.isWinnableGame(gameId)) {
				menu.add(0, MENU_DEAL_NUMBER, 0, 2131886846);
			}
		}
	}

	/**
	 * Looks up the long-pressed row from the menu info and runs the chosen action; every item is
	 * reported handled.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int id = item.getItemId();

		ListView lv = (ListView)findViewById(2131362159);
		AdapterView.AdapterContextMenuInfo mii = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The row is read from the adapter in place when the menu opened, so this relies on the
		// list not having been rebuilt since.
		MyListItem listItem = (MyListItem)((GameListArrayAdapter)lv.getAdapter()).getItem(mii.position);

		if (id == MENU_ADD_FAVORITES) {
			String gameId1 = listItem.getAttribute("game_id");
			GameOptions.favoriteIds.add(gameId1);
			GameOptions.saveFavorites();
		}
		else if (id == MENU_REMOVE_FAVORITES) {
			String gameId1 = listItem.getAttribute("game_id");
			GameOptions.favoriteIds.remove(gameId1);
			GameOptions.saveFavorites();
			// Only the favorites category is rebuilt, so a removed game disappears from that list
			// at once.
			if (selectedCategory == 2) {
				refreshGameList(selectedCategory, false, false);
				((GameListArrayAdapter)lv.getAdapter()).notifyDataSetChanged();
			}
		}
		else if (id == MENU_SHOW_MANUAL) {
			MyListItem info2 = GameOptions.findGameItem(listItem.getAttribute("game_id"));
			String gameLink = info2.getAttribute("game_link");
			if (gameLink != null) {
				Intent intent = new Intent(this, HelpActivity.class);
				intent.putExtra("linkStr", gameLink);
				startActivity(intent);
			}
		}
		else if (id == MENU_SHOW_HISCORES) {
			Intent intent = new Intent(this, HiScoreActivity.class);
			intent.putExtra("noPlay", true);
			intent.putExtra("gameId", listItem.getAttribute("game_id"));
			startActivity(intent);
		}
		else if (id == MENU_DEMO) {
			String gameId1 = listItem.getAttribute("game_id");

			// A demo replaces the current game like a normal launch, so any saved game in progress
			// is discarded first.
			if (GameOptions.INSTANCE.savePlaying) {
				deleteFile("playingInfo");
				deleteFile("playingInfoS");
			}
			GameOptions.setCurrentGame(gameId1, false);
			startDemoGame(gameId1);
		}
		else if (id == MENU_DEAL_NUMBER) {
			String gameId3 = listItem.getAttribute("game_id");
			promptDealNumber(gameId3);
		}

		return true;
	}
	
	/**
	 * Detaches both adapters before the activity is torn down.
	 */
	@Override
	public void onDestroy() {
		final ListView lv = (ListView)findViewById(2131361984);
		if (lv != null) {
			lv.setAdapter(null);
		}
		final ListView gl = (ListView)findViewById(2131362159);
		if (gl != null) {
			gl.setAdapter(null);
		}
		super.onDestroy();
	}
	
	/**
	 * Clears the busy flag left by the last launch, refreshes the layout and cleared marks, and
	 * updates the game list for changes made while playing.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		itemClickBusy = false;

		updateLayout(getResources().getConfiguration());

		// When clearedMark is off, the map is not reloaded and the adapters hide the marks.
		if (GameOptions.INSTANCE.clearedMark) {
			playInfoMap = PlayInformation.getPlayInfoMap();
		}
		
		// Recent, unplayed, uncleared and play-list categories depend on play records, so they are
		// rebuilt; other lists are only redrawn to move the highlight and update the marks.
		switch (selectedCategory) {
			case 26:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
				refreshGameList(selectedCategory, false, false);
				break;
			default:
				ListView lv = (ListView)findViewById(2131362159);
				((GameListArrayAdapter)lv.getAdapter()).notifyDataSetChanged();
				break;
		}

		onStartAd();

		GameUser.getInstance().completeFirstFlow("K1st2_select");
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}

/*
 * Keeps per-game play statistics and a list of recently played deals in files through MyHelpers,
 * and builds lists of games for display from them. Statistics live in a map keyed by game id,
 * which getPlayInfoMap reads fresh on each call. recordPlay updates one entry, and savePlayInfo
 * writes the whole map back and tells the backup agent. The recent deal list is loaded once into a
 * static field and rewritten in full on each addRecent. The list builders turn entries into
 * MyListItem rows with a game_id attribute and pass them to GameOptions.applyGameNames.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.manager.MyBackupAgent;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;

public abstract class PlayInformation {
	
	public static class RecentItem implements Serializable {
		private static final long serialVersionUID = 2828217478973505046L;
		public String gameId;
		public int serverDealNo;
		public String deal;
		public boolean cleared;
		public String playDate;
		public RecentItem(String gameId, int serverDealNo, String deal, boolean cleared) {
			this.gameId = gameId;
			this.serverDealNo = serverDealNo;
			this.deal = deal;
			this.cleared = cleared;
			final Date date = new Date();
			final Handler mainHandler = MyHelpers.mainHandler;
			playDate = new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN).format(date);
		}
	}
	
	public static class PlayInfoItem implements Serializable {
		private static final long serialVersionUID = 597988802090912785L;
		public final String gameId;
		public int playCount;
		public int clearCount;
		public long totalTime;
		public int streak;
		public int bestStreak;
		public int maxScore;
		public int minScore;
		public int spare1;
		public int spare2;
		public PlayInfoItem(String gameId) {
			this.gameId = gameId;
		}
	}
	
	public static class PlayInfoItemAll extends PlayInfoItem {
		private static final long serialVersionUID = 7499455086031087862L;
		public String extraInfo;
		protected PlayInfoItemAll() {
			super(null);
		}
	}
	
	public static ArrayList<RecentItem> recentItems;
	/**
	 * Records a deal as the newest recent entry. A matching earlier entry is taken out first and
	 * its cleared flag kept, so replaying a cleared deal does not lose that mark; the list holds
	 * at most 300 entries.
	 */
	public static void addRecent(String game_id, int serverDealNo, String deal, boolean cleared) {
		if (recentItems == null) {
			Bundle data = MyHelpers.loadBundleFromFile("recentDeal");
			@SuppressWarnings("unchecked")
			ArrayList<RecentItem> tmpItems = null;
			if (data != null) {
				try {
					tmpItems = (ArrayList<RecentItem>)data.getSerializable("recentDeal");
				} catch (RuntimeException e) {
					tmpItems = null;
				}
			}
			if (tmpItems == null) {
				recentItems = new ArrayList<RecentItem>();
			} else {
				recentItems = tmpItems;
			}
		}
		// Deals with a server number are matched by number alone, so their deal string is dropped;
		// others match on the number and an equal deal string, or both null.
		if (serverDealNo > 0) {
			deal = null;
		}
		for (int i = recentItems.size() - 1 ; i >= 0; i--) {
			RecentItem item = recentItems.get(i);
			if (item.serverDealNo == serverDealNo && (
				(item.deal == deal && deal == null) ||
				(item.deal != null && item.deal.equals(deal)))) {
				// Only the newest match is removed before the loop stops, so older duplicates
				// stay.
				recentItems.remove(item);
				cleared |= item.cleared;
				break;
			}
		}
		final RecentItem item = new RecentItem(game_id, serverDealNo, deal, cleared);
		recentItems.add(item);
		
		if (recentItems.size() > 300) {
			recentItems.remove(0);
		}
		final Bundle data = new Bundle();
		data.putSerializable("recentDeal", recentItems);
		MyHelpers.saveBundleToFile(data, "recentDeal");
	}
	
	public static ArrayList getPlayList(int sortMode) {
		final ArrayList<MyListItem> playedList = new ArrayList<MyListItem>();
		final HashMap<String, PlayInfoItem> playedInfo = getPlayInfoMap();
		final ArrayList<PlayInfoItem> playedInfoList = new ArrayList<PlayInfoItem>();
		playedInfoList.addAll(playedInfo.values());
		
		// remove undetermined array items
		for (PlayInfoItem item: playedInfoList) {
			if (item == null) {
				continue;
			}
			final String game_id = item.gameId; 
			if (game_id != null && game_id.equals("-1")) {
				playedInfoList.remove(item);
				break;
			}
		}
		
		// Any sortMode other than 1 to 3 keeps the map's iteration order.
		switch (sortMode) {
		case 1: // by play time
			Collections.sort(playedInfoList, new Comparator<PlayInfoItem>(){
				public int compare(PlayInfoItem obj0, PlayInfoItem obj1) {
					return Long.valueOf(obj1.totalTime).compareTo(Long.valueOf(obj0.totalTime));
				}
			});
			break;
		case 2: // by play count
			Collections.sort(playedInfoList, new Comparator<PlayInfoItem>(){
				public int compare(PlayInfoItem obj0, PlayInfoItem obj1) {
					int cmp = Integer.valueOf(obj1.playCount).compareTo(Integer.valueOf(obj0.playCount));
					if (cmp == 0) { //tie breaker by time
						cmp = Long.valueOf(obj1.totalTime).compareTo(Long.valueOf(obj0.totalTime));
					}
					return cmp;
				}
			});
			break;
		case 3: // by clear count
			Collections.sort(playedInfoList, new Comparator<PlayInfoItem>(){
				public int compare(PlayInfoItem obj0, PlayInfoItem obj1) {
					return Long.valueOf(obj1.clearCount).compareTo(Long.valueOf(obj0.clearCount));
				}
			});
			// After the descending sort, games never cleared sit at the end, so they are trimmed
			// from the back until a cleared one is met.
			for (int i = playedInfoList.size() - 1; i >= 0; i--) {
				if (playedInfoList.get(i).clearCount > 0) {
					break;
				}
				playedInfoList.remove(i);
			}
			break;
		}
		
		for (PlayInfoItem item: playedInfoList) {
			final MyListItem listItem = new MyListItem();
			listItem.setAttribute("game_id", item.gameId);
			int totalSeconds;
			// The detail splits totalTime as seconds into three parts: for 3725 it gives 1, then
			// (3725 - 3600) / 60 = 2, then 3725 % 60 = 5.
			totalSeconds = (int)item.totalTime / 60 / 60;
			final String detailStr = MyHelpers.currentActivity.getString(R.string.played_stats_detail,
				item.playCount,
				item.clearCount,
				totalSeconds,
				(int)((item.totalTime - totalSeconds * 60 * 60) / 60),
				(int)item.totalTime % 60);
			listItem.setAttribute("game_detail", detailStr);
			playedList.add(listItem);
		}
		
		GameOptions.applyGameNames(playedList);
		return playedList;
	}
	
	public static ArrayList getUnplayedGames() {
		final ArrayList<MyListItem> playedList = new ArrayList<MyListItem>();
		final HashMap<String, PlayInfoItem> playedInfo = getPlayInfoMap();
		final String[] allGames = GameOptions.allGameIds;
		// Only the first 131 ids of allGameIds are checked, so the array must hold at least that
		// many.
		for (int i = 0; i < 131; i++) {
			final String gameID = allGames[i];
			if (playedInfo.get(gameID) == null) {
				final MyListItem listItem = new MyListItem();
				listItem.setAttribute("game_id", gameID);
				playedList.add(listItem);
			}
		}
		GameOptions.applyGameNames(playedList);
		// Rows are ordered by their game_name attribute, read after applyGameNames has run.
		Collections.sort(playedList, new Comparator<MyListItem>(){
			public int compare(MyListItem obj0, MyListItem obj1) {
				return obj0.getAttribute("game_name").compareTo(obj1.getAttribute("game_name"));
			}
		});
		return playedList;
	}
	
	public static ArrayList getUnclearedGames() {
		final ArrayList<MyListItem> playedList = new ArrayList<MyListItem>();
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyHelpers.currentActivity.getApplicationContext());
		final HashMap<String, PlayInfoItem> playedInfo = getPlayInfoMap();
		final String[] allGames = GameOptions.allGameIds;
		for (int i = 0; i < 131; i++) {
			final String gameID = allGames[i];
			// For games whose option is not enabled, a stored first high score counts as cleared
			// even without play statistics.
			if (!GameOptions.INSTANCE.isOptionEnabled(gameID)) {
				// skip if a high score is already stored
				if (settings.getInt(getHiscoreKey(0, gameID), 0) != 0) {
					continue;
				}
			}
			final PlayInfoItem item = playedInfo.get(gameID);
			if (item == null) { // not played
				final MyListItem listItem = new MyListItem();
				listItem.setAttribute("game_id", gameID);
				playedList.add(listItem);
			} else { // played?
				// An entry whose own id is "-1" is left out; other played games are listed only
				// while their clear count is zero or less.
				if (item.gameId == null || !item.gameId.equals("-1")) {
					if (item.clearCount <= 0) { // not cleared
						final MyListItem listItem = new MyListItem();
						listItem.setAttribute("game_id", gameID);
						playedList.add(listItem);
					}
				}
			}
		}
		GameOptions.applyGameNames(playedList);
		Collections.sort(playedList, new Comparator<MyListItem>(){
			public int compare(MyListItem obj0, MyListItem obj1) {
				return obj0.getAttribute("game_name").compareTo(obj1.getAttribute("game_name"));
			}
		});
		return playedList;
	}
	
	/**
	 * The key of the slot-th hi-score of a game; each score type other than 0 (time) keeps its own
	 * list.
	 */
	public static String getHiscoreKey(int slot, String gameID) {
		// Example: slot 0 of game "g1" gives "hiscore_g1_0" for score type 0 and "hiscore_g1_0_2"
		// for score type 2.
		final String key = String.format("hiscore_%s_%d", gameID, slot);
		final int scoreType = GameOptions.INSTANCE.scoreType;
		return scoreType == 0 ? key : key + "_" + scoreType;
	}
	
	/**
	 * Never returns null: a missing file or content of another type yields an empty map. Each call
	 * reads the file again, so changes to the map are kept only through savePlayInfo.
	 */
	public static HashMap<String, PlayInfoItem> getPlayInfoMap() {
		final Bundle data = MyHelpers.loadBundleFromFile("allPlayedInfo");
		HashMap<String, PlayInfoItem> list = null;
		//to avoid ClassCastException
		if (data != null) {
			try {
				@SuppressWarnings("unchecked")
				final HashMap<String, PlayInfoItem> list2 = (HashMap<String, PlayInfoItem>)data.getSerializable("playInfoList");
				list = list2;
			} catch (RuntimeException e) {
				list = null;
			}
		}
		if (list == null) {
			list = new HashMap<String, PlayInfoItem>();
		}
		return list;
	}
	public static void recordPlay(boolean cleared, String gameId, int dealNo, int score, long elapsedTime) {
		final HashMap<String, PlayInfoItem> playedInfo = getPlayInfoMap();

		PlayInfoItem info = playedInfo.get(gameId);
		if (info == null) {
			info = new PlayInfoItem(gameId);
			playedInfo.put(gameId, info);
		}
		++info.playCount;
		info.totalTime += elapsedTime;
		if (cleared) {
			++info.clearCount;
			// A minScore of zero or less counts as unset, so the first cleared score is taken as
			// it is: from 0, a score of 120 sets 120, and a later 90 lowers it to 90.
			if (info.minScore <= 0) {
				info.minScore = score;
			} else {
				info.minScore = Math.min(info.minScore, score);
			}
			info.maxScore = Math.max(info.maxScore, score);
			// Clears extend the current streak and may raise the best, while a loss resets only
			// the current one; a streak of 3 with a best of 5 becomes 4 and 5 on a clear, or 0 and
			// 5 on a loss.
			++info.streak;
			info.bestStreak = Math.max(info.streak, info.bestStreak);
		} else {
			info.streak = 0;
		}
		
		// The "-1" key is dropped on every save, so such an entry never survives a recorded play.
		playedInfo.remove("-1");
		
		savePlayInfo(playedInfo);
	}
	
	public static void savePlayInfo(final HashMap<String, PlayInfoItem> playedInfo) {
		final Bundle data = new Bundle();
		data.putSerializable("playInfoList", playedInfo);
		MyHelpers.saveBundleToFile(data, "allPlayedInfo");
		MyBackupAgent.notifyBackupDataChanged();
	}
	
	
}

/*
 * Holds game-wide values: the table layout counts, dimming alpha and colors, an analytics event
 * name, card-back drawable arrays and two mutable statics for the current theme and the drag
 * threshold.
 */
package jp.co.ixvomex.solitaire.common;

import android.graphics.Color;

import jp.co.ixvomex.solitaire.R;

/** @noinspection ALL */
abstract public class Constant {
	public final static int columnCount		= 6;
	public final static int stockPileCount	= 2;
	public final static int foundationCount	= 6;

	public static final float dimAlpha = 0.8F;
	public static final int blackDimColor = Color.rgb(0, 0, 0);
	public static final int whiteDimColor = Color.rgb(255, 255, 255);

	/**
	 * Mutable, unlike the final values around it; it starts at 0 until some code assigns it.
	 */
	public static int currentTheme;

	/**
	 * Distance in pixels a touch must move before it counts as a drag. 0 until the first drag
	 * measures it from the screen size.
	 */
	public static int minDragDistance;

	/**
	 * Scale of the open-card spacing when closed cards are drawn compacted.
	 */
	public static final float openSpacingRatio = 1.0F;

	public abstract static class Achievements {
	}

	public abstract class Ranking {
	}

	public abstract class Analyze {
	}

	public abstract class WinningDeals {
	}

	public abstract class DarkMode {
	}

	public static class Wall {
	}

	public static class AchievementItem {
	}

	public static class Campaign {
    }

	public static final class DailyCleared {
	}

	public static final class AnalyticsEvent {
		public static final String STAMP_GET_BRONZE = "daily_stamp_get_bronze";
	}

	public static final int[] defaultBackIds = {1};

	// クラシック背景
	public static final int[] cardBackIconsA = {
		R.drawable.card_back_classic1,
		R.drawable.card_back_classic3,
		R.drawable.card_back_classic5,
		R.drawable.card_back_classic7,
		R.drawable.card_back_classic9,
		R.drawable.card_back_classic11,
	};
	/**
	 * Matches cardBackIconsA index for index: A holds the six odd-numbered classic backs and B the
	 * six even-numbered ones.
	 */
	public static final int[] cardBackIconsB = {
		R.drawable.card_back_classic2,
		R.drawable.card_back_classic4,
		R.drawable.card_back_classic6,
		R.drawable.card_back_classic8,
		R.drawable.card_back_classic10,
		R.drawable.card_back_classic12,
	};
	/**
	 * Holds eight backs, a reordered subset of A and B that leaves out classic 1, 2, 5 and 6, so
	 * its indices do not line up with A or B.
	 */
	public static final int[] cardBackIconsC = {
		R.drawable.card_back_classic3,
		R.drawable.card_back_classic7,
		R.drawable.card_back_classic9,
		R.drawable.card_back_classic11,
		R.drawable.card_back_classic4,
		R.drawable.card_back_classic8,
		R.drawable.card_back_classic10,
		R.drawable.card_back_classic12,
	};

	public static class IOSRestoreItem {
	}
}

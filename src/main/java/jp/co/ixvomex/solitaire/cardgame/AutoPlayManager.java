/*
 * Records a game's moves as PlayItem entries and converts the list to text and back. Each entry
 * holds a source place, a target place, a card count and an animation group. Recording appends
 * entries at the tail of the list. Replay reads the head with nextItem and drops it with
 * removeHead.
 */
package jp.co.ixvomex.solitaire.cardgame;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The moves of one game, recorded while it is played and replayed by CardGame.runNextAutoPlay.
 * A card place is a list type, the index of the pile in that type ("row") and the index of the
 * card in the pile ("column"). The text form holds one item per ';', each the comma-separated
 * numbers fromType,fromRow,fromColumn,targetCount,toType,toRow,toColumn,animeTogether and, for a
 * move of two sources, from2Type,from2Row,from2Column.
 */
public class AutoPlayManager {

	/**
	 * Each coordinate is stored in one byte, so values above 127 wrap to negative. For example,
	 * column 200 is held as -56; format writes it as 200 by masking with 0xff, and parse casts 200
	 * back to the same -56.
	 */
	public static class CardItem implements Serializable {
		private static final long serialVersionUID = 1L;
		public byte type;
		public byte row;
		public byte column;

		public CardItem(int type, int row, int column) {
			this.type = (byte) type;
			this.row = (byte) row;
			this.column = (byte) column;
		}
	}

	public static class PlayItem implements Serializable {
		private static final long serialVersionUID = 1L;
		public CardItem from;
		public CardItem from2;
		public CardItem to;
		public int targetCount;
		public int animeTogether;
	}

	/**
	 * A raw list of PlayItem. The head is the next move to replay, and new moves are added at the
	 * tail.
	 */
	public ArrayList items = new ArrayList<PlayItem>();
	public boolean recording;

	/** The next item to replay, or null when none is left. */
	public final PlayItem nextItem() {
		return items.size() > 0 ? (PlayItem) items.get(0) : null;
	}

	/**
	 * remove(Object) drops the first entry equal to item. PlayItem does not override equals, so
	 * this is the same instance, normally the one nextItem returned.
	 */
	public final void removeHead(PlayItem item) {
		items.remove(item);
	}

	/**
	 * Undoes the last recorded move; an empty list is left unchanged.
	 */
	public final void removeLast() {
		if (items.size() > 0) {
			items.remove(items.size() - 1);
		}
	}

	public final void addMove(int fromType, int fromRow, int fromColumn, int count, int toType, int toRow,
			int toColumn) {
		// Plain moves get an animeTogether value of 0.
		addAnimatedMove(fromType, fromRow, fromColumn, count, toType, toRow, toColumn, 0);
	}

	/** A pair taken from two places and put together on a pile of list type 1. */
	public final void addDoubleMove(int fromType, int fromRow, int fromColumn, int from2Type, int from2Row,
			int from2Column, int toRow, int toColumn) {
		// The item is built with a count of 1 and a target type of 1. from2 is set only here, so
		// only double moves add the three extra numbers to the text form.
		PlayItem item = newItem(fromType, fromRow, fromColumn, 1, 1, toRow, toColumn, 0);
		item.from2 = new CardItem(from2Type, from2Row, from2Column);
		items.add(item);
	}

	/** A move that animates together with its neighbours; all zero counts marks the group's end. */
	public final void addAnimatedMove(int fromType, int fromRow, int fromColumn, int count, int toType, int toRow,
			int toColumn, int animeTogether) {
		items.add(newItem(fromType, fromRow, fromColumn, count, toType, toRow, toColumn, animeTogether));
	}

	private static PlayItem newItem(int fromType, int fromRow, int fromColumn, int count, int toType, int toRow,
			int toColumn, int animeTogether) {
		PlayItem item = new PlayItem();
		item.from = new CardItem(fromType, fromRow, fromColumn);
		item.to = new CardItem(toType, toRow, toColumn);
		item.targetCount = count;
		item.animeTogether = animeTogether;
		return item;
	}

	/** The text form of the recorded items, read back by parse. */
	public final String format() {
		StringBuilder sb = new StringBuilder();
		for (Object o : items) {
			PlayItem item = (PlayItem) o;
			// A ';' is written only between items, so a single item has no separator.
			if (sb.length() > 0) {
				sb.append(';');
			}
			// For example, a move of 3 cards from type 0, row 2, column 5 to type 1, row 4, column
			// 0 in group 0 becomes 0,2,5,3,1,4,0,0.
			sb.append(item.from.type).append(',').append(item.from.row).append(',').append(item.from.column & 0xff)
					.append(',').append(item.targetCount).append(',').append(item.to.type).append(',')
					.append(item.to.row).append(',').append(item.to.column & 0xff).append(',')
					.append(item.animeTogether);
			if (item.from2 != null) {
				sb.append(',').append(item.from2.type).append(',').append(item.from2.row).append(',')
						.append(item.from2.column & 0xff);
			}
		}
		return sb.toString();
	}

	/** Replaces the items with those of a text written by format. */
	public final void parse(String playData) {
		// Clearing the list first means that null or blank text leaves no items, never the old
		// moves.
		items.clear();
		if (playData == null) {
			return;
		}
		for (String part : playData.split(";")) {
			// Blank parts, such as the one after a trailing ';', are skipped.
			if (part.trim().length() == 0) {
				continue;
			}
			String[] f = part.split(",");
			int[] v = new int[f.length];
			for (int i = 0; i < f.length; i++) {
				// A field that is not a number throws NumberFormatException out of parse, and a
				// part with fewer than eight numbers throws ArrayIndexOutOfBoundsException. In
				// both cases the items parsed before it stay in the list.
				v[i] = Integer.parseInt(f[i].trim());
			}
			PlayItem item = newItem(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]);
			// A part with nine or ten numbers is read as a plain move, and its extra numbers are
			// ignored.
			if (v.length >= 11) {
				item.from2 = new CardItem(v[8], v[9], v[10]);
			}
			items.add(item);
		}
	}
}

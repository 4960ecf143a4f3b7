/*
 * Adds a row of free cells to the tableau game. moveCardToFreecell picks a cell and takes the card
 * out of its column or cell. It then puts the card in the target cell and records the move while
 * autoPlayManager is recording. Last, it queues the post-move auto-play check and redeal attempt
 * and animates the card to getFreecellPoint. getMoveTarget takes a free-cell card out of its cell
 * when it leaves, and buildPileMap exposes the cells under list type 4. The lists change before
 * the animation starts.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;
import android.util.SparseArray;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;

/**
 * Tableau games with a row of free cells (list type 4). Each free cell holds its base card at
 * index 0, so a cell is empty when its size is 1.
 */
public abstract class FreecellBase extends TableauBase {
	// Gap between neighbouring free cells and foundations, and the left edge of a centred row.
	public static int cardSpacing = 3;
	public static int columnOffset = 7;

	public int freecellCount = 4;
	public ArrayList<ArrayList<TCard>> freecells = new ArrayList<ArrayList<TCard>>();
	public ArrayList retryFreecell;
	// Origin of the free-cell row.
	public int originX;
	public int originY;
	// The upper row is laid out at the bottom of the screen.
	public boolean bottomLayout;

	public FreecellBase(CardGameView view, String gameId) {
		super(view, gameId);
	}

	public PointF getFreecellPoint(int index) {
		// Cells sit side by side from originX: if the standard width were 70, index 2 with originX
		// 10 lands at x = (70 + 3) * 2 + 10 = 156.
		return new PointF((TCard.getStandardWidth() + cardSpacing) * index + originX, originY);
	}

	@Override
	public PointF getFoundationPoint(int index) {
		return new PointF((TCard.getStandardWidth() + cardSpacing) * index + columnSpacing, stackLimitY);
	}

	/** A free-cell card sent home leaves its cell: returns {cell, row}. */
	@Override
	public int[] getMoveTarget(TCard card) {
		if (card.getListType() != 4) {
			return null;
		}
		ArrayList<TCard> cell = freecells.get(card.getListIndex());
		// The card's row is only looked up while recording; otherwise 0 is returned in its place.
		int[] from = {card.getListIndex(), autoPlayManager.recording ? cell.indexOf(card) : 0};
		cell.remove(card);
		return from;
	}

	@Override
	public SparseArray buildPileMap() {
		SparseArray map = super.buildPileMap();
		// Key 4 is added only when at least one cell exists.
		if (freecells.size() > 0) {
			map.put(4, freecells);
		}
		return map;
	}

	/**
	 * Moves the bottom card of a column (or a card of another cell) into a free cell: index -1
	 * takes the first empty cell. Returns false when that cell is taken or none is empty.
	 */
	public synchronized boolean moveCardToFreecell(final TCard card, int index) {
		if (index < 0) {
			for (int i = 0; i < freecells.size(); i++) {
				if (freecells.get(i).size() == 1) {
					index = i;
					break;
				}
			}
			if (index < 0) {
				return false;
			}
		} else if (freecells.get(index).size() != 1) {
			return false;
		}
		final int fromType = card.getListType();
		final int fromIndex = card.getListIndex();
		int fromRow = 0;
		int srcColumn = -1;
		if (fromType == 0) {
			ArrayList<TCard> column = columns.get(fromIndex);
			fromRow = column.indexOf(card);
			column.remove(card);
			// The card is removed first so the new last card can be made touchable; an emptied
			// column has no card to update.
			if (column.size() > 0) {
				column.get(column.size() - 1).touchable = true;
			}
			srcColumn = fromIndex;
		} else if (fromType == 4) {
			fromRow = freecells.get(fromIndex).indexOf(card);
			freecells.get(fromIndex).remove(card);
		} else {
			// A source other than a column or a cell returns false before any list has been
			// changed.
			return false;
		}
		card.setListTypeIndex(4, index);
		freecells.get(index).add(card);
		if (srcColumn >= 0) {
			// openColumnTop runs after the card is in its cell, so the column is already one card
			// shorter.
			openColumnTop(srcColumn);
		}
		if (autoPlayManager.recording) {
			autoPlayManager.addMove(fromType, fromIndex, fromRow, 1, 4, index, 1);
		}
		bringToFront(card);
		boardView.addEndAction(new Runnable() {
			public void run() {
				handleAutoPlayPostMove();
				tryRedeal();
			}
		});
		boardView.animateMove(card, getFreecellPoint(index).x, getFreecellPoint(index).y, 0.14f);
		return true;
	}
}

/*
 * Keeps game moves as units of items, one unit per player action, in a stack for undo and one for
 * redo. A unit is opened with pushUnit and filled through addUndoItem or getCurrentItems. It is
 * taken back with popUnit, which also sets the flags that send later items into the redo stack.
 * The methods work on undoList and redoList in place, so both must be set before use; save and
 * restore carry both through a Bundle.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import jp.co.ixvomex.solitaire.games.CardGame;

public class MyUndoManager<E> {
	
	public static class MyUndoUnit<E> implements Serializable {
		private static final long serialVersionUID = 832295822969666359L;
		public ArrayList<E> items = new ArrayList<E>();
		// where each move of the unit but the first begins in items, so that Redo replays the moves in
		// the order they were made
		public ArrayList<Integer> moveStarts = new ArrayList<Integer>();

		/**
		 * Puts the last count items, those of a later move, in front of the others, so that Undo
		 * takes that move back first.
		 */
		public final void moveToFront(int count) {
			// Example: items [a,b,c,d] with count 2 rotate to [c,d,a,b]; earlier starts shift by
			// 2, and 2 is put first, marking where the older move now begins.
			if (count <= 0 || count >= items.size()) {
				return;
			}
			Collections.rotate(items, count);
			for (int i = 0; i < moveStarts.size(); i++) {
				moveStarts.set(i, moveStarts.get(i) + count);
			}
			moveStarts.add(0, count);
		}
	}
	
	public ArrayList<MyUndoUnit<E>> undoList;
	public ArrayList<MyUndoUnit<E>> redoList;
	public boolean undoPerformed;
	public boolean justUndone;
	
	@SuppressWarnings("unchecked")
	public final void addUndoItem(CardGame.CardUndoItem item) {
		// While an undo is in effect, new items describe how to redo it; if the target stack has
		// no unit, the item is dropped.
		final ArrayList<MyUndoUnit<E>> list = undoPerformed? redoList: undoList;
		if (list.size() <= 0) {
			return;
		}
		// A fresh move recorded outside an undo makes the redo history stale, so it is cleared.
		if (list == undoList && !justUndone && redoList.size() > 0) {
			redoList.clear();
		}
		final MyUndoUnit unit = list.get(list.size() - 1);
		unit.items.add(item);
	}
	public final ArrayList<E> getCurrentItems() {
		if (undoList.size() < 1) {
			final MyUndoUnit<E> unit= new MyUndoUnit<E>();
			undoList.add(unit);
		}
		final MyUndoUnit<E> unit = undoList.get(undoList.size() - 1);
		return unit.items;
	}
	
	@SuppressWarnings("unchecked")
	public final void collapseTo(int unitMax) {
		int curUnitSize = undoList.size();
		if (curUnitSize <= unitMax) {
			return;
		}
		// Example: with five units and unitMax 2, units 3 and 4 are folded into unit 2 and then
		// removed from the end, leaving three units.
		final MyUndoUnit<E> targetUnit = undoList.get(unitMax);
		// each later unit goes in front of the earlier ones, its moves kept apart
		for (int i = unitMax + 1; i < curUnitSize; i++) {
			MyUndoUnit<E> unit = undoList.get(i);
			targetUnit.items.addAll(unit.items);
			targetUnit.moveToFront(unit.items.size());
			targetUnit.moveStarts.addAll(0, unit.moveStarts);
		}
		for (int i = unitMax + 1; i < curUnitSize; i++) {
			undoList.remove(unitMax + 1);
		}
	}
	@SuppressWarnings("unchecked")
	public final void pushUnit() {
		if (undoList.size() > 0) {
			final MyUndoUnit<E> unit = undoList.get(undoList.size() - 1);
			if (unit.items.size() == 0) {
				// avoid redundant operations
				return;
			}
		}
		final MyUndoUnit<E> unit = new MyUndoUnit<E>();
		undoList.add(unit);
	}

    @SuppressWarnings("unchecked")
	public final void restore(Bundle savedInstanceState) {
		ArrayList<MyUndoUnit<E>> undoList = (ArrayList<MyUndoUnit<E>>)savedInstanceState.getSerializable("undo");
		if (undoList != null) {
			this.undoList = undoList;
			redoList = (ArrayList<MyUndoUnit<E>>)savedInstanceState.getSerializable("redo");
		} else {
			reset();
		}
	}
	public final void save(Bundle outState) {
		outState.putSerializable("undo", undoList);
		outState.putSerializable("redo", redoList);
	}
	
	public final MyUndoUnit<E> popUnit() {
		int unitSize = undoList.size();
		if (unitSize <= 0) {
			return null;
		}
		MyUndoUnit<E> unit = undoList.remove(unitSize - 1);
		if (unit == null) {
			return null;
		}
		// An empty top unit is only the one pushUnit left open, so the unit before it, now at the
		// end, is the one undone.
		if (unit.items.size() <= 0) {
			if (undoList.size() > 0) {
				unit = undoList.remove(unitSize - 2);
			}
		}
		undoPerformed = true;
		justUndone = true;
		// prepare redo list
		int redoUnitSize = redoList.size();
		MyUndoUnit<E> redoUnit;
		// Opens an empty redo unit for the items that undoing adds, unless one is already waiting
		// at the end.
		if ((redoUnitSize <= 0) ||
			(redoList.get(redoUnitSize - 1).items.size() != 0)) {
			redoUnit = new MyUndoUnit<E>();
			redoList.add(redoUnit);
		}
		return unit;
	}
	
	public final void reset() {
		undoList.clear();
		redoList.clear();
		pushUnit();
	}
}

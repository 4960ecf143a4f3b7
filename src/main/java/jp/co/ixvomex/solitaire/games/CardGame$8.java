/*
 * Runs one automatic card move for an auto-play step. While holding the game's lock, it moves each
 * card from its source list into its destination list and works out a destination point for each
 * card. It then either starts the animation at once or, for grouped moves, records the first card
 * and its point in the game's pending lists. The CardGame$8$1 callback is registered as the board
 * view's end action when animeTogether is 0, and is run directly once the lock is released
 * otherwise. Nothing happens if the board view is null.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;
import android.util.SparseArray;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.cardgame.UIBaseView;

/**
 * カードの移動処理
 */
class CardGame$8 implements Runnable {
    public final CardGame game;
    public final AutoPlayManager.PlayItem playItem;
    public final ArrayList cards;
    public final ArrayList targetList;
    public final ArrayList sourceList;
    /**
     * An extra list the cards are also removed from. It is skipped when it is null or is the same
     * list as sourceList.
     */
    public final ArrayList otherList;
    /**
     * Per-type lists of card lists. They are used only when targetList is null, to pick a
     * destination by type and index.
     */
    public final SparseArray listsByType;

    public CardGame$8(CardGame game, AutoPlayManager.PlayItem playItem, ArrayList cards, ArrayList targetList,
            ArrayList sourceList, ArrayList otherList, SparseArray listsByType) {
        this.game = game;
        this.playItem = playItem;
        this.cards = cards;
        this.targetList = targetList;
        this.sourceList = sourceList;
        this.otherList = otherList;
        this.listsByType = listsByType;
    }

    @Override
    public final void run() {
        // Declared outside the lock so the callback can be run after the synchronized block ends.
        CardGame$8$1 onFinished;
        synchronized (this.game) {
            if (this.game.boardView == null) {
                return;
            }
            // Gets one point per card, row 101 cards included, so index 0 always matches the first
            // card.
            ArrayList points = new ArrayList<>();
            // Destination column, masked to its low 8 bits. It advances by one for each card not
            // sent to row 101, giving getAutoPlayTarget consecutive columns.
            int column = this.playItem.to.column & 0xff;
            PointF point = null;
            int order = -1;
            for (TCard card : (ArrayList<TCard>) cards) {
                AutoPlayManager.PlayItem item = this.playItem;
                // For a row 101 destination the card is appended as it is and keeps its current
                // point. Neither order nor column advances.
                if (item.to.row == 101) {
                    this.targetList.add(card);
                    point = card.getPoint();
                    points.add(point);
                    continue;
                }
                // With animeTogether 2 the card stays in the source list here; it is queued in
                // autoPlayAdds below with its source and target lists.
                if (item.animeTogether != 2) {
                    this.sourceList.remove(card);
                }
                ArrayList other = this.otherList;
                if (other != null && this.sourceList != other) {
                    other.remove(card);
                }
                // Counts the moved cards from 0; it picks the destination index when targetList is
                // null.
                order++;
                ArrayList target = this.targetList;
                if (target == null) {
                    int index = this.game.getTargetIndex(this.playItem.targetCount, order);
                    ArrayList list = (ArrayList) ((ArrayList) this.listsByType.get(this.playItem.to.type)).get(index);
                    list.add(card);
                    card.setListTypeIndex(this.playItem.to.type, index);
                    if (card.getListType() == 3) {
                        card.setValue1(index);
                    }
                    // The card's position is its new last index in the chosen list.
                    point = this.game.getTargetPoint(card, this.playItem.to.type, index, list.size() - 1);
                } else {
                    AutoPlayManager.PlayItem item1 = this.playItem;
                    if (item1.animeTogether == 2) {
                        // 一緒に動かす場合は後でまとめて追加する
                        CardGame game = this.game;
                        if (game.autoPlayAdds == null) {
                            game.autoPlayAdds = new ArrayList<>();
                        }
                        ArrayList pending = this.game.autoPlayAdds;
                        ArrayList toList = this.targetList;
                        ArrayList fromList = this.sourceList;
                        CardGame.AutoPlayAddItem addItem = new CardGame.AutoPlayAddItem();
                        addItem.destination = toList;
                        addItem.card = card;
                        addItem.source = fromList;
                        pending.add(addItem);
                    } else if (this.game.insertAtColumn) {
                        // Every card is inserted at the same index, so each later card lands
                        // before the ones inserted earlier.
                        target.add(item1.to.column, card);
                    } else {
                        target.add(card);
                    }
                    AutoPlayManager.CardItem to = this.playItem.to;
                    card.setListTypeIndex(to.type, to.row);
                    this.game.setCardValue(card, this.playItem.to.column);
                    if (card.getListType() == 3) {
                        card.setValue1(order);
                    }
                    // The previous card's target point is passed in along with the advancing
                    // column.
                    point = this.game.getAutoPlayTarget(this.playItem, column, point, card);
                }
                column++;
                points.add(point);
            }
            CardGame game = this.game;
            AutoPlayManager.PlayItem item = this.playItem;
            game.addStockToMove(cards, points, item);
            // Grouped moves (animeTogether 2) leave the drawing order unchanged here.
            if (this.playItem.animeTogether != 2) {
                this.game.bringCardsToFront(cards);
            }
            onFinished = new CardGame$8$1(this);
            if (this.playItem.animeTogether == 0) {
                this.game.boardView.addEndAction(onFinished);
            }
            this.game.playAutoMoveSound(this.targetList, this.playItem);
            CardGame game1 = this.game;
            UIBaseView view = game1.boardView;
            // Returning here skips both the animation and the callback.
            if (view == null) {
                return;
            }
            if (this.playItem.animeTogether != 0) {
                // pendingCards and pendingPoints are created together, so checking one covers
                // both. Only the first card and its point are recorded.
                if (game1.pendingCards == null) {
                    game1.pendingCards = new ArrayList<>();
                    this.game.pendingPoints = new ArrayList<>();
                }
                this.game.pendingCards.add((TCard) cards.get(0));
                this.game.pendingPoints.add((PointF) points.get(0));
            } else {
                view.animateCards(cards, points, game1.getAnimRatio());
            }
        }
        // Runs outside the lock. When animeTogether is 0, the board view calls the callback
        // instead, as one of its end actions.
        if (this.playItem.animeTogether != 0) {
            onFinished.run();
        }
    }
}

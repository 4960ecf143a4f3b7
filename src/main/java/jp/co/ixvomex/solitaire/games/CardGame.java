/*
 * Base class of the solitaire games. It owns the cards, the stock with its deck placeholder card,
 * the waste, the timer and the score, and it passes board view touch events to hooks that
 * subclasses override. On the first layoutGame the deck is built and dealt. The deal comes from a
 * pending string, recorded auto play data, demo data, the daily challenge, the winning-deal cache
 * or a shuffle. Moves are recorded twice: as undo units through the static undo manager and as
 * play items through autoPlayManager; applyUndoUnit replays units for undo and redo, and
 * runNextAutoPlay performs play items one at a time. Elapsed time is elapsedBase plus the running
 * interval since startTime; a win goes from startClear into recordFinishedGame, which updates high
 * scores, play statistics and today's cleared count.
 */
package jp.co.ixvomex.solitaire.games;

import android.app.Activity;
import android.app.KeyguardManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;


import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;

import jp.co.ixvomex.solitaire.activities.HiScoreActivity;
import jp.co.ixvomex.solitaire.activities.MyBaseActivity;
import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.ClearAnime;
import jp.co.ixvomex.solitaire.cardgame.DatabaseManager;
import jp.co.ixvomex.solitaire.cardgame.MyUndoManager;
import jp.co.ixvomex.solitaire.cardgame.PlayInformation;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.cardgame.TextObject;
import jp.co.ixvomex.solitaire.cardgame.UIBaseView;
import jp.co.ixvomex.solitaire.cardgame.UIObject;
import jp.co.ixvomex.solitaire.cardgame.WinningDealsManager;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.DemoPlayData;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.manager.SendGame;
import jp.co.ixvomex.solitaire.manager.SoundEffectController;
import jp.co.ixvomex.solitaire.util.MyHelpers;

import solitaire.util.SolitaireHelpersKt;

public abstract class CardGame implements UIBaseView.OnUIEventListener {
    /**
     * Static, so one flag is shared by every game instance; it is set just before a
     * flick-triggered undo and cleared by the next touch, finish tap or restart.
     */
    public static boolean flickUndo;
    /**
     * Static vertical offset, reset by each layoutGame; in score variant 2 it grows by the score
     * bar height.
     */
    public static int topMargin;
    /**
     * Static and set to null by each constructor, so the static record methods write into the
     * manager of the most recently constructed game, or do nothing when that game has no undo.
     */
    public static MyUndoManager undoManager;
    public static final boolean isLargeScreen = MyHelpers.isTablet();
    /**
     * Cap on the standard card width; the constructor sets it to 10% of the shorter screen side on
     * large screens and to 1024 otherwise.
     */
    public static int maxCardWidth = 0;
    public static final boolean bonusEnabled;
    public boolean busy;
    public ArrayList autoPlayAdds;
    public boolean dealAnimating;
    public boolean mirrorSupport;
    public boolean cleared;
    public boolean stopped;
    public boolean timerStopped;
    /**
     * pendingCards and pendingPoints are parallel lists: the card at index i belongs at the point
     * at index i, and finishPendingMove uses both and clears both.
     */
    public ArrayList pendingCards;
    public ArrayList pendingPoints;
    public boolean pendingShown;
    public boolean redealDelayed;
    public boolean jokerEnabled;
    public boolean openDealing;
    public boolean shuffleCheck;
    public boolean undoLocked;
    public boolean randomMode;
    public TextObject moveCounter;
    public boolean skipDropCommit;
    public boolean checkingMoves;
    public boolean autoStock;
    public int idleTicks;
    public boolean playInfoReverted;
    public boolean playCounted;
    public boolean lockedDeal;
    public int cardGap;
    public boolean autoPlay;
    public int rowSpacing;
    public boolean autoPlayBlocked;
    public int closedRowSpacing;
    public boolean demoMode;
    public int winningDealId;
    /**
     * Deal string used by the next dealNewGame ahead of every other deal source, then cleared.
     */
    public String pendingDeal;
    public boolean canShare;
    public ArrayList extraPiles;
    public boolean raisedWaste;
    public String playCardsCode;
    public boolean finishHandled;
    public int undoStep;
    public boolean openPlayMode;
    public boolean compactLayout;
    public boolean silenceCancel;
    public boolean dailyChallenge;
    public boolean wideLayout;
    public String dailyChallengeDate;
    public int soundId;
    public boolean confirmShown;
    public String autoPlayDeal;
    /**
     * Non-null while the one-second tick runs; together with busy and timerStopped it decides
     * isPlaying.
     */
    public Timer timer;
    public String autoPlayPlayData;
    /**
     * Start of the running interval in milliseconds; elapsedBase holds the milliseconds of earlier
     * intervals, and the shown time is their sum with the current clock, divided by 1000.
     */
    public long startTime;
    public boolean allowSpecialCodes;
    public long elapsedBase;
    public ArrayList pendingAutoPlays;
    public int score;
    public ArrayList pendingAutoPlayPoints;
    public int moveCount;
    public boolean nearSquare;
    public boolean insertAtColumn;
    public boolean locked;
    public boolean dragLocked;
    public int hintCount;
    /**
     * Every card of the deal; bringToFront reorders it, and undo looks up cards by key in it.
     */
    public ArrayList<TCard> allCards = new ArrayList<>();
    public final ArrayList<TCard> tableauCards = new ArrayList<>();
    public ArrayList deckBacks;
    public final ArrayList overlays = new ArrayList<>();
    /**
     * After the first fill, index 0 holds the deck placeholder card created by moveCardsToStock,
     * so a stock of size 1 has no real cards left.
     */
    public ArrayList<TCard> stock = new ArrayList<>();
    public ArrayList<TCard> waste = new ArrayList<>();
    /**
     * Redeals left: dealFromStock skips counting when the value is negative, calls tryRedeal at
     * zero and decrements it otherwise.
     */
    public int redealCount = -1;
    public int undoUseCount;
    public final Score scoreModel;
    public int startX;
    public int startY;
    public final ArrayList hintCards;
    /**
     * Null until set, FALSE after an undo or a stuck check, TRUE when checkStuck finds an
     * Accordion layout stuck; checkAutoRedeal redeals only on null or TRUE.
     */
    public Boolean winState;
    /**
     * Delay between auto play steps in milliseconds; a back tap switches it between 800 and 300,
     * and updateUndoButtons shows which one is in effect.
     */
    public long animDelayMs;
    public boolean demoRecording;
    public final AutoPlayManager autoPlayManager;
    public boolean firstMoved;
    public int tickCount;
    public boolean gameOver;
    public CardGameView boardView;
    public final String gameId;
    public int gameMode;
    public boolean compactClosedCards;
    public boolean stuckCheckDisabled;

    static {
        bonusEnabled = true;
    }

    /**
     * Builds the score model and the auto play manager, enables undo for listed games, links
     * itself to the view, then resets the game state and starts the timer through resetGame.
     */
    public CardGame(CardGameView view, String gameId) {
        int i = 0;
        undoUseCount = 0;
        scoreModel = new Score();
        scoreModel.displayMode = GameOptions.INSTANCE.scoreType;
        startX = 10;
        startY = 10;
        hintCards = new ArrayList<>();
        winState = null;
        animDelayMs = 800L;
        demoRecording = true;
        AutoPlayManager manager = new AutoPlayManager();
        manager.items = new ArrayList<>();
        autoPlayManager = manager;
        // The static manager is cleared before the lookup below, so a game not found in the list
        // keeps undo disabled even when an earlier game had it.
        undoManager = null;
        flickUndo = false;
        firstMoved = false;
        tickCount = 0;
        gameOver = false;
        this.boardView = view;
        this.gameId = gameId;
        GameOptions options = GameOptions.INSTANCE;
        gameMode = normalizeLayoutMode(options.stockLocate);
        compactClosedCards = options.smallGapTableauClosed;
        stuckCheckDisabled = options.autoClear;
        int[] screenSize = MyHelpers.getScreenSize();
        int min = Math.min(screenSize[0], screenSize[1]);
        // Example: a shorter side of 1200 px gives a cap of 120 px on a large screen.
        if (isLargeScreen) {
            maxCardWidth = (int) (min * 0.1);
        } else {
            maxCardWidth = 1024;
        }
        updateCardZoom(min);
        this.boardView.cardGame = this;
        this.boardView.gameController = this;
        if (options.optionsEnabled) {
            // undo is only available for the games listed in the options
            String[] undoGames = GameOptions.extendedGameIds;
            // Only the first 132 entries of extendedGameIds are compared, and the loop stops at
            // the first match.
            for (; i < 132; i++) {
                if (undoGames[i].equals(gameId)) {
                    MyUndoManager undo = new MyUndoManager<>();
                    undo.undoList = new ArrayList<>();
                    undo.redoList = new ArrayList<>();
                    undoManager = undo;
                    break;
                }
            }
        }
        // Runs last because resetGame uses boardView and starts the timer.
        resetGame();
    }

    /**
     * The ratio is height over width, inclusive at both bounds: 1080 by 1200 gives 1.11 and counts
     * as near square, while 1080 by 1920 gives 1.78 and does not.
     */
    public static boolean isNearSquare(int i, int i2) {
        float ratio = (float) i2 / i;
        boolean z;
        if (0.75F <= ratio && ratio <= 1.15F) {
            z = true;
        } else {
            z = false;
        }
        String.format("sw sh=%d,%d,%f near=%b", Integer.valueOf(i), Integer.valueOf(i2), Float.valueOf(ratio),
                Boolean.valueOf(z));
        return z;
    }

    /**
     * Returns a new list holding card.clone() of each source card, in the same order.
     */
    public static ArrayList copyCards(ArrayList src) {
        ArrayList dst = new ArrayList<>();
        for (TCard card : (ArrayList<TCard>) src) {
            dst.add(card.clone());
        }
        return dst;
    }

    /**
     * Same as copyCards for a list of piles, keeping both the pile order and the card order.
     */
    public static ArrayList copyCardLists(ArrayList src) {
        ArrayList dst = new ArrayList<>();
        for (ArrayList cards : (ArrayList<ArrayList>) src) {
            ArrayList list = new ArrayList<>();
            dst.add(list);
            for (TCard card : (ArrayList<TCard>) cards) {
                list.add(card.clone());
            }
        }
        return dst;
    }

    /**
     * Removes and returns the first matching card, or null if none matches. Type 4 matches any
     * card of type 4 whatever its number, and a negative type matches any type with the given
     * number; example: takeCard(list, 12, -1) takes the first card numbered 12 of any type.
     */
    public static TCard takeCard(ArrayList cards, int no, int type) {
        if (type == 4) {
            for (TCard card : (ArrayList<TCard>) cards) {
                if (card.type == type) {
                    cards.remove(card);
                    return card;
                }
            }
            return null;
        }
        for (TCard card : (ArrayList<TCard>) cards) {
            if (card.no == no && (type < 0 || card.type == type)) {
                cards.remove(card);
                return card;
            }
        }
        return null;
    }

    /**
     * Draws cards from random positions until list is empty, so the input ends empty and the
     * result holds the same cards in random order.
     */
    public static ArrayList shuffleCards(Random random, ArrayList list) {
        ArrayList result = new ArrayList<>();
        while (true) {
            int size = list.size();
            if (size <= 0) {
                return result;
            }
            result.add((TCard) list.remove(random.nextInt(size)));
        }
    }

    /**
     * Deterministic mix: removes the card at srcIdx, moves srcIdx on by step, wraps it modulo the
     * remaining size, and grows step from 2 to 11 before it restarts at 0. With 52 cards it takes
     * index 2, then index 4 of the 51 left, then 7, then 11. The input ends empty.
     */
    public static ArrayList interleave(ArrayList list) {
        ArrayList result = new ArrayList<>();
        int srcIdx = 2;
        int step = 2;
        while (true) {
            int size = list.size();
            if (size <= 0) {
                return result;
            }
            if (srcIdx >= size) {
                srcIdx %= size;
            }
            result.add((TCard) list.remove(srcIdx));
            srcIdx += step;
            if (++step > 11) {
                step = 0;
            }
        }
    }

    /**
     * Records one card change for undo; type 3 is ignored, and nothing is recorded without an undo
     * manager. Types 1 and 2 store whether the card is open, type 4 its list type, list index and
     * touchable flag, and type 5 its value1. Without appendToLast the item goes to the current
     * items through addUndoItem.
     */
    public static void recordUndoMove(TCard card, int type, boolean appendToLast) {
        if (undoManager == null || type == 3) {
            return;
        }
        CardUndoItemNormal undoItem = new CardUndoItemNormal();
        // Stored as a byte; applyUndoUnit compares it with (byte) card.key, so both sides use the
        // same truncated value.
        undoItem.key = (byte) card.key;
        undoItem.moveType = (byte) type;
        switch (type) {
            case 1:
            case 2:
                undoItem.value1 = (byte) (card.isOpen() ? 1 : 0);
                break;
            case 4:
                undoItem.value1 = (byte) card.getListType();
                undoItem.value2 = (byte) card.getListIndex();
                undoItem.value3 = (byte) (card.touchable ? 1 : 0);
                break;
            case 5:
                undoItem.value1 = (byte) card.getValue1();
                break;
        }
        // Appending targets the last unit of the redo list while an undo is being replayed, and of
        // the undo list otherwise; if that list holds no unit, the item is dropped.
        if (appendToLast) {
            MyUndoManager manager = undoManager;
            ArrayList units;
            if (manager.undoPerformed) {
                units = manager.redoList;
            } else {
                units = manager.undoList;
            }
            if (units.size() > 0) {
                // A new move recorded outside redo replay makes the remaining redo units stale, so
                // they are cleared; redo sets justUndone to keep them while it replays.
                if (units == manager.undoList && !manager.justUndone && manager.redoList.size() > 0) {
                    manager.redoList.clear();
                }
                // the item goes to the front of the last recorded unit as a move of its own, so that
                // the other way replays such items in the order they were made
                MyUndoManager.MyUndoUnit unit = (MyUndoManager.MyUndoUnit) SolitaireHelpersKt.itemFromEnd(1, units);
                unit.items.add(undoItem);
                unit.moveToFront(1);
            }
        } else {
            undoManager.addUndoItem(undoItem);
        }
    }

    /**
     * Stores the redeal count before a redeal, so that undo type 6 can restore it.
     */
    public static void recordRedealUndo(int redealCount) {
        if (undoManager == null) {
            return;
        }
        CardUndoItemNormal undoItem = new CardUndoItemNormal();
        undoItem.moveType = (byte) 6;
        undoItem.value1 = (byte) redealCount;
        undoManager.addUndoItem(undoItem);
    }

    /**
     * Stores a score change; undo type 8 subtracts it again and records its negation. Example:
     * adding 500 records 500, and undoing it takes 500 off score and records -500 for redo.
     */
    public static void recordScoreUndo(int delta) {
        if (undoManager == null) {
            return;
        }
        CardUndoItemScore undoItem = new CardUndoItemScore();
        undoItem.moveType = 8;
        undoItem.score = delta;
        undoManager.addUndoItem(undoItem);
    }

    /**
     * Stores the score in effect; undo restores it (type 7).
     */
    public static void recordScoreValueUndo(int score) {
        if (undoManager == null) {
            return;
        }
        CardUndoItemScore undoItem = new CardUndoItemScore();
        undoItem.moveType = 7;
        undoItem.score = score;
        undoManager.addUndoItem(undoItem);
    }

    public int getTargetIndex(int from, int to) {
        return to;
    }

    /**
     * Takes the head play item and performs it, returning false only when no item is left. An item
     * that cannot be applied is removed and the next one is tried recursively. Source and target
     * piles are found through buildPileMap by the item's type and row.
     */
    public synchronized boolean runNextAutoPlay(boolean animate) {
        AutoPlayManager.PlayItem item = autoPlayManager.nextItem();
        if (item == null) {
            return false;
        }
        // An item with animeTogether set and no target cards closes a group: the moves stored in
        // autoPlayAdds are applied directly to their lists before the group's follow-up runs.
        if (item.animeTogether != 0 && item.targetCount == 0) {
            autoPlayManager.removeHead(item);
            ArrayList pending = this.pendingAutoPlays;
            if (pending != null && pending.size() != 0) {
                ArrayList adds = autoPlayAdds;
                if (adds != null) {
                    for (AutoPlayAddItem addItem : (ArrayList<AutoPlayAddItem>) adds) {
                        addItem.source.remove(addItem.card);
                        addItem.destination.add(addItem.card);
                    }
                }
                runOnMain(new CardGame$7(this));
                return true;
            }
            handleAutoPlayPostMove();
            return true;
        }
        // SparseArray keyed by pile type; each value is a list of piles indexed by row.
        SparseArray pileRefs = buildPileMap();
        ArrayList sourceCards = (ArrayList) ((ArrayList) pileRefs.get(item.from.type)).get(item.from.row);
        AutoPlayManager.CardItem from2 = item.from2;
        ArrayList extraSourceCards;
        if (from2 != null) {
            extraSourceCards = (ArrayList) ((ArrayList) pileRefs.get(from2.type)).get(item.from2.row);
        } else {
            extraSourceCards = null;
        }
        AutoPlayManager.CardItem to = item.to;
        byte row = to.row;
        ArrayList targetCards;
        ArrayList moved;
        // row 100: first pile of the type, 101: no target pile, 99: no target list
        if (row == 100) {
            targetCards = (ArrayList) ((ArrayList) pileRefs.get(to.type)).get(0);
            moved = collectMoveCards(sourceCards, item);
            item.to.row = 0;
        } else if (row == 101) {
            targetCards = new ArrayList<>();
            moved = collectMoveCards(sourceCards, item);
        } else {
            targetCards = row != 99 ? (ArrayList) ((ArrayList) pileRefs.get(to.type)).get(item.to.row) : null;
            moved = collectMoveCards(sourceCards, item);
        }
        // The source pile holds fewer cards than the item needs, so this item is dropped.
        if (moved == null) {
            autoPlayManager.removeHead(item);
            return runNextAutoPlay(animate);
        }
        if (extraSourceCards != null) {
            // A second source column equal to that pile's size points past its last card, so the
            // item is dropped.
            if (item.from2.column == extraSourceCards.size()) {
                autoPlayManager.removeHead(item);
                return runNextAutoPlay(animate);
            }
            moved.add((TCard) extraSourceCards.get(item.from2.column));
        }
        CardGame$8 executeRunnable = new CardGame$8(this, item, moved, targetCards, sourceCards, extraSourceCards,
                pileRefs);
        // Only animated, ungrouped steps add to moveCount here; the first moved card is animated
        // before executeRunnable runs, or the top stock card when no cards move.
        if (animate && item.animeTogether == 0) {
            if (extraSourceCards != null) {
                animateCardToPile((TCard) moved.get(0), new CardGame$9(this, moved, executeRunnable));
            } else if (moved.size() <= 0) {
                if (stock.size() > 0) {
                    animateCardToPile((TCard) stock.get(0), executeRunnable);
                } else {
                    executeRunnable.run();
                }
            } else {
                animateCardToPile((TCard) moved.get(0), executeRunnable);
            }
            moveCount++;
        } else {
            executeRunnable.run();
        }
        return true;
    }

    public boolean canAutoPlayItem(AutoPlayManager.PlayItem item) {
        return false;
    }

    public void onCardPlaced(TCard card, int index) {}

    public boolean allowsExtraMoves() {
        return false;
    }

    public void updateCardZoom(int screenSize) {
        // Zoom width is 16.2% of the given size, capped on large screens at 1.3 times
        // maxCardWidth; example: 1200 gives 194, capped to 156 when maxCardWidth is 120.
        int zoomWidth = TCard.zoomWidth = (int) (screenSize * 0.18 * 0.9);
        if (isLargeScreen) {
            TCard.zoomWidth = (int) Math.min(maxCardWidth * 1.3F, zoomWidth);
        }
    }

    /**
     * Modes 1 and 3 are mirrored; the constructor has already mapped 3 to 1 and 2 to 0 through
     * normalizeLayoutMode.
     */
    public final boolean isMirrored() {
        int mode = this.gameMode;
        return 1 == mode || 3 == mode;
    }

    /**
     * The stock size includes the deck placeholder card. When redealCount is not zero, waste cards
     * count too: a stock of size 1 with 3 waste cards gives 4 and returns true. With redealCount 0
     * only a stock larger than 1 counts.
     */
    public final boolean hasMultipleStacks() {
        if (redealCount != 0) {
            if (stock.size() + waste.size() > 1) {
                return true;
            }
        }
        return stock.size() > 1;
    }

    public boolean isAccordionType() {
        return this instanceof Accordion;
    }

    /**
     * Settles a move whose cards were parked in pendingCards. With cardList, the last
     * cardList.size() pending cards jump straight to their points and the rest are animated;
     * example: 5 pending cards and a list of 2 place indexes 3 and 4 and animate 0 to 2. Returns
     * false if nothing was pending.
     */
    public final boolean finishPendingMove(ArrayList cardList) {
        if (pendingCards != null) {
            boolean doInvalidate;
            if (cardList != null && cardList.size() > 0) {
                ArrayList animCards = new ArrayList<>();
                ArrayList animPoints = new ArrayList<>();
                int count = cardList.size();
                int total = pendingCards.size();
                for (int i = 0; i < total; i++) {
                    TCard card = (TCard) pendingCards.get(i);
                    if (i >= total - count) {
                        boardView.addDirtyRect(card.getBounds());
                        card.setPoint((PointF) pendingPoints.get(i));
                        boardView.addDirtyRect(card.getBounds());
                    } else {
                        animCards.add(card);
                        animPoints.add((PointF) pendingPoints.get(i));
                    }
                }
                if (animCards.size() <= 0) {
                    doInvalidate = true;
                } else {
                    boardView.animateCards(animCards, animPoints, 0.1F);
                    doInvalidate = false;
                }
            } else if (pendingCards.size() <= 0) {
                doInvalidate = true;
            } else {
                boardView.animateCards(pendingCards, pendingPoints, 0.1F);
                doInvalidate = false;
            }
            pendingCards = null;
            pendingPoints = null;
            UIObject counter = moveCounter;
            if (counter != null) {
                // The counter label is shown again once the pending cards are settled.
                counter.hidden = false;
                boardView.addDirtyRect(counter.getBounds());
            }
            if (doInvalidate) {
                boardView.invalidateAll();
            }
            return true;
        }
        return false;
    }

    public void applyUndoMove(TCard card, int listType, int listIndex, boolean touchable) {}

    /**
     * Posts CardGame$18 with canStart to the UI thread of the current activity.
     */
    public final void postRefresh(boolean canStart) {
        MyHelpers.currentActivity.runOnUiThread(new CardGame$18(this, canStart));
    }

    /**
     * Moves all of source onto the stock, last source card first, closing each card and making it
     * touchable, then empties source. With animate set, the cards are handed to animateToPoints
     * toward the start point; without it they are placed there directly.
     */
    public final void moveCardsToStock(ArrayList source, int fromType, boolean animate) {
        if (source.size() <= 0) {
            return;
        }
        PointF stockPoint = getStartPoint();
        stockPoint.x += 0.0F;
        boolean stockWasEmpty = stock.size() == 0;
        // An empty stock first gets a deck placeholder card at index 0: type -6 when redealCount
        // is exactly 0, type -5 otherwise.
        if (stockWasEmpty) {
            int redeal = this.redealCount;
            TCard deckCard;
            if (redeal >= 0 && redeal <= 0) {
                deckCard = new TCard(0, -6);
            } else {
                deckCard = new TCard(0, -5);
            }
            tableauCards.add(deckCard);
            stock.add(deckCard);
            deckCard.setPoint(stockPoint);
            deckCard.setListType(2);
            deckCard.touchable = true;
        }
        int size = source.size();
        ArrayList animCards = new ArrayList<>();
        ArrayList animPoints = new ArrayList<>();
        for (int i = size - 1; i >= 0; i--) {
            TCard card = (TCard) source.get(i);
            stock.add(card);
            if (animate) {
                animCards.add(card);
                animPoints.add(getStartPoint());
            } else {
                card.setPoint(stockPoint);
            }
            card.setListTypeRev(2);
            card.touchable = true;
            card.toClose(false);
            bringToFront(card);
        }
        // The first fill of an empty stock is not recorded as a play item; later fills are, with
        // the source type and the card count.
        if (!stockWasEmpty) {
            AutoPlayManager pm = this.autoPlayManager;
            if (pm.recording && fromType >= 0) {
                pm.addMove(fromType, 0, 0, source.size(), 2, 0, 1);
            }
        }
        source.clear();
        ensureCounterLabel();
        updateCounterText();
        if (animCards.size() > 0) {
            AppBean.playSound("se_stockopen");
            boardView.addEndAction(new CardGame$5(this));
            boardView.animateToPoints(animCards, animPoints, 0.1F, 0.0F, true, false);
        }
    }

    public boolean tryRedeal() {
        return false;
    }

    /**
     * Counts a finished move and closes the current undo unit. With an undo manager that holds no
     * current items nothing happens, so empty taps do not count as moves; without an undo manager
     * the move is still counted.
     */
    public void commitUndo() {
        MyUndoManager manager = undoManager;
        if (manager != null && manager.getCurrentItems().size() <= 0) {
            return;
        }
        if (!firstMoved) {
            firstMoved = true;
        }
        moveCount++;
        updateCounterText();
        idleTicks = 0;
        MyUndoManager current = undoManager;
        if (current == null) {
            return;
        }
        // While undoLocked is set, the items gathered so far stay in the current unit instead of
        // being pushed.
        if (undoLocked) {
            return;
        }
        if (current.getCurrentItems().size() <= 0) {
            return;
        }
        undoManager.pushUnit();
    }

    /**
     * Runs at most once per game through finishHandled. With the clear animation option, the game
     * is recorded from the animation's callback; otherwise recordFinishedGame runs at once with a
     * delay of 700 ms.
     */
    public final void startClear() {
        if (finishHandled) {
            return;
        }
        MyHelpers.currentActivity.runOnUiThread(new CardGame$12(this));
        if (GameOptions.INSTANCE.clearAnime) {
            stopGame();
            finishHandled = true;
            new ClearAnime(boardView, allCards, new CardGame$13(this)).scheduleEffects();
        } else {
            recordFinishedGame(700);
        }
    }

    /**
     * Returns true whenever the stuck check is enabled. With autoAlignmentCard it runs checkStuck;
     * otherwise it shows a confirm dialog at most once, checking the flag again under the lock so
     * that two threads cannot both show it.
     */
    public final boolean tryFinishOrPrompt() {
        if (!stuckCheckDisabled) {
            if (GameOptions.INSTANCE.autoAlignmentCard) {
                checkStuck();
            } else if (!confirmShown) {
                synchronized (this) {
                    if (!confirmShown) {
                        confirmShown = true;
                        MyHelpers.showConfirmDialog(MyHelpers.currentActivity.getString(2131886487),
                                new CardGame$25(this), new CardGame$26(this));
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Ends a won game: it stops the timer, adds the clear bonus, updates the high scores, play
     * statistics, share flag and today's cleared count, then posts CardGame$11 after delay with
     * the shown score, the time, the point score and the ranking, which is -1 when the score did
     * not place.
     */
    public final void recordFinishedGame(int delay) {
        int ranking = -1;
        stopGame();
        finishHandled = true;
        addClearBonus();
        Score model = this.scoreModel;
        int pointScore = model.score;
        int displayScore;
        // A negative Vegas (mode 2) score stays negative, so it does not place.
        if (pointScore >= 0 || model.displayMode == 2) {
            displayScore = pointScore;
        } else {
            displayScore = model.elapsedSeconds;
        }
        int displayTime = model.elapsedSeconds;
        if (!this.autoPlay) {
            GameOptions options = GameOptions.INSTANCE;
            String currentKey = options.currentGameId;
            if (displayScore <= 0) {
                int lastPosition = HiScoreActivity.lastPosition;
            } else {
                ArrayList listHiScore = HiScoreActivity.loadScores(currentKey);
                // The list is kept in descending order when the game option is on or a score mode
                // is used, and in ascending order otherwise; the new value goes before the first
                // entry it ties or beats.
                boolean isTimeBased = options.isOptionEnabled(currentKey) || model.displayMode != 0;
                int count = listHiScore.size();
                int position;
                if (count > 0) {
                    // Example in ascending order: for the list 120, 150, 200 and a value of 140
                    // the loop stops at index 1, the list becomes 120, 140, 150, 200 and the
                    // position is 2.
                    int j = 0;
                    boolean found;
                    while (true) {
                        if (j >= count) {
                            found = false;
                            position = 5;
                            break;
                        }
                        int entry = (Integer) listHiScore.get(j);
                        if (!isTimeBased && displayScore <= entry || isTimeBased && displayScore >= entry) {
                            listHiScore.add(j, new Integer(displayScore));
                            position = j + 1;
                            found = true;
                            break;
                        }
                        j++;
                    }
                    if (!found) {
                        listHiScore.add(new Integer(displayScore));
                        position = count + 1;
                    }
                    // The list is cut to five entries; a value placed after a full list of five
                    // gets position 6, which becomes -1 and is not saved.
                    for (int k = listHiScore.size() - 1; k >= 5; k--) {
                        listHiScore.remove(k);
                    }
                    if (position > 5) {
                        position = -1;
                    }
                } else {
                    listHiScore.add(new Integer(displayScore));
                    position = 1;
                }
                // lastPosition receives the best entry after the insert, whether or not the new
                // value placed.
                HiScoreActivity.lastPosition = (Integer) listHiScore.get(0);
                // The entries are written back to preferences only when the new value placed.
                if (position > 0) {
                    for (int j2 = 0; j2 < listHiScore.size(); j2++) {
                        String key = PlayInformation.getHiscoreKey(j2, currentKey);
                        MyHelpers.putIntPref((Integer) listHiScore.get(j2), key);
                    }
                    ranking = position;
                }
            }
        }
        // Sharing is offered only for a deal with a code that is not locked, not auto played and
        // not over, and in winning-deal mode only when play items were recorded.
        if (playCardsCode != null && (!GameOptions.INSTANCE.currentGameWinningDeals || autoPlayManager.items.size() > 0)
                && !lockedDeal && !this.autoPlay && !gameOver) {
            canShare = true;
        }
        if (!this.autoPlay) {
            String id = this.gameId;
            Score played = this.scoreModel;
            long elapsed = played.elapsedSeconds;
            PlayInformation.recordPlay(true, id, played.score, moveCount, elapsed);
            MyBaseActivity act = MyHelpers.currentActivity;
            if (act instanceof PlaySolitaireActivity) {
                PlaySolitaireActivity activity = (PlaySolitaireActivity) act;
                // Today's row is made (and its stamp shown) before the win is counted in it.
                GameUser.getInstance().checkDailyStamp();
                DatabaseManager dbManager = DatabaseManager.openManager();
                String todayStr = DatabaseManager.getTodayKey();
                int clearedCount;
                counted: {
                    synchronized (dbManager) {
                        if (!DatabaseManager.databaseReady) {
                            clearedCount = 0;
                            break counted;
                        }
                        SQLiteDatabase db = dbManager.getWritableDatabase();
                        try {
                            db.execSQL("update cleared_counts set cleared_count = cleared_count+1 WHERE cleared_date = ?",
                                    new String[]{todayStr});
                        } finally {
                            db.close();
                        }
                    }
                    // Read after the lock is released; the count stays 0 when the database was not
                    // ready.
                    clearedCount = dbManager.getClearedCount(todayStr, false);
                }
                activity.dailyRank = clearedCount;
            }
            String.format("clear play deal=%d", Integer.valueOf(winningDealId), pendingDeal);
            PlayInformation.addRecent(this.gameId, winningDealId, playCardsCode, true);
            // The report of a won game is its deal; SendGame keeps one that fails for the next win.
            SendGame.sendMail(this.gameId, playCardsCode, null, 0);
        } else {
            // Auto played wins skip the statistics and the report and only refresh.
            postRefresh(false);
        }
        SoundEffectController controller = AppBean.getSoundEffects();
        controller.soundPool.stop(controller.maxStreams);
        cleared = true;
        MyHelpers.mainHandler.postDelayed(new CardGame$11(this, displayScore, displayTime, pointScore, ranking), delay);
    }

    /**
     * Turns cards over from the stock, or recycles the waste when only the deck card is left.
     */
    public void dealFromStock() {
        if (this.stock.size() <= 1) {
            int redeal = this.redealCount;
            if (redeal >= 0) {
                // Example: with redealCount 1 the count is recorded, drops to 0, the deck card
                // shows the no-redeal look and the waste is recycled; the next time the stock runs
                // out, tryRedeal is called instead.
                if (redeal <= 0) {
                    tryRedeal();
                    return;
                }
                recordRedealUndo(redeal);
                if (--this.redealCount == 0) {
                    ((TCard) this.stock.get(0)).toRedealNG();
                }
            }
            moveCardsToStock(waste, 3, true);
            return;
        }
        waste.size();
        int count = getDrawCount();
        ArrayList cards = new ArrayList<>();
        ArrayList retPts = new ArrayList<>();
        // Takes up to getDrawCount cards from the end of the stock, stopping before the deck card
        // at index 0; each card gets its draw position as value1 and is opened.
        for (int i = 0; i < count; i++) {
            int size = this.stock.size();
            if (size <= 1) {
                break;
            }
            size--;
            TCard card = (TCard) this.stock.get(size);
            this.stock.remove(card);
            card.setListTypeIndexRev(3, waste.size());
            waste.add(card);
            cards.add(card);
            setCardValue(card, i);
            card.noAutoMove = false;
            card.toOpen(true);
            bringToFront(card);
            card.touchable = true;
        }
        if (cards.size() <= 0) {
            return;
        }
        PointF lastPt = null;
        int idx = -1;
        for (TCard card : (ArrayList<TCard>) cards) {
            idx++;
            PointF offset = getCardOffset(card, count, idx);
            lastPt = card.getPoint();
            retPts.add(new PointF(lastPt.x + offset.x, lastPt.y + offset.y));
        }
        AutoPlayManager pm = this.autoPlayManager;
        // The recorded column is the top stock index before the draw: a stock of 10 that draws 3
        // leaves 7, and 3 + 7 - 1 gives 9.
        if (pm.recording) {
            int stockSize = this.stock.size();
            pm.addMove(2, 0, cards.size() + stockSize - 1, cards.size(), 3, 0, waste.size() - cards.size());
        }
        // In the wide layout the three visible waste cards shift, so up to 3 - dealt earlier waste
        // cards join the animation; example: one card dealt onto a waste now holding 5 adds waste
        // indexes 3 and 2.
        if (cards.size() < 3 && wideLayout) {
            int wasteSize = waste.size();
            int dealt = cards.size();
            for (int j = 0; j < 3 - dealt; j++) {
                int k = wasteSize - j - dealt - 1;
                if (k >= wasteSize || k < 0) {
                    break;
                }
                TCard card = (TCard) waste.get(k);
                PointF offset = getCardOffset(card, count, 0);
                cards.add(card);
                retPts.add(new PointF(lastPt.x + offset.x, lastPt.y + offset.y));
            }
        }
        AppBean.playSound("se_stockopen");
        boardView.addEndAction(new CardGame$15(this));
        boardView.animateToPoints(cards, retPts, 0.1F, 0.0F, true, false);
        enableTopStockCard();
    }

    /**
     * Creates getPileCount decks of numbers 1 to 13 in 4 types, plus one joker per deck when
     * jokers are enabled, with keys numbered from 1; example: two decks with jokers give keys 1 to
     * 106.
     */
    public synchronized void buildDeck() {
        UIObject.parentView = boardView;
        int deckCount = getPileCount();
        int key = 1;
        for (int i = 0; i < deckCount; i++) {
            for (int s = 0; s < 4; s++) {
                for (int no = 1; no <= 13; no++) {
                    TCard card = new TCard(no, s);
                    card.key = key;
                    key++;
                    allCards.add(card);
                }
            }
            if (jokerEnabled) {
                TCard joker = new TCard(-1, 4);
                joker.key = key;
                key++;
                allCards.add(joker);
            }
        }
    }

    /**
     * Folds the running interval into elapsedBase: a timer started at 10,000 ms and paused at
     * 25,000 ms with 3,000 ms stored gives 18,000 ms. timerStopped keeps isPlaying true while
     * paused.
     */
    public void pauseTimer() {
        Timer current = this.timer;
        if (current != null) {
            current.cancel();
            this.timer = null;
            timerStopped = true;
            long base = this.elapsedBase;
            this.elapsedBase = System.currentTimeMillis() - startTime + base;
            autoPlayBlocked = true;
            if (autoPlay) {
                updateUndoButtons();
            }
        }
    }

    /**
     * Picks the item's cards from ownerList starting at from.column. For a stock target they are
     * read forward and stored reversed, and for a waste target they are read backward. Example
     * with column 4 and 3 cards: a stock target gives indexes 6, 5, 4, a waste target 4, 3, 2 and
     * other targets 4, 5, 6, or null when the pile is too short.
     */
    public ArrayList collectMoveCards(ArrayList<TCard> ownerList, AutoPlayManager.PlayItem item) {
        ArrayList result = new ArrayList<>();
        byte type = item.to.type;
        int i = 0;
        if (type == 2) {
            for (int i1 = 0; i1 < item.targetCount; i1++) {
                result.add(0, (TCard) ownerList.get(item.from.column + i1));
            }
        } else if (type == 3) {
            for (; i < item.targetCount; i++) {
                result.add((TCard) ownerList.get(item.from.column - i));
            }
        } else {
            for (; i < item.targetCount; i++) {
                int size = ownerList.size();
                int index = item.from.column + i;
                if (size <= index) {
                    return null;
                }
                result.add((TCard) ownerList.get(index));
            }
        }
        return result;
    }

    /**
     * A cancel sound is left out while silenceCancel is set, and 0 is returned in place of a
     * stream id.
     */
    public final int playSound(String soundName) {
        if (silenceCancel && soundName.equals("se_cancel")) {
            return 0;
        }
        return AppBean.playSound(soundName);
    }

    /**
     * The base map holds type 2 with the stock as row 0 and type 3 with the waste as row 0.
     */
    public SparseArray buildPileMap() {
        SparseArray piles = new SparseArray<>();
        if (stock != null) {
            ArrayList list = new ArrayList<>();
            list.add(stock);
            piles.put(2, list);
        }
        if (waste != null) {
            ArrayList list = new ArrayList<>();
            list.add(waste);
            piles.put(3, list);
        }
        return piles;
    }

    /**
     * Plays the sound for one auto play step and sets the face of the moved cards: cards sent to
     * the stock are closed unless their type is negative, and cards sent to the waste are opened.
     * Moves out of the stock or the waste refresh the counter.
     */
    public void playAutoMoveSound(ArrayList<TCard> movedCards, AutoPlayManager.PlayItem item) {
        byte fromType = item.from.type;
        if (fromType == 2 || fromType == 3) {
            updateCounterText();
        }
        switch (item.to.type) {
            case 0:
                if (movedCards == null) {
                    AppBean.playSound("se_stockopen");
                } else {
                    AppBean.playSound("se_put_s");
                }
                break;
            case 1:
                AppBean.playSound("se_put_l");
                break;
            case 2:
                for (TCard card : (ArrayList<TCard>) movedCards) {
                    if (card.type >= 0) {
                        card.toClose(false);
                    }
                }
                AppBean.playSound("se_stockopen");
                break;
            case 3:
                for (TCard card : (ArrayList<TCard>) movedCards) {
                    card.toOpen(false);
                }
                AppBean.playSound("se_stockopen");
                break;
            default:
                AppBean.playSound("se_put_s");
                break;
        }
    }

    // Deal data is either "N" followed by (type, number) character pairs,
    // or tokens of a type digit and a number separated by commas or line breaks.
    public final ArrayList parseDealCards(String data, ArrayList cards) {
        // Removes each parsed card from cards and returns the cards in deal order, skipping codes
        // that match no card. Example: the token "312" takes the card of type 3 numbered 12, and
        // in the compact form "1A" takes type 1 number 10, since letters count up from 10 at A.
        ArrayList result = new ArrayList<>();
        boolean compact = data.startsWith("N");
        int i = 1;
        if (!compact) {
            for (String token : data.split("[,\r\n]")) {
                // A token shorter than two characters ends parsing and returns the cards found so
                // far.
                if (token.length() < 2) {
                    return result;
                }
                int type = token.charAt(0) - 48;
                TCard card = takeCard(cards, Integer.valueOf(token.substring(1)), type);
                if (card != null) {
                    result.add(card);
                }
            }
            return result;
        }
        int length = data.length();
        // Reads two characters per card, starting after the leading N, while two characters
        // remain.
        for (; i < length && i < length - 1; i += 2) {
            int type = data.charAt(i) - 48;
            int next = i + 1;
            int noChar = data.charAt(next);
            // With special codes allowed, a minus sign starts a three-character entry: the minus,
            // a digit giving the negated type, and the number; setting i to next makes the loop
            // step land just after all three.
            if (data.charAt(i) == '-' && allowSpecialCodes) {
                int specialType = -(data.charAt(next) - 48);
                i += 2;
                int no = data.charAt(i);
                if (no >= 65) {
                    no -= 55;
                } else {
                    no -= 48;
                }
                TCard card = null;
                found: {
                    if (specialType == 4) {
                        Iterator iterator = cards.iterator();
                        TCard candidate;
                        do {
                            if (!iterator.hasNext()) {
                                break found;
                            }
                            candidate = (TCard) iterator.next();
                        } while (candidate.type != specialType);
                        cards.remove(candidate);
                        card = candidate;
                    } else {
                        for (TCard candidate : (ArrayList<TCard>) cards) {
                            if (candidate.no == no && candidate.type == specialType) {
                                cards.remove(candidate);
                                card = candidate;
                                break;
                            }
                        }
                    }
                }
                if (card != null) {
                    result.add(card);
                }
                i = next;
            } else {
                // Without special codes a minus sign gives a negative type and ends parsing, as
                // does a number character below '0'.
                if ((type < 0 || noChar < 48) && type != 4) {
                    break;
                }
                if (noChar >= 65) {
                    noChar -= 55;
                } else {
                    noChar -= 48;
                }
                TCard card = takeCard(cards, noChar, type);
                if (card != null) {
                    result.add(card);
                }
            }
        }
        return result;
    }

    public void setUndoStep(int step) {
        this.undoStep = step;
    }

    /**
     * Collects the card and its target, skipping nulls, only while checkAvailableMoves is running.
     */
    public final void addHintCards(TCard card, TCard target) {
        int i = 0;
        if (!checkingMoves) {
            return;
        }
        TCard[] cards = {card, target};
        for (; i < 2; i++) {
            TCard hintCard = cards[i];
            if (hintCard != null) {
                hintCards.add(hintCard);
            }
        }
    }

    /**
     * The first call, with no cards yet, builds and deals the deck and records the deal code;
     * later calls only lay out the existing cards again, dropping any pending move.
     */
    public final void layoutGame(int width, int height) {
        nearSquare = isNearSquare(width, height);
        topMargin = 0;
        if (width >= height) {
            MyHelpers.isTablet();
        }
        if (Score.variant == 2) {
            topMargin = (int) (topMargin + scoreModel.height);
        }
        setupSize(boardView.getDrawWidth(), boardView.getDrawHeight());
        syncPosition();
        applySpacing();
        if (allCards.size() == 0) {
            buildDeck();
            dealNewGame();
            MyBaseActivity act = MyHelpers.currentActivity;
            if (act instanceof PlaySolitaireActivity && ((PlaySolitaireActivity) act).titleVisible) {
                MyHelpers.showTitle(getGameTitle());
            }
            // A deal that is neither auto played nor a demo goes into the recent list; a deal that
            // does not come from the winning pool is encoded first.
            if (!autoPlay && !demoMode) {
                if (this.winningDealId <= 0) {
                    this.playCardsCode = SendGame.encodeCards(allCards);
                }
                String.format("start play deal=%d,%s", Integer.valueOf(this.winningDealId), this.playCardsCode);
                int dealId = this.winningDealId;
                String code = this.playCardsCode;
                PlayInformation.addRecent(gameId, dealId, code, false);
            }
            // Unless the deal is locked, the code is encoded again, so playCardsCode matches
            // allCards after dealing.
            if (!lockedDeal) {
                this.playCardsCode = SendGame.encodeCards(allCards);
            }
            updateBoard();
        } else {
            // A new layout abandons a pending move, so its lists are cleared and the hidden
            // counter is shown again.
            boolean hadPending = pendingCards != null;
            pendingCards = null;
            pendingPoints = null;
            if (hadPending) {
                UIObject counter = moveCounter;
                if (counter != null) {
                    counter.hidden = false;
                    boardView.addDirtyRect(counter.getBounds());
                }
            }
            synchronized (this) {
                refreshViews();
            }
            if (moveCounter != null) {
                ensureCounterLabel();
            }
        }
    }

    public final void resetTime() {
        elapsedBase = 0L;
        startTime = 0L;
    }

    /**
     * Reads the keys written by saveState; a null bundle leaves the state as constructed.
     */
    public void restoreState(Bundle state) {
        if (state == null) {
            return;
        }
        playCardsCode = state.getString("playCards");
        this.moveCount = state.getInt("cardMoveCount");
        firstMoved = state.getBoolean("firstMoved");
        randomMode = state.getBoolean("randomModeAtNoData");
        score = (int) state.getLong("score", 0L);
        undoUseCount = state.getInt("useUndoCount", 0);
        boolean playRecording = state.getBoolean("playItemCreate");
        AutoPlayManager pm = this.autoPlayManager;
        pm.recording = playRecording;
        autoPlay = state.getBoolean("autoPlay");
        dailyChallenge = state.getBoolean("dailyChallenge");
        dailyChallengeDate = state.getString("dailyChallengeDate");
        winningDealId = state.getInt("winningDealId");
        // Open play mode turns off the compact spacing for closed cards.
        if (openPlayMode = state.getBoolean("openPlayMode")) {
            compactClosedCards = false;
        }
        Serializable items = state.getSerializable("playItems");
        // Saved play items are used only when recording or auto play was active.
        if ((pm.recording || autoPlay) && items instanceof ArrayList) {
            pm.items = (ArrayList) items;
        }
        // A restored auto play starts blocked and waits for a back tap.
        autoPlayBlocked = autoPlay;
    }

    /**
     * Restarts the timer only when the game is not stopped and the play activity shows no overlay
     * or menu and is not paused; an auto play that has already made moves then continues.
     */
    public final void resume(boolean noDelay) {
        if (stopped) {
            return;
        }
        MyBaseActivity act = MyHelpers.currentActivity;
        if (!(act instanceof PlaySolitaireActivity)) {
            return;
        }
        PlaySolitaireActivity solitaire = (PlaySolitaireActivity) act;
        if (solitaire.overlayView == null && solitaire.menuView == null) {
            if (act.paused) {
                return;
            }
            if (noDelay) {
                MyHelpers.mainHandler.postDelayed(new CardGame$14(this), 50L);
            }
            // startTimer resets startTime, so the time spent away is not added, while elapsedBase
            // keeps earlier play.
            startTimer();
            if (autoPlay && this.moveCount > 0) {
                synchronized (this) {
                    handleAutoPlayPostMove();
                }
            }
        }
    }

    public final void flashCard(TCard card) {
        if (!GameOptions.INSTANCE.ngAnime) {
            return;
        }
        ArrayList list = new ArrayList<>();
        list.add(card);
        boardView.animateWithCallback(list, new CardGame$24(this, card), 0.25F);
    }

    /**
     * Does its work once until resetGame clears stopped: it clears hover and selection, cancels
     * the timer, leaves busy false and blanks the counter text.
     */
    public final void stopGame() {
        if (stopped) {
            return;
        }
        stopped = true;
        UIBaseView view = this.boardView;
        view.clearHover(false);
        view.highlightSelection(false, false);
        Timer current = this.timer;
        if (current != null) {
            current.cancel();
            this.timer = null;
        }
        busy = false;
        TextObject counter = moveCounter;
        if (counter != null) {
            counter.text = null;
        }
    }

    /**
     * Only a game in play is saved. The saved time includes the interval that is still running;
     * a paused timer has already folded it into elapsedBase.
     */
    public void saveState(Bundle state) {
        if (!isPlaying()) {
            return;
        }
        long base = this.elapsedBase;
        state.putLong("time", this.timer != null ? System.currentTimeMillis() - startTime + base : base);
        state.putInt("cardMoveCount", moveCount);
        state.putLong("score", score);
        state.putInt("useUndoCount", undoUseCount);
        state.putBoolean("firstMoved", firstMoved);
        state.putBoolean("randomModeAtNoData", randomMode);
        String currentPlayCode = this.playCardsCode;
        if (currentPlayCode != null) {
            state.putString("playCards", currentPlayCode);
        }
        AutoPlayManager pm = this.autoPlayManager;
        state.putBoolean("playItemCreate", pm.recording);
        state.putSerializable("playItems", pm.items);
        state.putBoolean("autoPlay", autoPlay);
        state.putBoolean("dailyChallenge", dailyChallenge);
        state.putString("dailyChallengeDate", dailyChallengeDate);
        state.putInt("winningDealId", winningDealId);
        state.putBoolean("openPlayMode", openPlayMode);
    }

    /**
     * Makes the top waste card touchable when the waste holds any card.
     */
    public final void enableTopStockCard() {
        int size = waste.size();
        if (size > 0) {
            ((TCard) waste.get(size - 1)).touchable = true;
        }
    }

    public void setCardValue(TCard card, int value) {
        card.setValue1(value);
    }

    /**
     * Creates the stock counter once, when infoMode is 1 or more: sized by measuring "99" at 5% of
     * the shorter screen side, enlarged to 1.2 times the width and 1.7 times the height, hidden,
     * and added to overlays. Every call then places it.
     */
    public final void ensureCounterLabel() {
        if (moveCounter == null && GameOptions.INSTANCE.infoMode >= 1) {
            int[] screenSize = MyHelpers.getScreenSize();
            int fontSize = (int) (Math.min(screenSize[0], screenSize[1]) * 0.05F);
            int textColor = MyHelpers.currentActivity.getResources().getColor(2131100382);
            TextObject textObject = new TextObject();
            textObject.backgroundColor = -1;
            textObject.text = "99";
            textObject.textSize = fontSize;
            textObject.textColor = textColor;
            Paint textPaint = new Paint();
            textPaint.setTextSize(fontSize);
            Rect textBounds = new Rect();
            String count = textObject.text;
            textPaint.getTextBounds(count, 0, count.length(), textBounds);
            textObject.width = textBounds.width();
            textObject.height = textBounds.height();
            moveCounter = textObject;
            textObject.backgroundColor = MyHelpers.currentActivity.getResources().getColor(2131100381);
            TextObject label = moveCounter;
            label.width *= 1.2F;
            label.height *= 1.7F;
            label.rounded = true;
            label.hidden = true;
            this.overlays.add(label);
        }
        // The label is centred across the stock card and sits near its bottom edge; example: a
        // card width of 100 and a label 40 wide give x = startX + 30, and y is startY plus the
        // card height minus 1.3 times the label height.
        if (moveCounter != null) {
            PointF startPoint = getStartPoint();
            float x = startPoint.x;
            startPoint.x = (TCard.getStandardWidth() - moveCounter.width) / 2.0F + x;
            float bottom = startPoint.y + TCard.getStandardHeight();
            UIObject label = moveCounter;
            float y = startPoint.y = bottom - label.height * 1.3F;
            label.setPoint(startPoint.x, y);
        }
    }

    public ArrayList findCardsAt(float x, float y) {
        return null;
    }

    /**
     * Fills hintCards through checkAvailableMoves and addHintCards, then shows them with a sound,
     * or shows a message resource when none were found. Nothing happens while the view is busy or
     * a hint is already shown.
     */
    public final void showHint() {
        synchronized (this) {
            if (this.boardView.isBusy() || TCard.inHint) {
                return;
            }
            hintCards.clear();
            UIBaseView view = this.boardView;
            if (view != null) {
                view.highlightSelection(false, true);
                view.redrawDirty();
                checkAvailableMoves();
                if (hintCards.size() > 0) {
                    synchronized (this) {
                        if (this.boardView != null && !TCard.inHint) {
                            AppBean.playSound("se_hint");
                            TCard.showHint(hintCards);
                            return;
                        }
                    }
                    return;
                }
                MyHelpers.showMessageRes(2131886497);
            }
        }
    }

    /**
     * In an Accordion layout, a game with undo or extra moves gets winState TRUE and a message;
     * any other game only moves winState from null to FALSE.
     */
    public final void checkStuck() {
        if (isAccordionLayout()) {
            if (undoManager == null && !allowsExtraMoves()) {
                return;
            }
            winState = Boolean.TRUE;
            MyHelpers.showMessageRes(2131886497);
            return;
        }
        if (winState == null) {
            winState = Boolean.FALSE;
        }
    }

    /**
     * Chooses the deal source in this order: pendingDeal, the recorded auto play deal, demo data,
     * the daily challenge, the winning-deal cache, and finally a shuffle. Each source except the
     * shuffle replaces allCards with the parsed cards and returns.
     */
    public final void dealNewGame() {
        Random rng = new Random(System.currentTimeMillis());
        randomMode = false;
        String deal = this.pendingDeal;
        if (deal != null) {
            allCards = parseDealCards(deal, allCards);
            this.pendingDeal = null;
            return;
        }
        // Auto play reads both the deal and its moves, then clears the stored strings so that a
        // later deal does not use them again.
        if (autoPlay && !demoMode) {
            allCards = parseDealCards(autoPlayDeal, allCards);
            autoPlayManager.parse(autoPlayPlayData);
            autoPlayDeal = null;
            autoPlayPlayData = null;
            return;
        }
        winningDealId = 0;
        if (demoMode) {
            String[] demo = DemoPlayData.findDemoData(this.gameId);
            if (demo != null) {
                allCards = parseDealCards(demo[0], allCards);
                autoPlayManager.parse(demo[1]);
                return;
            }
        }
        if (dailyChallenge) {
            allCards = parseDealCards((String) WinningDealsManager.winningDeal.get("gameData"), allCards);
            return;
        }
        if (GameOptions.INSTANCE.currentGameWinningDeals) {
            synchronized (WinningDealsManager.class) {
                DatabaseManager db = DatabaseManager.openManager();
                // One cached deal is picked at random; the pool is thinned only above 30 entries,
                // and a download starts at 60 or fewer. Example: with 31 deals the pick is
                // deleted, leaving 30, which starts a download.
                int count = db.getWinningCountByPoolId(this.gameId);
                if (count > 0) {
                    int randNo = rng.nextInt(count);
                    int[] resultInfo = new int[2];
                    String data = db.getWinningCache(this.gameId, randNo, resultInfo);
                    String.format("winning deals %d/%d", Integer.valueOf(randNo), Integer.valueOf(count));
                    if (count > 30) {
                        String id = this.gameId;
                        db.deleteWinningCache(resultInfo[0], id);
                        count--;
                    }
                    if (count <= 60) {
                        WinningDealsManager.startDownload(this.gameId);
                    }
                    winningDealId = resultInfo[1];
                    allCards = parseDealCards(data, allCards);
                    return;
                }
                if (count <= 60) {
                    WinningDealsManager.startDownload(this.gameId);
                }
            }
            // An empty pool falls back to a random deal, dims the deal icons and shows a message
            // resource.
            randomMode = true;
            showDealUnavailable();
            MyHelpers.showMessageRes(2131886495);
        }
        // Two interleave passes followed by five random draws; each pass empties its input list.
        ArrayList cards = shuffleCards(rng, shuffleCards(rng, shuffleCards(rng, shuffleCards(rng,
                shuffleCards(rng, interleave(interleave(allCards)))))));
        allCards = cards;
        if (shuffleCheck) {
            // move a rank away when it appears twice within eight consecutive cards
            int max = cards.size();
            // Example: numbers 5, 9, 5 at indexes 10 to 12, in the window starting at 10, move the
            // card at index 12 to the end. Jokers are numbered below 1 and are not counted.
            for (int pass = 0; pass < 2; pass++) {
                for (int startIdx = 0; startIdx < max; startIdx++) {
                    int[] counter = new int[13];
                    for (int off = 0; off < 8; off++) {
                        int idx = startIdx + off;
                        if (idx >= max) {
                            break;
                        }
                        TCard cc = (TCard) cards.get(idx);
                        int no = cc.no;
                        if (no >= 1 && (++counter[no - 1] >= 2 && idx < max - 1)) {
                            String.format("shuffle %d idx=%d->%d", Integer.valueOf(no), Integer.valueOf(idx),
                                    Integer.valueOf(max));
                            cards.remove(idx);
                            cards.add(cc);
                            counter[cc.no - 1]--;
                        }
                    }
                }
            }
            allCards = cards;
        }
    }

    @Override
    public void onSelectionCleared() {
        // Each cleared selection closes the current undo unit and counts as a move, through
        // commitUndo.
        commitUndo();
    }

    public int getLayoutDeckCount() {
        return getPileCount();
    }

    @Override
    public void onDeselected(ArrayList<TCard> cards) {}

    public float getSpacingFactor() {
        return 0.14F;
    }

    @Override
    public void onDropped() {
        // A drop closes the current undo unit and counts as a move unless skipDropCommit is set.
        if (!skipDropCommit) {
            commitUndo();
        }
    }

    public float getAnimRatio() {
        return 0.2F;
    }

    /**
     * Every card first flies to the view centre. The end action then sends each card outside the
     * stock back to its recorded point, and the stock to the first stock card's point.
     */
    public final void gatherCardsAnime() {
        UIBaseView view = this.boardView;
        view.pendingAction = true;
        dealAnimating = true;
        view.invalidateAll();
        PointF startPoint = new PointF(this.boardView.getDrawWidth() / 2 - TCard.getStandardWidth() / 2,
                -TCard.getStandardHeight());
        PointF center = new PointF(this.boardView.getDrawWidth() / 2 - TCard.getStandardWidth() / 2,
                this.boardView.getDrawHeight() / 2 - TCard.getStandardHeight() / 2);
        ArrayList cards = new ArrayList<>();
        ArrayList points = new ArrayList<>();
        Iterator iterator = allCards.iterator();
        PointF stockPoint = null;
        while (iterator.hasNext()) {
            TCard card = (TCard) iterator.next();
            cards.add(card);
            ArrayList stockCards = this.stock;
            // Stock cards add no entry to points; only the first stock card's point is kept, and
            // it stands for the whole stock.
            if (stockCards != null && stockCards.indexOf(card) >= 0) {
                if (stockPoint == null) {
                    stockPoint = card.getPoint();
                }
                card.setPoint(startPoint);
                continue;
            }
            points.add(card.getPoint());
            card.setPoint(startPoint);
        }
        boolean closeTop;
        // When the stock holds only the deck card and the last card of allCards is open, that card
        // is closed for the gather, and closeTop passes this on to the end action.
        if (this.stock.size() <= 1 && cards.size() > 0 && ((TCard) SolitaireHelpersKt.itemFromEnd(1, cards)).isOpen()) {
            closeTop = true;
        } else {
            closeTop = false;
        }
        if (closeTop) {
            ((TCard) SolitaireHelpersKt.itemFromEnd(1, cards)).toClose(false);
        }
        // The deck placeholder stays hidden during the animation.
        if (this.stock.size() > 0) {
            ((TCard) this.stock.get(0)).hidden = true;
        }
        this.boardView.addEndAction(new CardGame$16(this, closeTop, stockPoint, points));
        this.boardView.animateMove(cards, center.x, center.y, 0.5F);
    }

    /**
     * In the wide layout, for moves out of the waste or the stock, the visible waste cards already
     * in the move are removed and the top three are inserted with their fan points. Example: [a,
     * b, w] with w visible becomes [a, x1, x0, b] when collectWasteTop gives x0 then x1, because
     * each one is inserted at index 1.
     */
    public void addStockToMove(ArrayList movedCards, ArrayList movedPoints, AutoPlayManager.PlayItem item) {
        if (wideLayout) {
            byte type = item.from.type;
            if (type == 3 || type == 2) {
                ArrayList wasteCards = new ArrayList<>();
                ArrayList wastePoints = new ArrayList<>();
                collectWasteTop(wasteCards, wastePoints);
                int extraCount = wasteCards.size();
                if (extraCount > 0) {
                    int j = movedCards.size() - 1;
                    int insertIdx = j;
                    for (; j >= 0; j--) {
                        if (wasteCards.indexOf((TCard) movedCards.get(j)) >= 0) {
                            movedCards.remove(j);
                            movedPoints.remove(j);
                            insertIdx--;
                        }
                    }
                    if (insertIdx < 0) {
                        insertIdx = 0;
                    }
                    for (int j2 = 0; j2 < extraCount; j2++) {
                        movedCards.add(insertIdx, (TCard) wasteCards.get(j2));
                        movedPoints.add(insertIdx, (PointF) wastePoints.get(j2));
                    }
                }
            }
        }
    }

    /**
     * The game name is prefixed only in winning-deal mode or for the first two entries of
     * dealNumberGames, and only when the deal is not random; example: deal 42 gives the prefix
     * resource, "42 " and the name.
     */
    public final String getGameTitle() {
        String id = this.gameId;
        String title = GameOptions.findGameItem(id).getAttribute("game_name");
        if (!GameOptions.INSTANCE.currentGameWinningDeals) {
            String[] games = Games.dealNumberGames;
            int i = 0;
            while (true) {
                if (i >= 2) {
                    return title;
                }
                if (games[i].equals(id)) {
                    break;
                }
                i++;
            }
        }
        if (!randomMode) {
            if (winningDealId > 0) {
                Locale.JAPAN.equals(Locale.getDefault());
                title = MyHelpers.currentActivity.getString(2131886502) + String.format("%d ", Integer.valueOf(winningDealId))
                        + title;
            } else {
                Locale.JAPAN.equals(Locale.getDefault());
                title = MyHelpers.currentActivity.getString(2131886502) + " " + title;
            }
        }
        return title;
    }

    /**
     * The base runs the runnable directly on the calling thread.
     */
    public void runOnMain(Runnable runnable) {
        runnable.run();
    }

    /**
     * Only display mode 1 gets a bonus: 700000 divided by the elapsed seconds, plus 3000 divided
     * by one more than the undo count. Example: 140 s with 2 undos adds 5000 and 1000, each
     * recorded for undo.
     */
    public void addClearBonus() {
        Score model = this.scoreModel;
        if (model.displayMode == 1 && bonusEnabled) {
            int elapsed = model.elapsedSeconds;
            addScore(elapsed > 0 ? 700000 / elapsed : 0);
            addScore(3000 / (undoUseCount + 1));
        }
    }

    /**
     * Unmirrored, x is idx times a third of the card width plus 1.45 card widths; example: width
     * 90 and idx 1 give 30 + 103.5 + 27 = 160.5. Mirrored, the value is negative and counts from
     * the last card.
     */
    public float computeCardX(int totalCards, int idx) {
        MyHelpers.getScreenSize();
        float standardWidth = TCard.getStandardWidth();
        float step = standardWidth / 3.0F;
        return (isMirrored() ? -TCard.getStandardWidth() - 0.15F * standardWidth - (totalCards - idx - 1) * step
                : idx * step + (0.15F * standardWidth + TCard.getStandardWidth()))
                + (isMirrored() ? -standardWidth * 0.3F : standardWidth * 0.3F);
    }

    public void onGameStart() {}

    /**
     * In the wide layout, collects up to three waste cards, topmost first, each aimed at the deck
     * card's point plus the offset for index 0. The stock must hold its deck card.
     */
    public final void collectWasteTop(ArrayList wasteCards, ArrayList wastePoints) {
        if (wideLayout) {
            int wasteCount = waste.size();
            if (wasteCount > 0) {
                PointF stockPoint = ((TCard) stock.get(0)).getPoint();
                for (int i = 0; i < 3; i++) {
                    int wasteIdx = wasteCount - 1 - i;
                    if (wasteIdx < 0) {
                        return;
                    }
                    TCard card = (TCard) waste.get(wasteIdx);
                    wasteCards.add(card);
                    PointF offset = getCardOffset(card, getDrawCount(), 0);
                    wastePoints.add(new PointF(stockPoint.x + offset.x, stockPoint.y + offset.y));
                }
            }
        }
    }

    public final PointF getStartPoint() {
        return new PointF(startX, startY);
    }

    /**
     * Clears the per-game flags, counters and card state, restarts the timer and posts CardGame$1
     * on the UI thread. allCards is not emptied here.
     */
    public void resetGame() {
        boardView.resetDrag();
        stopped = false;
        winState = null;
        idleTicks = 0;
        gameOver = false;
        canShare = false;
        finishHandled = false;
        moveCount = 0;
        undoUseCount = 0;
        ClearAnime.active = false;
        for (TCard card : (ArrayList<TCard>) allCards) {
            card.reset();
        }
        startTimer();
        scoreModel.hidden = false;
        MyHelpers.currentActivity.runOnUiThread(new CardGame$1(this));
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
    }

    public void syncPosition() {
        startX = startX;
        startY = startY;
    }

    /**
     * The base uses one deck; buildDeck and getLayoutDeckCount read this.
     */
    public int getPileCount() {
        return 1;
    }

    public boolean hasSpecialRule() {
        return false;
    }

    /**
     * Records an unfinished play with no score and no moves, unless the game is auto played.
     */
    public final void saveScoreIfNeeded(boolean finalTry) {
        if (autoPlay) {
            return;
        }
        if (isPlaying() || finalTry) {
            long elapsed = scoreModel.elapsedSeconds;
            PlayInformation.recordPlay(false, gameId, 0, 0, elapsed);
        }
    }

    /**
     * The wide layout always shows at least three waste positions.
     */
    public int getVisibleStacks() {
        int extras = getDrawCount();
        return wideLayout ? Math.max(extras, 3) : extras;
    }

    /**
     * Replaces any running timer; CardGame$2 runs at once and then every second. startTime
     * restarts while elapsedBase is kept.
     */
    public final void startTimer() {
        Timer current = this.timer;
        if (current != null) {
            current.cancel();
        }
        this.timer = new Timer();
        timerStopped = false;
        CardGame$2 tick = new CardGame$2(this);
        startTime = System.currentTimeMillis();
        this.timer.schedule(tick, 0L, 1000L);
        updateStatusText();
    }

    /**
     * Applies only in a nonzero display mode; the change is recorded for undo before it is
     * applied, and the field and the model receive the same new total.
     */
    public void addScore(int points) {
        Score model = this.scoreModel;
        if (model.displayMode != 0) {
            recordScoreUndo(points);
            model.score = this.score += points;
            model.formatScore();
            updateStatusText();
        }
    }

    public int getDrawCount() {
        return 1;
    }

    /**
     * Centres the card face frame horizontally over the card and animates both, calling runnable
     * through CardGame$22.
     */
    public final void animateCardToPile(TCard card, Runnable runnable) {
        CardGameView view = this.boardView;
        if (view != null && view.cardFaceFrame != null) {
            ArrayList list = new ArrayList<>();
            list.add(card);
            UIObject marker = this.boardView.cardFaceFrame;
            float x = card.getX();
            marker.setPoint((TCard.getStandardWidth() - this.boardView.cardFaceFrame.width) / 2.0F + x, card.getY());
            list.add(this.boardView.cardFaceFrame);
            this.boardView.animateWithCallback(list, new CardGame$22(this, card, runnable), getAnimRatio());
        }
    }

    /**
     * In the wide layout with several visible stacks, each card sits a quarter card height below
     * the previous one, starting 0.1 height up, raised by 0.3 height when several cards are drawn
     * and raisedWaste is set. Example: height 100, index 2, no raise gives y = 40. Otherwise only
     * x is offset.
     */
    public PointF getCardOffset(TCard card, int count, int index) {
        if (getVisibleStacks() > 1 && wideLayout) {
            int standardHeight = TCard.getStandardHeight();
            float x = computeCardX(count, index);
            int raise = count > 1 && raisedWaste ? (int) (-TCard.getStandardHeight() * 0.3F) : 0;
            float height = standardHeight;
            PointF offset = new PointF(x, 0.25F * height * index - height * 0.1F + raise);
            if (getPileCount() == 2 && boardView.getDrawWidth() < boardView.getDrawHeight()) {
                float y = offset.y;
                offset.y = TCard.getStandardHeight() * 0.09F + y;
            }
            return offset;
        }
        float x = computeCardX(count, index);
        return new PointF(x, 0.0F);
    }

    /**
     * The base highlights and returns just the given card.
     */
    public ArrayList highlightCard(TCard card, boolean highlight, boolean selectNext) {
        card.toHighlight(highlight);
        ArrayList list = new ArrayList<>();
        list.add(card);
        return list;
    }

    /**
     * The stock target is the start point, and a waste target adds the offset for the card's
     * value1; other types return null.
     */
    public PointF getTargetPoint(TCard card, int type, int row, int index) {
        PointF point;
        if (type != 2) {
            if (type != 3) {
                point = null;
            } else {
                int drawCount = getDrawCount();
                point = getStartPoint();
                PointF offset = getCardOffset(card, drawCount, card.getValue1());
                point.x += offset.x;
                point.y += offset.y;
            }
        } else {
            point = getStartPoint();
        }
        return point;
    }

    public final void bringCardsToFront(ArrayList cards) {
        synchronized (this) {
            for (TCard card : (ArrayList<TCard>) cards) {
                allCards.remove(card);
                allCards.add(card);
            }
        }
    }

    /**
     * For tableau targets (type 0), the first card takes its target point and each later card sits
     * rowSpacing below the previous point.
     */
    public PointF getAutoPlayTarget(AutoPlayManager.PlayItem item, int index, PointF previous, TCard card) {
        AutoPlayManager.CardItem to = item.to;
        byte type = to.type;
        return type == 0
                ? previous == null ? getTargetPoint(card, type, to.row, index) : new PointF(previous.x, previous.y + rowSpacing)
                : getTargetPoint(card, type, to.row, index);
    }

    /**
     * Moves the card to the end of allCards under the game lock.
     */
    public final void bringToFront(TCard card) {
        synchronized (this) {
            allCards.remove(card);
            allCards.add(card);
        }
    }

    /**
     * Scales base by 0.85 times weight when the two lengths are close: example: length 1000 and
     * screenHeight 1100 give a ratio of 1.1, under 1.15, so base 100 and weight 1 give 85; with
     * screenHeight 1800 base is returned unchanged.
     */
    public int scaleForScreen(int base, float weight, int length, int screenHeight) {
        if (screenHeight > length ? (float) screenHeight / length < 1.15F : (float) length / screenHeight <= 1.5F) {
            return (int) (base * 0.85F * weight);
        }
        return base;
    }

    public int getExtraOffset() {
        return 0;
    }

    /**
     * Moves each card of each group to the end of allCards except the first card of the group.
     */
    public final void bringAllToFront(ArrayList groups) {
        Iterator iterator = groups.iterator();
        while (iterator.hasNext()) {
            int idx = -1;
            for (TCard card : (ArrayList<TCard>) iterator.next()) {
                if (++idx > 0) {
                    allCards.remove(card);
                    allCards.add(card);
                }
            }
        }
    }

    /**
     * In the wide layout the three top waste cards get indexes 2, 1, 0 from the top down, and all
     * others get 0; example: with 10 waste cards, index 9 gives 2 and index 7 gives 0. Elsewhere
     * index and counts are left as given.
     */
    public final int getWasteOffsetIndex(TCard card, int[] counts, int index) {
        if (wideLayout) {
            index = 0;
            counts[0] = 3;
            int position = waste.indexOf(card);
            int fromTop = waste.size() - position;
            int shown = counts[0];
            if (fromTop <= shown) {
                index = shown - fromTop;
            }
        }
        return index;
    }

    /**
     * The deck placeholder card is not counted.
     */
    public int getStockCount() {
        return stock.size() - 1;
    }

    /**
     * The margin is 2 plus the score bar height in variant 1, and at least 5 when the shorter side
     * is under 320 and 10 otherwise; example: variant 1 with a bar height of 30 gives 32.
     */
    public final int computeTopMargin(int width, int height) {
        int minMargin = Math.min(width, height) < 320 ? 5 : 10;
        int variant = Score.variant;
        int margin = 0;
        if (variant == 1) {
            margin = (int) (0 + scoreModel.height);
        }
        margin += 2;
        return Math.max(minMargin, margin);
    }

    /**
     * Maps modes 2 to 0 and 3 to 1 and keeps every other mode.
     */
    public int normalizeLayoutMode(int mode) {
        if (mode == 2) {
            mode = 0;
        } else if (mode == 3) {
            mode = 1;
        }
        return mode;
    }

    /**
     * Replays one undo or redo unit: clears the selection, stops animations, applies each item to
     * the card with the same byte key, removes waste cards of type -1, refreshes the views and
     * pushes the items recorded meanwhile as a new unit.
     */
    public final void applyUndoUnit(MyUndoManager.MyUndoUnit unit) {
        UIBaseView view = this.boardView;
        ArrayList selected = view.selectedCards;
        if (selected != null) {
            for (TCard card : (ArrayList<TCard>) selected) {
                card.toHighlight(false);
            }
            view.selectedCards = null;
        }
        int size = unit.items.size();
        this.boardView.stopAnimations();
        // each move's record goes in front of those of the moves replayed before it, so that the
        // other way replays the moves in the opposite order
        MyUndoManager.MyUndoUnit record = (MyUndoManager.MyUndoUnit) SolitaireHelpersKt.itemFromEnd(1,
                undoManager.undoPerformed ? undoManager.redoList : undoManager.undoList);
        int recorded = 0;
        for (int i = 0; i < size; i++) {
            if (unit.moveStarts.contains(i)) {
                record.moveToFront(record.items.size() - recorded);
                recorded = record.items.size();
            }
            CardUndoItem item = (CardUndoItem) unit.items.get(i);
            // Cards are looked up by the byte form of their key, the same form recordUndoMove
            // stored.
            Iterator iterator = allCards.iterator();
            TCard card;
            do {
                if (!iterator.hasNext()) {
                    card = null;
                    break;
                }
                card = (TCard) iterator.next();
            } while ((byte) card.key != item.key);
            byte moveType;
            // redeal and score items carry no card
            if (card != null || (moveType = item.moveType) == 6 || moveType == 7 || moveType == 8) {
                switch (item.moveType) {
                    case 1:
                    case 2:
                        if (((CardUndoItemNormal) item).value1 == 1) {
                            card.toOpenNoRefresh();
                            break;
                        }
                        card.toCloseNoRefresh();
                        break;
                    case 4: {
                        CardUndoItemNormal normal = (CardUndoItemNormal) item;
                        byte listType = normal.value1;
                        byte listIndex = normal.value2;
                        boolean touchable = normal.value3 == 1;
                        applyUndoMove(card, listType, listIndex, touchable);
                        break;
                    }
                    case 5:
                        card.setValue1(((CardUndoItemNormal) item).value1);
                        break;
                    case 6: {
                        // like a card item, it records its opposite into the other list's unit
                        recordRedealUndo(this.redealCount);
                        int previous = this.redealCount;
                        byte restored = (byte) (this.redealCount = ((CardUndoItemNormal) item).value1);
                        // The deck card's look changes only when the count passes through zero: 0
                        // restored to 1 shows redeal OK, 1 restored to 0 shows no redeal, and 2
                        // restored to 1 keeps the current look.
                        if (previous != 0 && restored != 0) {
                            break;
                        }
                        TCard deckCard = (TCard) stock.get(0);
                        if (this.redealCount == 0) {
                            deckCard.toRedealNG();
                            break;
                        }
                        deckCard.toRedealOK();
                        break;
                    }
                    case 7:
                        recordScoreValueUndo(score);
                        score = ((CardUndoItemScore) item).score;
                        updateStatusText();
                        break;
                    case 8:
                        recordScoreUndo(-((CardUndoItemScore) item).score);
                        score -= ((CardUndoItemScore) item).score;
                        updateStatusText();
                        break;
                    default:
                        break;
                }
            }
        }
        record.moveToFront(record.items.size() - recorded);
        ArrayList wasteCards = this.waste;
        // Cards of type -1 are removed from the waste one at a time until none is left.
        if (wasteCards != null && wasteCards.size() > 0) {
            TCard placeholder;
            do {
                Iterator iterator = this.waste.iterator();
                do {
                    if (!iterator.hasNext()) {
                        placeholder = null;
                        break;
                    }
                    placeholder = (TCard) iterator.next();
                } while (placeholder.type != -1);
                if (placeholder != null) {
                    this.waste.remove(placeholder);
                }
            } while (placeholder != null);
        }
        synchronized (this) {
            refreshViews();
        }
        MyUndoManager manager = undoManager;
        // Clearing both flags sends the next appended record back to the undo list.
        manager.undoPerformed = false;
        manager.justUndone = false;
        manager.pushUnit();
        if (moveCounter != null) {
            updateCounterText();
        }
        this.boardView.invalidateAll();
    }

    /**
     * Pops the last undo unit and replays it, returning true only when the unit had items. A
     * non-empty undo counts as a move, and undoUseCount rises for any popped unit, which lowers
     * the clear bonus.
     */
    public synchronized boolean undo() {
        boolean playing = isPlaying();
        boolean undone = false;
        // a game without undo keeps no undo manager
        if (!playing || undoManager == null) {
            return false;
        }
        idleTicks = 0;
        AppBean.playSound("se_undo");
        MyUndoManager.MyUndoUnit unit = undoManager.popUnit();
        if (unit == null) {
            return false;
        }
        undoUseCount++;
        if (unit.items.size() > 0) {
            undone = true;
        }
        if (undone) {
            this.moveCount++;
            // Trailing play items are removed while undoPlayItem accepts them; the first one it
            // declines is removed as well, so the base class drops one play item per undo when one
            // exists.
            while (true) {
                AutoPlayManager pm = this.autoPlayManager;
                int size = pm.items.size();
                AutoPlayManager.PlayItem item;
                if (size > 0) {
                    ArrayList items = pm.items;
                    size--;
                    item = (AutoPlayManager.PlayItem) items.get(size);
                } else {
                    item = null;
                }
                if (item == null || !undoPlayItem(item)) {
                    this.autoPlayManager.removeLast();
                    break;
                }
                this.autoPlayManager.removeLast();
            }
        }
        // An undo resets winState to FALSE, so checkAutoRedeal does not redeal afterwards.
        winState = Boolean.FALSE;
        applyUndoUnit(unit);
        return undone;
    }

    /**
     * Replays the last undone action: its unit from the redo list is applied and recorded as a new
     * undo unit, keeping the rest of the redo list.
     */
    public synchronized boolean redo() {
        MyUndoManager manager = undoManager;
        if (!isPlaying() || manager == null) {
            return false;
        }
        ArrayList units = manager.redoList;
        int size = units.size();
        // Empty units at the end of the redo list are discarded first.
        while (size > 0 && ((MyUndoManager.MyUndoUnit) units.get(size - 1)).items.size() == 0) {
            units.remove(--size);
        }
        if (size == 0) {
            return false;
        }
        MyUndoManager.MyUndoUnit unit = (MyUndoManager.MyUndoUnit) units.remove(size - 1);
        idleTicks = 0;
        AppBean.playSound("se_undo");
        this.moveCount++;
        manager.pushUnit();
        // justUndone stays set while the unit replays, so recordUndoMove keeps the rest of the
        // redo list; applyUndoUnit clears it afterwards.
        manager.justUndone = true;
        applyUndoUnit(unit);
        return true;
    }

    @Override
    public void onDoubleTap(TCard card) {}

    @Override
    public void onDragCancel(TCard card) {}

    @Override
    public boolean onDragStart(TCard card) {
        return false;
    }

    @Override
    public boolean onDrop(ArrayList<TCard> list, TCard card) {
        return false;
    }

    @Override
    public boolean onFlick(int distance) {
        // Only distances 1 and 3 trigger an undo, and only when the flick-undo option is on,
        // options are enabled and the game has undo.
        if (distance == 1 || distance == 3) {
            GameOptions options = GameOptions.INSTANCE;
            if (options.leftFlickUndo && options.optionsEnabled && undoManager != null) {
                flickUndo = true;
                undo();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLongPress(TCard card) {}

    @Override
    public void onMultiTouch(TCard touchedCard) {
        boardView.cancelDrag();
    }

    /**
     * Any touch resets the idle count used for active hints and ends the flick-undo state.
     */
    public void onNotifyTouch() {
        idleTicks = 0;
        flickUndo = false;
    }

    @Override
    public boolean onSingleTap(TCard card) {
        return false;
    }

    @Override
    public boolean onSingleTapBack() {
        // A back tap first settles a pending move. In auto play, the first tap after a block
        // resumes play, and later taps switch the delay between 800 and 300 ms.
        if (pendingShown) {
            finishPendingMove(null);
            return true;
        }
        if (autoPlay) {
            if (autoPlayBlocked) {
                autoPlayBlocked = false;
                handleAutoPlayPostMove();
                updateUndoButtons();
            } else {
                animDelayMs = animDelayMs == 800L ? 300L : 800L;
                updateUndoButtons();
            }
            playSound("se_ok_s");
            return true;
        }
        return false;
    }

    public boolean onSingleTapInCard(ArrayList<TCard> cards) {
        return false;
    }

    @Override
    public boolean onSingleTapNoWait(TCard card) {
        return false;
    }

    public void onStartAnime() {
        idleTicks = 0;
    }

    public void onPlayItem(ArrayList<TCard> movedCards, ArrayList<TCard> movedPoints, AutoPlayManager.PlayItem item) {}

    /**
     * True while the timer runs and the game is not busy, or while pauseTimer has paused it.
     */
    public final boolean isPlaying() {
        if (timer != null && !busy) {
            return true;
        }
        return timerStopped;
    }

    /**
     * The standard width never exceeds maxCardWidth, which is 1024 on screens that are not large.
     */
    public final void setCardWidth(int width) {
        synchronized (this) {
            TCard.setStandardWidth(Math.min(width, maxCardWidth));
        }
    }

    public void onPrepare() {}

    public boolean isBusy() {
        return busy;
    }

    /**
     * Uses children 1 and 2 of the bar layout. While auto play is blocked both are enabled;
     * otherwise the one matching the current delay is disabled and dimmed, child 1 at 800 ms and
     * child 2 at 300 ms.
     */
    public final void updateUndoButtons() {
        ViewGroup barLayout = (FrameLayout) MyHelpers.currentActivity.findViewById(2131361927);
        if (barLayout == null) {
            return;
        }
        final ImageButton undoBtn = (ImageButton) barLayout.getChildAt(1);
        final ImageButton redoBtn = (ImageButton) barLayout.getChildAt(2);
        if (autoPlayBlocked) {
            redoBtn.setEnabled(true);
            undoBtn.setEnabled(true);
            redoBtn.setAlpha(1.0F);
            undoBtn.setAlpha(1.0F);
        } else if (animDelayMs == 800L) {
            undoBtn.setEnabled(false);
            redoBtn.setEnabled(true);
            undoBtn.setAlpha(0.5F);
            redoBtn.setAlpha(1.0F);
        } else {
            redoBtn.setEnabled(false);
            undoBtn.setEnabled(true);
            redoBtn.setAlpha(0.5F);
            undoBtn.setAlpha(1.0F);
        }
    }

    /**
     * Redeals only for games with undo, while winState is null or TRUE.
     */
    public void checkAutoRedeal() {
        if (undoManager != null) {
            Boolean state = winState;
            if (state == null || state) {
                tryRedeal();
            }
        }
    }

    public void handleFinishTap() {
        onFinishTap();
    }

    public boolean undoPlayItem(AutoPlayManager.PlayItem item) {
        return false;
    }

    /**
     * Shows the number of real stock cards, padded with two spaces below 10 and blank at zero;
     * example: 7 cards show "  7".
     */
    public final void updateCounterText() {
        if (moveCounter != null) {
            int stockCount = getStockCount();
            if (stockCount == 0) {
                moveCounter.text = null;
            } else if (stockCount < 10) {
                moveCounter.text = "  " + stockCount;
            } else {
                moveCounter.text = "" + stockCount;
            }
            boardView.addDirtyRect(moveCounter.getBounds());
        }
    }

    /**
     * Runs the auto stock or auto play follow-up, marks the first move and tries a redeal.
     */
    public void onFinishTap() {
        handleAutoPlayPostMove();
        if (!firstMoved) {
            firstMoved = true;
        }
        tryRedeal();
        flickUndo = false;
    }

    /**
     * A null waste counts as not empty.
     */
    public boolean isWasteEmpty() {
        ArrayList wasteCards = this.waste;
        return wasteCards != null && wasteCards.size() == 0;
    }

    /**
     * Updates the shown time and score from the clock and posts a UI update.
     */
    public final void updateStatusText() {
        if (this.boardView == null) {
            return;
        }
        if (!dealAnimating) {
            // While the keyguard is shown, the clock restarts from now and elapsedBase is raised
            // to at least the shown seconds, so locked time is not counted.
            if (((KeyguardManager) MyHelpers.currentActivity.getSystemService("keyguard")).inKeyguardRestrictedInputMode()) {
                elapsedBase = Math.max(elapsedBase, scoreModel.elapsedSeconds * 1000L);
                startTime = System.currentTimeMillis();
                idleTicks = 0;
                return;
            }
            // Example: a start 4,000 ms ago with 61,000 ms stored gives 65 seconds.
            int newTime = (int) (System.currentTimeMillis() - startTime + elapsedBase) / 1000;
            Score model = this.scoreModel;
            int oldTime = model.elapsedSeconds;
            int shownTime;
            if (stopped) {
                shownTime = oldTime;
            } else {
                shownTime = newTime;
            }
            GameOptions opts = GameOptions.INSTANCE;
            // Without the game option, and in display mode 0, only the time is set; otherwise
            // score is copied into the model too.
            if (!opts.isOptionEnabled(gameId) && model.displayMode == 0) {
                model.setElapsed(shownTime);
            } else {
                model.score = score;
                model.setElapsed(shownTime);
                model.formatScore();
            }
            boolean updated = oldTime != newTime;
            // With active hints in Accordion, idleTicks counts the seconds that pass with nothing
            // selected, and resets otherwise.
            if (opts.activeHint && isAccordionType()) {
                UIBaseView view = this.boardView;
                if (view == null) {
                    return;
                }
                if (view.isSelected()) {
                    idleTicks = 0;
                } else if (updated) {
                    idleTicks++;
                } else {
                    idleTicks = 0;
                }
            }
            MyHelpers.mainHandler.post(new CardGame$4(this));
            return;
        }
        // During the deal animation the clock restarts from now, so the animation time is not
        // counted.
        startTime = System.currentTimeMillis();
        idleTicks = 0;
        MyHelpers.mainHandler.post(new CardGame$3(this));
    }

    /**
     * A movable card gets a short animation unless busy. Otherwise a portrait card-back marker at
     * 1.6 times card size is centred on the card; example: a 100 by 140 card puts a 160 by 224
     * marker at x - 30, y - 42.
     */
    public final void showTapEffect(TCard card, boolean movable) {
        if (movable) {
            if (busy) {
                return;
            }
            ArrayList list = new ArrayList<>();
            list.add(card);
            this.boardView.animateWithCallback(list, new CardGame$20(this, card), 0.3F);
        } else if (!isBusy()) {
            ArrayList list = new ArrayList<>();
            list.add(card);
            CardGameView view = this.boardView;
            if (view != null) {
                UIObject marker = view.cardBackPortrait;
                if (marker != null) {
                    marker.width = TCard.getStandardWidth() * 1.6F;
                    this.boardView.cardBackPortrait.height = TCard.getStandardHeight() * 1.6F;
                    this.boardView.cardBackPortrait.setPoint(card.getX() - TCard.getStandardWidth() * 0.6F / 2.0F,
                            card.getY() - TCard.getStandardHeight() * 0.6F / 2.0F);
                    list.add(this.boardView.cardBackPortrait);
                    this.boardView.animateWithCallback(list, new CardGame$21(this), 0.2F);
                }
            }
        }
    }

    /**
     * True once the game is cleared or while it is busy.
     */
    public final boolean isFinishedOrBusy() {
        return cleared || busy;
    }

    public final void showDealUnavailable() {
        GameOptions options = GameOptions.INSTANCE;
        boolean listed = options.currentGameWinningDeals;
        int i = 0;
        // A game outside winning-deal mode still counts as listed when its id is one of the first
        // two entries of dealNumberGames.
        if (!listed) {
            String current = options.currentGameId;
            String[] games = Games.dealNumberGames;
            for (int index = 0; index < 2; index++) {
                if (games[index].equals(current)) {
                    listed = true;
                    break;
                }
            }
        }
        // the deal icons are dimmed unless a numbered deal is being played
        boolean numbered = listed && !randomMode;
        Activity act = MyHelpers.currentActivity;
        if (act != null) {
            int[] ids = {2131362212, 2131362211};
            for (; i < 2; i++) {
                ImageView icon = (ImageView) act.findViewById(ids[i]);
                if (icon != null) {
                    icon.setAlpha(numbered ? 1.0F : 0.2F);
                }
            }
        }
    }

    /**
     * Takes back the play counted for this game, at most once: the play count and total time are
     * lowered only where they stay non-negative. Example: a total of 300 s and 120 s elapsed leave
     * 180 s, while 400 s elapsed leave it at 300. With stock cards present, CardGame$10 is posted
     * after 100 ms.
     */
    public void recordAndLog() {
        if (playInfoReverted) {
            return;
        }
        playInfoReverted = true;
        if (playCounted) {
            playCounted = false;
            updateStatusText();
            if (!autoPlay) {
                long elapsed = scoreModel.elapsedSeconds;
                HashMap allInfo = PlayInformation.getPlayInfoMap();
                PlayInformation.PlayInfoItem info = (PlayInformation.PlayInfoItem) allInfo.get(gameId);
                if (info != null) {
                    int playCount = info.playCount;
                    if (playCount > 0) {
                        info.playCount = playCount - 1;
                    }
                    long totalTime = info.totalTime - elapsed;
                    if (totalTime >= 0L) {
                        info.totalTime = totalTime;
                    }
                    PlayInformation.savePlayInfo(allInfo);
                }
            }
        }
        ArrayList stockCards = this.stock;
        if (stockCards != null && stockCards.size() != 0) {
            MyHelpers.mainHandler.postDelayed(new CardGame$10(this), 100L);
        }
    }

    public boolean hasFixedStock() {
        return false;
    }

    /**
     * Stops the sound stream stored in soundId, then, in the play activity only, sets recording on
     * for games with demo data that are not auto played, clears play items outside auto play,
     * restores the counter and either tries a redeal or refreshes for auto play.
     */
    public void restartGame() {
        int stream = this.soundId;
        if (stream != 0) {
            AppBean.getSoundEffects().soundPool.stop(stream);
        }
        this.soundId = 0;
        MyBaseActivity act = MyHelpers.currentActivity;
        if (!(act instanceof PlaySolitaireActivity)) {
            return;
        }
        boolean recording = DemoPlayData.hasDemoData(gameId) && !autoPlay && demoRecording;
        AutoPlayManager pm = this.autoPlayManager;
        pm.recording = recording;
        if (!autoPlay) {
            pm.items.clear();
        }
        UIObject counter = moveCounter;
        if (counter != null) {
            counter.hidden = false;
            updateCounterText();
            boardView.redrawDirty();
        }
        flickUndo = false;
        handleAutoPlayPostMove();
        if (!autoPlay) {
            tryRedeal();
        } else {
            postRefresh(true);
        }
        boardView.pendingAction = false;
    }

    /**
     * Every game except Gaps uses the standard layout.
     */
    public boolean isStandardLayout() {
        return !(this instanceof Gaps);
    }

    /**
     * The base runs doneRunnable at once, on the calling thread.
     */
    public void runAfterMove(TCard card, Runnable doneRunnable) {
        doneRunnable.run();
    }

    /**
     * The base finds no hint cards and reports moves available except in an Accordion layout;
     * checkingMoves lets addHintCards collect only during this call.
     */
    public boolean checkAvailableMoves() {
        checkingMoves = true;
        boolean found = !isAccordionLayout();
        checkingMoves = false;
        return found;
    }

    /**
     * With compact closed cards, closed rows get a third of the spacing and open rows are scaled
     * by openSpacingRatio; example: spacing 60 gives 20 for closed rows.
     */
    public void applySpacing() {
        int spacing = this.rowSpacing;
        closedRowSpacing = spacing;
        if (compactClosedCards) {
            closedRowSpacing = spacing / 3;
            this.rowSpacing = (int) (spacing * Constant.openSpacingRatio);
        }
        TCard.STANDARD_GAP = cardGap;
    }

    public boolean isAccordionLayout() {
        return this instanceof Accordion;
    }

    /**
     * Outside auto play, with autoOpenStock and autoStock both on, an empty waste and real stock
     * cards, one draw is made and committed as a move. In auto play the next step is posted after
     * animDelayMs.
     */
    public final void handleAutoPlayPostMove() {
        boolean playing = this.autoPlay;
        if (!playing && (playing || GameOptions.INSTANCE.autoOpenStock && autoStock) && isWasteEmpty()) {
            ArrayList stockCards = this.stock;
            if (stockCards != null && stockCards.size() > 1) {
                AppBean.playSound("se_stockopen");
                synchronized (this) {
                    dealFromStock();
                    commitUndo();
                    return;
                }
            }
        }
        if (this.autoPlay) {
            MyHelpers.mainHandler.postDelayed(new CardGame$6(this), animDelayMs);
        }
    }

    public final boolean isLeftHand() {
        return !isMirrored();
    }

    public abstract void updateBoard();

    public void onLayoutDone() {}

    public void onDealReady() {}

    public abstract ArrayList getCardsInRect(float x, float y);

    public abstract TCard getDropTarget(TCard card, float x, float y);

    public abstract void onSizeChanged(int width, int height);

    public abstract TCard getCardAt(float x, float y);

    public abstract void refreshViews();

    public abstract void setupSize(int width, int height);

    /**
     * A card move applied directly, with no animation, when an auto play group closes.
     */
    public static class AutoPlayAddItem {
        public ArrayList destination;
        public ArrayList source;
        public TCard card;
    }

    /**
     * value1 to value3 hold per-type data: the open state, the list type, index and touchable
     * flag, the value1, or the redeal count.
     */
    public static class CardUndoItemNormal extends CardUndoItem {
        private static final long serialVersionUID = -8588710246545388683L;
        public byte value1;
        public byte value2;
        public byte value3;
    }

    /**
     * For type 8 the score change, and for type 7 the score in effect.
     */
    public static class CardUndoItemScore extends CardUndoItem {
        private static final long serialVersionUID = -4199029746831641828L;
        public int score;
    }

    /**
     * key is the byte form of the card key, and moveType selects how applyUndoUnit replays the
     * item.
     */
    public static class CardUndoItem implements Serializable {
        private static final long serialVersionUID = 5415676451463750178L;
        public byte key;
        public byte moveType;
    }
}

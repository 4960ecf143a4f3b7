/*
 * Runs a pairing game on a columnCount by columnCount grid (5 by 5) kept in the shuffle list, with
 * the other cards in the stock. Two cards of the same rank that touch across, down or diagonally
 * can be taken together. When the grid has gaps or is short, tapping the stock closes it up and
 * refills it. The shuffle list is kept sorted by grid index: isRetryAllowed and
 * checkAvailableMoves find gaps by comparing each card's place in the list with its index, so
 * applyUndoMove must insert in order. Game "11" also changes redeal, autoplay, undo and drop
 * handling.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

class MonteCarlo extends MonteCarloBase {
    public boolean retryEnabled;
    public MonteCarlo(CardGameView view, String gameId){
        super(view,gameId);
        columnCount = 5;
        // For game "11" redealCount starts at zero; retryEnabled is set only when touchMode is 2.
        if(isShuffleComplete()){
            redealCount = 0;
            if(GameOptions.INSTANCE.touchMode == 2){
                retryEnabled = true;
            }
        }
    }
    @Override
    public final boolean isShuffleComplete(){
        return gameId.equals("11");
    }
    @Override
    public final boolean canAutoPlayItem(AutoPlayManager.PlayItem item){
        if(item.from.type == 2){
            return isShuffleComplete();
        }
        else
            return false;
    }
    @Override
    public final boolean canPlacePair(TCard cur, TCard dropTarget){
        //同じ数字で縦横斜めに隣り合っていれば取れる
        int curIndex = cur.getListIndex();
        int dropIndex = dropTarget.getListIndex();
        int diff = Math.abs(curIndex - dropIndex);
        // Indices run row by row. The column test stops pairs that wrap around: 4 and 5 differ by
        // one but sit in columns 4 and 0. A difference of 1, or 4 to 6, covers side, vertical and
        // diagonal neighbours. Example: 7 and 13 are in columns 2 and 3 with difference 6, a
        // diagonal.
        return cur.no == dropTarget.no && Math.abs(curIndex % columnCount - dropIndex % columnCount) <= 1
                && (diff == 1 || Math.abs(diff - columnCount) <= 1);
    }

    @Override
    public final boolean isAccordionType(){
        return true;
    }
    /**
     * Tap pairing works only in touchMode 2. The tapped card is taken with the first other shuffle
     * card it can pair with.
     */
    public final void pairCard(TCard touchCard) {
        if(GameOptions.INSTANCE.touchMode == 2){
            for(TCard c:shuffle){
                if(c != touchCard && canPlacePair(c, touchCard)){
                    AppBean.playSound("se_put_l");
                    placePair(c,touchCard);
                    return;
                }
            }
            AppBean.playSound("se_cancel");
            flashCard(touchCard);
        }
        else
            AppBean.playSound("se_cancel");
    }
    @Override
    public final void applyUndoMove(TCard cur, int nCardListType, int nCode, boolean touchable){
        switch(cur.getListType()){
            case 0:
                shuffle.remove(cur);
                break;
            case 1:
                alignment.remove(cur);
                break;
            case 2:
                stock.remove(cur);
                break;
            case 3:
                waste.remove(cur);
                break;
        }
        cur.setListTypeIndex(nCardListType, nCode);
        switch(cur.getListType()){
            case 0:
                //位置順に挿入する
                int i=-1;
                // Inserts before the first card with a larger grid index, so shuffle stays sorted
                // by position.
                for (TCard no:shuffle){
                    i++;
                    if(no.getListIndex()>nCode) {
                        shuffle.add(i, cur);
                        cur.touchable = touchable;
                        bringToFront(cur);
                        return;
                    }
                }
                shuffle.add(cur);
                break;
            case 1:
                alignment.add(cur);
                break;
            case 2:
                stock.add(cur);
                break;
            case 3:
                waste.add(cur);
                break;
        }
        cur.touchable = touchable;
        bringToFront(cur);
    }
    @Override
    public final synchronized boolean tryRedeal() {
        if (hintCount == 3)
            return false;

        // While the grid still has gaps or room for stock cards, the game is neither stuck nor
        // won.
        if(isRetryAllowed())
            return false;//not yet

        if (shuffle.size() > 0) {
            for(TCard c1:shuffle){
                for(TCard c2:shuffle){
                    if(c1!=c2 && canPlacePair(c1,c2)) {
                        return false;
                    }
                }
            }
            //取れない
            checkStuck();
            return false;
        }else{
            //shuffle is Empty
            startClear();
            return true;
        }
    }

    @Override
    public final void updateBoard() {
        ArrayList<TCard> temp = new ArrayList<TCard>();
        temp.addAll(allCards);
        for(int i=0;i<columnCount;i++){
            for(int j=0;j<columnCount;j++){
                // The first columnCount*columnCount cards of allCards fill the grid row by row;
                // the rest go to the stock.
                TCard cur = temp.remove(0);
                cur.toOpen(false);
                cur.touchable = true;
                addShuffleCard(cur, j,i);
            }
        }
        moveCardsToStock(temp,3,false);
        deckBacks = CardGame.copyCards(stock);
        // Copies of the deal are kept for later retries and for the stock backs.
        retryShuffle = CardGame.copyCards(shuffle);
        gatherCardsAnime();
    }

    @Override
    public final synchronized void onSizeChanged(int w, int h) {
        int cw = boardView.getDrawWidth();
        int ch = boardView.getDrawHeight();
        int leftUI = cw / (columnCount + 2);
        // Landscape: the smaller of cw/14 and two thirds of a fifth-and-a-half of the height below
        // the top margin. Portrait: the smaller of cw/7 and two thirds of ch/6. The factor
        // 0.6666667 turns a card height into a width.
        setCardWidth((int) (cw > ch
                ? Math.min(cw / 14, (ch - computeTopMargin(w,h)) / 5.5f * 0.6666667f)
                : Math.min(leftUI, ch / 6 * 0.6666667f)));
        layoutGame(cw, ch);
    }

    @Override
    public final synchronized TCard getCardAt(float mx, float my) {
        TCard ret = super.getCardAt(mx, my);
        if(ret !=null)
            return ret;
        if(GameOptions.INSTANCE.touchMode == 2){
            // The scan stops at the first untouchable or hidden grid card, so cards after it are
            // not found.
            for(TCard c:shuffle){
                if(!c.touchable || c.hidden){
                    break;
                }
                if(c.contains(mx, my)){
                    return c;
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public final void onDropped() {
        if (!isShuffleComplete()) {
            // Game "11" makes no undo step when a card is dropped.
            commitUndo();
        }
    }

    @Override
    public final void syncPosition() {
        super.syncPosition();
        gridTop = gridTop;
        gridLeft = gridLeft;
        stockX = stockX;
        stockY = stockY;
    }

    @Override
    public synchronized boolean onSingleTap(TCard touchCard) {
        if (super.onSingleTap(touchCard))
            return true;

        if (!isPlaying())
            return true;

        // Tapping the grid tries a pair. Tapping the stock closes up the grid only when
        // isRetryAllowed.
        switch(touchCard.getListType()){
            case 0:
                pairCard(touchCard);
                break;
            case 2:
                if(isRetryAllowed()){
                    AppBean.playSound("se_stockopen");
                    alignShuffle();
                }
                else {
                    AppBean.playSound("se_cancel");
                    flashCard(touchCard);
                }
                break;
        }
        return true;
    }

    @Override
    public final void refreshViews(){
        //画像リソースの読み込みにはcontextが必要
        Context context = boardView.getContext();
        for(TCard card:allCards){
            card.load(context);
        }
        for(TCard dummy:tableauCards){
            dummy.load(context);
        }
        for(TCard c : shuffle){
            int i = c.getListIndex();
            // Index i is placed at column i % columnCount and row i / columnCount.
            c.setPoint(getGridPoint(i % columnCount, i / columnCount));
        }
        for(TCard c:stock){
            c.setPoint(getStartPoint());
        }
        for(TCard c:alignment){
            c.setPoint(getStockPoint());
        }
    }

    @Override
    public final void setupSize(int w, int h) {
        cardSpacing = (int)(TCard.getStandardWidth() * 0.1f);
        int field_width = TCard.getStandardWidth() * columnCount
                + cardSpacing * (columnCount -1);
        int field_height = TCard.getStandardHeight() * columnCount
                + cardSpacing * (columnCount -1);
        int marginTop = computeTopMargin(w,h);

        // gridTop gets the horizontal offset that centres the grid, and gridLeft the vertical one
        // below the top margin. In portrait gridLeft is kept at least below the score plus a gap.
        gridTop = (w - field_width)/2;
        int right;
        gridLeft = (marginTop + (h - marginTop - field_height)/2);
        int left = gridLeft;
        Score st = scoreModel;
        if(w < h){
            gridLeft = (int) Math.max(left, st.height + 10 + cardSpacing);
        }
        startY = (gridLeft + field_height - TCard.getStandardHeight()*2);
        // In gameMode 1 the score sits top right and the stock to the right of the grid; otherwise
        // the stock is on the left. If the stock would run off either edge, the grid and stock
        // shift together by the overflow.
        if(1 == gameMode){
            st.setPoint(w - st.width, 0);
            right = gridTop + field_width;
            startX = right + (cardSpacing*3);
            if(startX + TCard.getStandardWidth() + cardSpacing > w){
                int dX = startX + TCard.getStandardWidth() + cardSpacing - w;
                gridTop -= dX;
                startX -= dX;
            }
        }else{
            //左寄せ
            st.setPoint(0,0);
            right = gridTop - TCard.getStandardWidth();
            startX = right - (cardSpacing*3);
            if(startX <= cardSpacing){
                int dX = -startX + cardSpacing;
                gridTop += dX;
                startX += dX;
            }
        }
        stockX = startX;
        // The stock is drawn two card heights above startY, in the same column.
        stockY = startY -TCard.getStandardHeight()*2;

        if(Score.variant == 2)
            gridLeft -= TCard.getStandardHeight() * 0.1f;
    }

    @Override
    public final void handleFinishTap() {
        // Real grid cards still face down are turned up after each tap; type -1 cards are skipped.
        for(TCard c:shuffle){
            if(c.type>=0) {
                if (c.isClose())
                    c.toOpen(true);
            }
        }
        updateCounterText();
        boardView.redrawDirty();
        commitUndo();
        onFinishTap();
    }
    @Override
    public final boolean undoPlayItem(AutoPlayManager.PlayItem item){
        // For game "11", undo is handled for play items that moved cards from the stock (type 2)
        // into the grid (type 0).
        return isShuffleComplete() && item.from.type==2 && item.to.type == 0;
    }

    @Override
    public final boolean checkAvailableMoves(){
        checkingMoves = true;
        // checkingMoves is cleared in finally, so an exception while finding hints cannot leave
        // other methods in hint mode.
        try {
            //並びに隙間があればストックを提案する
            int i = -1;
            for (TCard c : shuffle) {
                i++;
                // A card whose listIndex is not its place in the list marks a gap, so the top
                // stock card is suggested.
                if (c.getListIndex() != i) {
                    addHintCards(stock.get(stock.size()-1),null);
                    break;
                }
            }
            if (shuffle.size() > 0) {
                //取れる組をすべて提案する
                for(TCard c1:shuffle){
                    // Every pair is added twice, once in each order.
                    for(TCard c2:shuffle){
                        if(c1!=c2 && canPlacePair(c1, c2)) {
                            addHintCards(c1, c2);
                        }
                    }
                }
            }else if(stock.size()>1){
                //shuffle is Empty
                addHintCards(stock.get(stock.size()-1),null);
            }
            return hintCards.size() > 0;
        }finally {
            checkingMoves = false;
        }
    }
    @Override
    public final boolean isAccordionLayout(){
        return true;
    }
    @Override
    public final boolean isRetryAllowed() {
        // True when any grid position is empty. Example: indices 0, 1, 3 fail at position 2. With
        // no gaps it is true only while the stock has more than one card and the grid holds fewer
        // than columnCount*columnCount cards.
        int i = -1;
        for(TCard c:shuffle){
            i++;
            if(c.getListIndex()!=i)
                return true;
        }
        if(stock.size()<=1)
            return false;

        return i + 1 < columnCount * columnCount;
    }
}

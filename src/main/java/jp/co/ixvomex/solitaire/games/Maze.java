/*
 * Runs a one-row-list solitaire where every card sits in a numbered slot from 0 to 53, with the
 * slot stored in value1 and laid out in rows of columns3. The deal adds six uncoloured type -1
 * cards and then throws them away, so six slots start empty. A move puts a card in an empty slot
 * next to its same-suit neighbour: one rank above the card to its left, or one rank below the card
 * to its right. findTargetSlot and tryMoveCard share this rule, and tryRedeal checks for the
 * finished order. Game "135" also treats slots 0 and 53 as neighbours.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;

class Maze extends TableauBase{
    public int columns3 = 9;
    public Maze(CardGameView view,String gameId){
        super(view,gameId);
        // Every card lives in this one list; its position on the board comes only from value1, not
        // from its place in the list.
        columnCount = 1;
        compactLayout = false;
        allowSpecialCodes = true;
        for(int i=0;i<columnCount;i++){
            ArrayList<TCard> list = new ArrayList<>();
            columns.add(list);
        }
    }

    @Override
    public final void setCardValue(TCard cur, int nCode) {
        cur.setValue1(nCode);
    }
    @Override
    public final boolean isAccordionType(){
        return true;
    }
    @Override
    public final synchronized boolean tryRedeal() {
        // When hintCount is 3 the completion check is skipped; tryMoveCard and findTargetSlot also
        // drop their placement rules in that case.
        if (hintCount == 3)
            return false;

        //全スロットがスートごとにAからQの順に並んでいれば完成
        int n = 0;
        // Slots are read in order 0..47. Each run of twelve must be one suit, A up to Q, so slot 0
        // holds an ace and slot 11 a queen of the same suit. An empty slot before the 48th card
        // means the game is not finished.
        for(ArrayList<TCard> list:columns){
            int nextno = 1;
            int lastsuit = -1;
            tloop:
            for(int i=0;i<54;i++){
                TCard c = findCardAt(i);
                if(c==null){
                    checkStuck();
                    return false;
                }
                else{
                    if(lastsuit<0)//そのかたまりの最初
                        lastsuit = c.type;
                    if(c.type!=lastsuit || c.no!=nextno) {
                        checkStuck();
                        return false;
                    }
                }
                // Setting nextno to 0 and then incrementing it makes the next slot expect another
                // ace. The -1 suit lets that ace start any suit.
                if(nextno==12) {//クイーンの次はA
                    nextno = 0;
                    lastsuit=-1;//次のカード種類条件なし
                }
                n++;
                if(n==48)//48枚すべて並んだ
                    break tloop;
                nextno++;
            }
        }
        startClear();
        return true;
    }
    /**
     * Linear search by slot number. It returns null for an empty slot and for any number outside
     * 0..53, such as 54.
     */
    public final TCard findCardAt(int nCode){
        for(TCard c:columns.get(0)){
            if(c.getValue1()==nCode)
                return c;
        }
        return null;
    }
    //カードを置ける空きスロットを探す：なければ-1
    public final int findTargetSlot(TCard cur) {
        if (hintCount == 3)
            return 0;

        // First pass, left to right. Example: a 5 of hearts fits an empty slot 7 if slot 6 holds
        // the 4 of hearts. prev is null after an empty slot, so two gaps in a row give the second
        // gap no left neighbour.
        TCard prev = null;
        for(int i=0;i<54;i++){
            TCard c = findCardAt(i);
            if(c==null) {
                if(i==0)
                    if(cur.no==1)//エースは左端に置ける
                        return i;
                if (prev != null && prev.type == cur.type && prev.no + 1 == cur.no)
                    return i;
                if(prev != null &&prev.no==12)
                    if(cur.no==1)//エースはクイーンの次につながる
                        return i;
            }
            prev = c;
        }
        // Second pass, right to left: the card may go just left of a same-suit card one rank
        // higher. At i=53, prev and c are the same slot, so an empty 53 has a null prev and is
        // skipped.
        for(int i=53;i>=0;i--){
            TCard c = findCardAt(i);
            if(c==null&&prev!=null) {
                if (prev.type == cur.type && prev.no - 1 == cur.no)
                    return i;
            }
            prev = c;
        }
        // Wrap-around for game "135": slot 53 counts as the left neighbour of slot 0, and slot 0
        // as the right neighbour of slot 53.
        if(gameId.equals("135")){
            TCard cl = findCardAt(0);
            TCard cr = findCardAt(53);

            if(cl == null && cr!=null){
                if (cr.type == cur.type && cr.no + 1 == cur.no)
                    return 0;//左に落とす
            }
            if(cr == null && cl!=null){
                if (cl.type == cur.type && cl.no - 1 == cur.no)
                    return 53;//右に落とす
            }
        }

        return -1;
    }
    @Override
    public final void buildDeck() {
        super.buildDeck();
        // The four calls differ only in the last argument, one for each of the four suit types 0
        // to 3.
        CardGame.takeCard(allCards, 13,2);
        CardGame.takeCard(allCards, 13,1);
        CardGame.takeCard(allCards, 13,0);
        CardGame.takeCard(allCards, 13, 3);
        //配るときに捨てる特殊カード(type -1)を6枚追加
        for (int i = 0; i < 6; i++) {
            TCard no = new TCard(0, -1);//色のない特殊カード
            allCards.add(no);
        }
    }

    //左隣の続きか右隣の前のカードならそのスロットへ移動する
    public final boolean tryMoveCard(TCard cur, int nCode) {
        if(hintCount==3){
            return doMoveCard(cur, nCode);
        }
        // An occupied slot never accepts a card.
        if(findCardAt(nCode)!=null)
            return false;
        // Left-neighbour rule: same suit and one rank higher, or an ace after any queen whatever
        // its suit.
        if(nCode>0){
            TCard c = findCardAt(nCode-1);
            if(c!=null){
                if (c.type == cur.type && c.no + 1 == cur.no)
                    return doMoveCard(cur, nCode);
                else if(c.no==12 && cur.no ==1)
                    return doMoveCard(cur, nCode);
            }
        }else{
            // Slot 0 has no left neighbour, so an ace may always go there.
            if(cur.no==1)
                return doMoveCard(cur, nCode);
            if(gameId.equals("135")){
                //右端のカードを左隣とみなす
                TCard c = findCardAt(53);
                if(c!=null) {
                    if (c.type == cur.type && c.no + 1 == cur.no)
                        return doMoveCard(cur, nCode);
                    else if(c.no==12 && cur.no ==1)//cur is ace
                        return doMoveCard(cur, nCode);
                }
            }
        }
        TCard cc;
        // Right-neighbour rule. In other games nCode 53 looks up slot 54, which finds nothing, so
        // slot 53 takes cards only from its left side.
        if(gameId.equals("135"))
        if(nCode==53)//0の隣につないで
            cc = findCardAt(0);
        else
            cc = findCardAt(nCode+1);
        else
            cc = findCardAt(nCode+1);
        if(cc!=null){
            if (cc.type == cur.type && cc.no - 1 == cur.no)
                return doMoveCard(cur, nCode);
        }
        return false;
    }
    /**
     * Records the move for autoplay when recording is on, then moves the card to its new slot.
     * onFinishTap is queued as an end action before the slide starts.
     */
    private boolean doMoveCard(TCard cur, int nCode) {
        if(autoPlayManager.recording)
            autoPlayManager.addMove(0,0,cur.getValue1(),1,0,0,nCode);
        // The card goes back into list 0 and only its slot number changes; the card stays in the
        // same column list.
        cur.setListTypeIndex(0,0);
        cur.setValue1(nCode);
        PointF pt = getCardPoint(0,nCode);
        boardView.addEndAction(new Runnable(){
            public void run() {
                onFinishTap();
            }
        });
        bringToFront(cur);
        boardView.animateMove(cur,pt.x, pt.y, 0.1f);

        return true;
    }
    /**
     * Returns at most one card: the first one whose slot equals the play item's source column.
     * item.from.column holds a slot number here.
     */
    @Override
    public final ArrayList<TCard> collectMoveCards(ArrayList<TCard> moveCards, AutoPlayManager.PlayItem item) {
        ArrayList<TCard> tempMoveCards = new ArrayList<TCard>();
        for(TCard c:moveCards){
            if(c.getValue1()==item.from.column){
                tempMoveCards.add(c);
                break;
            }
        }
        return tempMoveCards;
    }
    /**
     * Creates 54 type -2 placeholder cards, one per slot, in tableauCards. Only these are accepted
     * by getDropTarget and onDrop. updateBoard and restoreState each call it once.
     */
    public final void addSlotCards(){
        for(int i=0;i<54;i++){
            TCard c = new TCard(0, -2);//slotCard
            c.setListTypeIndex(0,0);
            c.setValue1(i);
            c.touchable = true;
            tableauCards.add(c);
            c.setPoint(getCardPoint(0,i));
        }
    }
    @Override
    public final SparseArray buildPileMap() {
        //列のカードを0番に登録
        SparseArray map = super.buildPileMap();
        if(columns.size()>0){
            map.put(0, columns);
        }
        return map;
    }

    @Override
    public final void layoutCardsHorizontally(int wp) {
        //現在の画面幅から、getCardPoint()の式で計算
        // width() = cardWidth*cols+cardSpacing*(cols-1);
        int gap = (int) (TCard.getStandardWidth() * 0.3f);
        // Gap between cards is 30% of a card width, made smaller if needed to fit. Example:
        // wp=1000, width 100, 9 columns gives min(30, 100/10) = 10, then leftMargin = (1000 -
        // (110*9 - 10)) / 2 = 10.
        cardGap = Math.min(gap, (wp - TCard.getStandardWidth() * columns3)/(columns3 +1));
        leftMargin = (wp - ((TCard.getStandardWidth() + cardGap) * columns3 - cardGap)) / 2;
    }
    @Override
    public final PointF getCardPoint(int index, int n) {
        //スロット番号を行と列に分ける
        int row = n / columns3;
        int col = n % columns3;
        float x = (TCard.getStandardWidth() + cardGap) * col + leftMargin;
        float y = row * rowSpacing + topMargin2;
        return new PointF(x, y);
    }
    @Override
    public final void updateBoard() {
        ArrayList<TCard> temp = new ArrayList<TCard>();
        temp.addAll(allCards);
        addSlotCards();
        //台札
        for(int i=0;i<columnCount;i++){
            // r moves on for every dealt card, discarded ones too. Each special card therefore
            // leaves its slot empty, giving 48 cards over 54 slots.
            int r = 0;//行：
            while (temp.size()>0) {
                TCard cur = temp.remove(0);
                if(cur.type==-1) {
                    allCards.remove(cur);//特殊カードは使わないので捨てる
                }else {
                    addCardToColumn(cur,i,r);
                    cur.toOpen(false);
                    cur.touchable = true;
                }
                r++;
            }
        }
        // The first deal is kept in reserveList so onDealReady can replay the same layout.
        reserveList = CardGame.copyCardLists(columns);
        gatherCardsAnime();
    }

    @Override
    public final void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState==null)
            return;
        long t = savedInstanceState.getLong("time", -1L);
        // A missing or negative "time" means nothing was saved. The bundle is then left alone and
        // the game keeps its current state.
        if(t<0) return;
        elapsedBase = t;
        super.restoreState(savedInstanceState);
        columns = (ArrayList<ArrayList<TCard>>)savedInstanceState.getSerializable("shuffle");
        reserveList = (ArrayList<ArrayList<TCard>>)savedInstanceState.getSerializable("retryShuffle");
        redealCount = savedInstanceState.getInt("restLeftover",-1);
        if(CardGame.undoManager!=null)
            CardGame.undoManager.restore(savedInstanceState);
        // Placeholders and allCards are not held in the bundle, so both are rebuilt from the
        // restored columns.
        addSlotCards();
        //allCards再登録
        for(ArrayList<TCard> list:columns){
            for (int i=0; i<list.size(); i++) {
                TCard c = list.get(i);
                allCards.add(c);
            }
        }
        recordAndLog();
    }

    @Override
    public final void onDealReady() {
        //リトライ用の配列から場札を作り直す
        stopGame();
        resetTime();
        // Old column cards are taken out of allCards before the columns are replaced. If they
        // stayed, allCards would hold both the old and the new copies.
        for (ArrayList<TCard> list : columns) {
            for (TCard c : list) {
                allCards.remove(c);
            }
        }
        columns = CardGame.copyCardLists(reserveList);
        for (ArrayList<TCard> list : columns) {
            for (TCard c : list) {
                allCards.add(c);
            }
        }

        refreshViews();
        resetGame();
        gatherCardsAnime();
    }

    @Override
    public final void saveState(Bundle savedInstanceState) {
        // Nothing is saved unless a game is in progress; restoreState then finds no "time" entry.
        if(!isPlaying()) return;

        super.saveState(savedInstanceState);
        savedInstanceState.putSerializable("shuffle", columns);
        savedInstanceState.putSerializable("retryShuffle", reserveList);
        savedInstanceState.putInt("restLeftover", redealCount);
        if(CardGame.undoManager!=null)
            CardGame.undoManager.save(savedInstanceState);
    }

    @Override
    public final void resetGame() {
        super.resetGame();
        redealCount = 0;
    }

    @Override
    public final synchronized ArrayList<TCard> getCardsInRect(float mx, float my) {
        ArrayList<TCard> list = new ArrayList<TCard>();

        for(ArrayList<TCard> column: columns){
            for (TCard cur : column) {
                if (cur.touchable && cur.contains(mx, my)) {
                    list.add(cur);
                    return list;//あったらそれだけ返す
                }
            }
        }
        return null;
    }

    @Override
    public final synchronized TCard getDropTarget(TCard dragCard, float mx, float my) {
        //slotだけ
        for (TCard target : tableauCards) {
            if (dragCard == target)
                continue;

            // Only slot placeholders are drop targets. Real cards are never dropped onto each
            // other.
            if (target.type != -2) {
                continue;
            }
            if (!target.touchable)
                continue;

            if (target.contains(mx, my))
                return target;

        }
        return null;
    }

    @Override
    public final synchronized void onSizeChanged(int w, int h) {
        int cw = boardView.getDrawWidth();
        // Nine columns in portrait, fourteen in landscape. The width starts at cw/(columns3+1). It
        // shrinks to columns3+2, then columns3+3, while the estimated height is taller than h.
        // That estimate is five rows at 1.2 card heights, where a card is 1.5 widths tall, less
        // 0.15 of a card. Example: cw=900 in portrait gives width 90, height 135, and an estimate
        // of about 790.
        columns3 = w < h ? 9: 14;
        int cardWidth = cw / (columns3 +1);
        float ih = (int)(cardWidth * 1.5f) * 1.2f * 5 - (int)(cardWidth * 1.5f) * 0.15f;
        if(ih > h){
            cardWidth = cw / (columns3 +2);
        }
        ih = (int)(cardWidth * 1.5f) * 1.2f * 5 - (int)(cardWidth * 1.5f) * 0.15f;
        if(ih > h)
            cardWidth = cw / (columns3 +3);

        if (w > h)
            cardWidth = (int) (cardWidth * 0.95f);
        setCardWidth(scaleForScreen(cardWidth, 1.0f, w,h));
        layoutGame(w, h);
    }

    @Override
    public final synchronized TCard getCardAt(float mx, float my) {
        for (ArrayList<TCard> column : columns) {
            for (TCard card : column) {
                if (!card.touchable)
                    continue;

                if (card.contains(mx, my))
                    return card;
            }
        }
        return null;
    }

    @Override
    public boolean onDragStart(TCard touchCard) {
        // Placeholders (-2) cannot be dragged; only real cards with a type of 0 or more can.
        return touchCard.type>=0;
    }

    @Override
    public void onLongPress(TCard touchCard) {
    }

    @Override
    public boolean onDrop(ArrayList<TCard> movedCards, TCard dropTarget) {
        if (!isPlaying())
            return false;

        if (dropTarget.type == -2) {
            if (tryMoveCard(movedCards.get(0), dropTarget.getValue1())){
                AppBean.playSound("se_put_s");
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized boolean onSingleTap(TCard touchCard) {
        if (super.onSingleTap(touchCard))
            return true;

        if (!isPlaying())
            return true;

        // Tapping a card moves it to the first legal slot. If there is none, a cancel sound plays
        // and the card flashes.
        if (touchCard.getListType() == 0) {
            if(touchCard.type == -2){
                //スロットはdropTargetとしてだけ使う
            }else{
                int nCode = findTargetSlot(touchCard);
                boolean dropped = false;
                if(nCode>=0)
                    dropped = tryMoveCard(touchCard, nCode);
                if (dropped) {
                    AppBean.playSound("se_put_s");
                } else {
                    //点滅
                    AppBean.playSound("se_cancel");
                    flashCard(touchCard);
                }
            }
        }
        return true;
    }

    @Override
    public final void onPlayItem(ArrayList<TCard> movedCards, ArrayList<TCard> moveCards, AutoPlayManager.PlayItem item) {

    }

    @Override
    public final ArrayList<TCard> highlightCard(TCard card, boolean highlight, boolean includeAbove) {
        card.toHighlight(highlight);
        ArrayList<TCard> list = new ArrayList<TCard>();
        list.add(card);
        return list;
    }

    @Override
    public final PointF getTargetPoint(TCard card, int listType, int listIndex, int nCode) {
        // Only list 0 has positions; any other list type gets null.
        return listType != 0 ? null : getCardPoint(0, nCode);
    }

    @Override
    public final void refreshViews() {
        //画像リソースの読み込みにはcontextが必要
        Context context = boardView.getContext();
        for (TCard card : allCards) {
            card.load(context);
        }
        for (TCard dummy : tableauCards) {
            dummy.load(context);
        }
        // Placeholders and cards are both placed by slot number, so a layout change moves
        // everything together.
        for (TCard dummy : tableauCards) {
            if(dummy.getListType()==0) {
                PointF pt = getCardPoint(dummy.getListIndex(), dummy.getValue1());
                dummy.setPoint(pt);
            }
        }
        int ci = -1;
        for(ArrayList<TCard> list:columns){
            ci++;
            for (TCard c : list) {
                PointF pt = getCardPoint(ci, c.getValue1());
                c.setPoint(pt);
            }
        }
    }

    @Override
    public final void setupSize(int w, int h) {
        // Rows are 1.2 card heights apart. In portrait the board starts 10 pixels below the score;
        // in landscape it starts just at the score's height.
        rowSpacing = (int)(TCard.getStandardHeight() * 1.2f);
        layoutCardsHorizontally(w);
        Score st = scoreModel;
        st.setPoint(0, 0);
        int ri = columns.get(0).size()/ columns3;
        if(w<h){
            topMargin2 = (int) st.height + 10;
        }else{
            topMargin2 = (int) st.height;
        }
    }

    @Override
    public final void addCardToColumn(TCard card, int index, int n) {
        //leftMarginなど計算してから
        columns.get(index).add(card);// (column x,row y)
        card.setListTypeIndex(0,index);
        card.setValue1(n);
        PointF pt = getCardPoint(index,n);

        pt.x += 0;
        card.setPoint(pt);
    }

    /**
     * Reports whether no card can move. Normally it returns false as soon as one card has a slot.
     * While checkingMoves is set it adds every movable card as a hint instead and still returns
     * true.
     */
    @Override
    public final boolean isAccordionLayout() {
        for(ArrayList<TCard> list:columns){
            for (TCard c : list) {
                if (findTargetSlot(c) >= 0) {
                    if(!checkingMoves)
                        return false;
                    else
                        addHintCards(c,null);
                }
            }
        }
        return true;
    }
}

package jp.co.ixvomex.solitaire.games;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import org.junit.Test;
import jp.co.ixvomex.solitaire.cardgame.TCard;

public class ScratchGamesBTest extends GamePlayTestBase {
    void dup(String tag) {
        IdentityHashMap<TCard, String> seen = new IdentityHashMap<>();
        int i = 0;
        StringBuilder sb = new StringBuilder("SCRATCH " + tag + " all=" + game.allCards.size() + " stock=" + game.stock.size() + " waste=" + game.waste.size());
        for (ArrayList<TCard> pile : piles()) {
            for (TCard c : pile) {
                if (seen.containsKey(c)) sb.append(" DUP " + c.key + " " + c.no + "/" + c.type + " in " + seen.get(c) + " and " + i + " lt=" + c.getListType());
                seen.put(c, "" + i);
            }
            i++;
        }
        System.out.println(sb);
    }
    @Test
    public void scratch() {
        for (int round = 0; round < 6; round++) {
        start("122");
        dup("start");
        assertRefusesAnIllegalDrop();
        dup("refused");
        game.commitUndo();
        game.checkAvailableMoves();
        ArrayList<TCard> hint = new ArrayList<TCard>(game.hintCards);
        System.out.println("SCRATCH hint " + hint.size() + " " + hint.get(0).key + " lt=" + hint.get(0).getListType() + (hint.size() > 1 && hint.get(1) != null ? " -> " + hint.get(1).key + " lt" + hint.get(1).getListType() : ""));
        game.hintCards.clear();
        java.util.HashMap<Integer, String> before = positions();
        if (hint.size() > 1) drag(hint.get(0), hint.get(1));
        if (before.equals(positions())) tap(hint.get(0));
        dup("moved");
        while (!before.equals(positions()) && game.undo()) settle();
        dup("undone");
        android.os.Bundle saved = new android.os.Bundle();
        activity.saveGameState(saved);
        String deal = game.playCardsCode;
        start(game.gameId, saved);
        dup("restored");
        }
    }
}

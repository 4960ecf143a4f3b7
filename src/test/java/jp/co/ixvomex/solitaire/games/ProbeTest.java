package jp.co.ixvomex.solitaire.games;

import org.junit.Test;

public class ProbeTest extends GamePlayTestBase {
    void probe(String name, String id) {
        StringBuilder r = new StringBuilder("PROBE " + name + " " + id);
        try { start(id); r.append(" cards=" + game.allCards.size() + " decks=" + game.getPileCount() + " undo=" + (CardGame.undoManager != null)); } catch (Throwable t) { r.append(" START-FAIL " + t); System.out.println(r); t.printStackTrace(System.out); return; }
        try { assertDealsAll(game.allCards.size()); r.append(" deal-ok"); } catch (Throwable t) { r.append(" DEAL-FAIL " + t); }
        try { assertPlaysTheHintAndUndoes(CardGame.undoManager != null); r.append(" move-ok"); } catch (Throwable t) { r.append(" MOVE-FAIL " + t); }
        try { assertRefusesAnIllegalDrop(); r.append(" illegal-ok"); } catch (Throwable t) { r.append(" ILLEGAL-FAIL " + t); }
        try { assertSavesAndRestores(); r.append(" save-ok"); } catch (Throwable t) { r.append(" SAVE-FAIL " + t); }
        System.out.println(r);
    }
    @Test public void accordion() { probe("Accordion", "25"); }
    @Test public void acesAndKings() { probe("AcesAndKings", "121"); }
    @Test public void acesUp() { probe("AcesUp", "12"); }
    @Test public void amazon() { probe("Amazon", "23"); }
    @Test public void australianPatience() { probe("AustralianPatience", "81"); }
    @Test public void bakersDozen() { probe("BakersDozen", "46"); }
    @Test public void batsford() { probe("Batsford", "55"); }
    @Test public void bisley() { probe("Bisley", "125"); }
    @Test public void blackHole() { probe("BlackHole", "103"); }
    @Test public void blockade() { probe("Blockade", "107"); }
    @Test public void calculation() { probe("Calculation", "14"); }
    @Test public void canfield() { probe("Canfield", "26"); }
    @Test public void canister() { probe("Canister", "115"); }
    @Test public void carlton() { probe("Carlton", "47"); }
    @Test public void carpet() { probe("Carpet", "105"); }
    @Test public void clock() { probe("Clock", "92"); }
    @Test public void concentration() { probe("Concentration", "9"); }
    @Test public void cruel() { probe("Cruel", "73"); }
    @Test public void doubleFreecell() { probe("DoubleFreecell", "87"); }
    @Test public void eagleWing() { probe("EagleWing", "106"); }
    @Test public void eashHaven() { probe("EashHaven", "93"); }
    @Test public void eightOff() { probe("EightOff", "59"); }
    @Test public void exit() { probe("Exit", "114"); }
    @Test public void fifteenPuzzle() { probe("FifteenPuzzle", "60"); }
    @Test public void fifteenRush() { probe("FifteenRush", "109"); }
    @Test public void fivePiles() { probe("FivePiles", "97"); }
    @Test public void flowerGarden() { probe("FlowerGarden", "19"); }
    @Test public void fortyThieves() { probe("FortyThieves", "66"); }
}

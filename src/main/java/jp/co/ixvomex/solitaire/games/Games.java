/*
 * Turns numeric game IDs, held as strings, into CardGame objects and into sorted menu lists of
 * games. Static string arrays group the IDs by category and by listing state. createGame runs an
 * ID through chains of equality tests and builds the matching CardGame subclass; for some games it
 * also sets counts and flags and pre-creates empty piles. getGamesByCategory picks an ID set from
 * a mode number and passes it to buildGameList. buildGameList reads three string-array resources
 * indexed by the numeric ID and sorts the resulting items by name with Games$1.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;

import solitaire.util.SolitaireHelpersKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;

/**
 * Declared abstract with only static members, so callers use it through its static methods without
 * an instance.
 */
public abstract class Games {

  // ゲームID一覧
  public static final String[] listedGameIds = {"2", "113", "3", "87", "91", "28", "29", "33", "34",
          "64", "31", "38", "50", "35", "51", "63", "52", "54", "55", "43", "44", "41", "62",
          "36", "66", "47", "74", "86", "75", "79", "80", "96", "98", "102", "107", "121", "122",
          "129"};

  /**
   * createGame builds both of these IDs as Concentration, and both also appear in pyramidGameIds
   * and mixedGameIds.
   */
  public static final String[] concentrationGameIds = {"9", "89"};

  // Games whose title shows the deal number also outside the winning-deal mode (their deal is fixed).
  public static final String[] dealNumberGames = {"119", "120"};

  /**
   * getGamesByCategory uses this as the default ID set for any mode other than 1 or 2, and leaves
   * these IDs out of the mode-1 list. createGame builds 117 and 118 as Klondike and 127 and 128 as
   * Yukon.
   */
  public static final String[] unlistedGameIds = {"117", "118", "127", "128"};

  /**
   * The category arrays overlap, so one ID can sit in several of them. For example, 124 is in this
   * array and in the Klondike and Yukon arrays, but createGame builds it as AustralianPatience, so
   * membership here does not choose the class.
   */
  public static final String[] pyramidGameIds = {"5", "6", "7", "8", "116", "10", "11", "12", "13", "18", "27", "61",
          "63", "9", "89", "16", "68", "69", "92", "97", "114", "124", "100", "108", "130", "131",
          "133"};

  /**
   * Includes 119 and 120, which are also in dealNumberGames. It also includes 100, 108, 130, 131
   * and 133, which appear in pyramidGameIds too.
   */
  public static final String[] klondikeGameIds = {"0", "112", "1", "119", "120", "2", "113", "3",
          "117", "118", "30", "31", "49", "50", "55", "74", "75", "81", "124", "47", "65", "53",
          "96", "98", "94", "93", "100", "101", "108", "130", "131", "133"};

  /**
   * Not all of these become Freecell: createGame makes 87 and 91 DoubleFreecell, and 59, 83 and 78
   * EightOff.
   */
  public static final String[] freecellGameIds = {"4", "17", "87", "90", "91", "95", "59", "83", "77",
          "78"};

  /**
   * createGame builds each of these as Canfield except 106, which becomes EagleWing.
   */
  public static final String[] canfieldGameIds = {"26", "32", "33", "34", "64", "42", "67", "106",
          "129"};

  /**
   * createGame builds 81 and 124 as AustralianPatience and the rest as Yukon.
   */
  public static final String[] yukonGameIds = {"21", "22", "28", "29", "127", "128", "58", "62",
          "81", "124"};

  /**
   * These span several classes in createGame: 37 and 38 are Scorpion, 48 is SimpleSimon, 123 is
   * SpiderWeb and the rest are Spiderette.
   */
  public static final String[] spiderGameIds = {"37", "38", "43", "44", "41", "56", "57", "40", "48",
          "123"};

  /**
   * 63, 68, 69, 108 and 130 also appear in pyramidGameIds, so a game can show up under more than
   * one category.
   */
  public static final String[] miscGameIds = {"66", "52", "54", "68", "69", "35", "36", "51", "63",
          "86", "73", "79", "80", "102", "107", "108", "130"};

  /**
   * Nearly the same as pyramidGameIds; 109 is the only ID here that is absent from it, and
   * createGame builds 109 as FifteenRush.
   */
  public static final String[] mixedGameIds = {"5", "6", "7", "8", "116", "10", "11", "9", "89", "16",
          "97", "109", "114"};

  /**
   * ゲームオブジェクトを作成する
   */
  public static CardGame createGame(CardGameView view, String gameId) {
    // Stays null when the ID matches no branch, for example "88" or any non-numeric string. A null
    // ID also yields null, because each equals call is made on the literal.
    CardGame game = null;
    // This chain, the chain starting with 119 and the chain starting with 12 test disjoint sets of
    // IDs. So at most one branch assigns game, and a later chain never overwrites an earlier
    // match.
    if ("0".equals(gameId)) {
      game = new Klondike(view, gameId);
    } else if ("112".equals(gameId)) {
      game = new Klondike(view, gameId);
    } else if ("1".equals(gameId)) {
      game = new Klondike(view, gameId);
    }
    // 119 and 120 are the fixed-deal games in dealNumberGames. Like most branches, they only
    // construct the object and set nothing further here.
    if ("119".equals(gameId)) {
      game = new Klondike(view, gameId);
    } else if ("120".equals(gameId)) {
      game = new Klondike(view, gameId);
    } else if ("2".equals(gameId)) {
      game = new Klondike(view, gameId);
    } else if ("113".equals(gameId)) {
      game = new Klondike(view, gameId);
    } else if ("3".equals(gameId)) {
      game = new Klondike(view, gameId);
    } else if ("49".equals(gameId)) {
      game = new Klondike(view, gameId);
    } else if ("50".equals(gameId)) {
      game = new Klondike(view, gameId);
    } else if ("30".equals(gameId)) {
      game = new Klondike(view, gameId);
    } else if ("31".equals(gameId)) {
      game = new Klondike(view, gameId);
    } else if ("4".equals(gameId)) {
      game = new Freecell(view, gameId);
    } else if ("90".equals(gameId)) {
      game = new Freecell(view, gameId);
    } else if ("87".equals(gameId)) {
      // 87 and 91 get DoubleFreecell, while 4, 90, 17, 95 and 77 get plain Freecell.
      game = new DoubleFreecell(view, gameId);
    } else if ("91".equals(gameId)) {
      game = new DoubleFreecell(view, gameId);
    } else if ("17".equals(gameId)) {
      game = new Freecell(view, gameId);
    } else if ("95".equals(gameId)) {
      game = new Freecell(view, gameId);
    } else if ("21".equals(gameId)) {
      game = new Yukon(view, gameId);
    } else if ("28".equals(gameId)) {
      game = new Yukon(view, gameId);
    } else if ("127".equals(gameId)) {
      game = new Yukon(view, gameId);
    } else if ("22".equals(gameId)) {
      game = new Yukon(view, gameId);
    } else if ("29".equals(gameId)) {
      game = new Yukon(view, gameId);
    } else if ("128".equals(gameId)) {
      game = new Yukon(view, gameId);
    } else if ("18".equals(gameId)) {
      game = new Golf(view, gameId);
    } else if ("27".equals(gameId)) {
      game = new Golf(view, gameId);
    } else if ("61".equals(gameId)) {
      game = new Golf(view, gameId);
    } else if ("10".equals(gameId)) {
      game = new MonteCarlo(view, gameId);
    } else if ("11".equals(gameId)) {
      game = new MonteCarlo(view, gameId);
    } else if ("5".equals(gameId)) {
      game = new Pyramid(view, gameId);
    } else if ("6".equals(gameId)) {
      game = new Pyramid(view, gameId);
    } else if ("7".equals(gameId)) {
      game = new Pyramid(view, gameId);
    } else if ("8".equals(gameId)) {
      game = new Pyramid(view, gameId);
    } else if ("116".equals(gameId)) {
      game = new Pyramid(view, gameId);
    } else if ("26".equals(gameId)) {
      game = new Canfield(view, gameId);
    } else if ("32".equals(gameId)) {
      game = new Canfield(view, gameId);
    } else if ("33".equals(gameId)) {
      game = new Canfield(view, gameId);
    } else if ("34".equals(gameId)) {
      game = new Canfield(view, gameId);
    } else if ("64".equals(gameId)) {
      game = new Canfield(view, gameId);
    } else if ("42".equals(gameId)) {
      game = new Canfield(view, gameId);
    } else if ("67".equals(gameId)) {
      game = new Canfield(view, gameId);
    } else if ("84".equals(gameId)) {
      game = new Canfield(view, gameId);
    } else if ("19".equals(gameId)) {
      game = new FlowerGarden(view, gameId);
    } else if ("20".equals(gameId)) {
      game = new FlowerGarden(view, gameId);
    } else if ("39".equals(gameId)) {
      game = new Indian(view, gameId);
    } else if ("35".equals(gameId)) {
      game = new Indian(view, gameId);
    } else if ("36".equals(gameId)) {
      game = new Indian(view, gameId);
    } else if ("45".equals(gameId)) {
      game = new Indian(view, gameId);
    } else if ("37".equals(gameId)) {
      game = new Scorpion(view, gameId);
    } else if ("56".equals(gameId)) {
      game = new Spiderette(view, gameId);
    } else if ("57".equals(gameId)) {
      game = new Spiderette(view, gameId);
    } else if ("40".equals(gameId)) {
      game = new Spiderette(view, gameId);
    } else if ("41".equals(gameId)) {
      game = new Spiderette(view, gameId);
    } else if ("43".equals(gameId)) {
      game = new Spiderette(view, gameId);
    } else if ("44".equals(gameId)) {
      game = new Spiderette(view, gameId);
    } else if ("38".equals(gameId)) {
      game = new Scorpion(view, gameId);
    }
    if ("12".equals(gameId)) {
      game = new AcesUp(view, gameId);
    } else if ("13".equals(gameId)) {
      game = new AcesUp(view, gameId);
    } else if ("15".equals(gameId)) {
      // Royal Marriage gets columnCount 8, but unlike most configured branches it creates no empty
      // column piles here.
      RoyalMarriage marriage = new RoyalMarriage(view, gameId);
      game = marriage;
      marriage.columnCount = 8;
    } else if ("25".equals(gameId)) {
      // Accordion gets 8 columns and redealCount 0, and no pile loops run in this branch.
      Accordion accordion = new Accordion(view, gameId);
      game = accordion;
      accordion.columnCount = 8;
      game.redealCount = 0;
    } else if ("46".equals(gameId)) {
      game = new BakersDozen(view, gameId);
    } else if ("23".equals(gameId)) {
      game = new Amazon(view, gameId);
    } else if ("24".equals(gameId)) {
      game = new Amazon(view, gameId);
    } else if ("47".equals(gameId)) {
      Carlton carlton = new Carlton(view, gameId);
      game = carlton;
      // A time-seeded Random sets shuffleCheck on about half of creations. nextInt(2) returns 0 or
      // 1, and only 0 passes the < 1 test; on 1 the field keeps whatever the constructor set.
      if (new Random(System.currentTimeMillis()).nextInt(2) < 1) {
        game.shuffleCheck = true;
      }
      // The counts must be assigned before the loops below, which read them as bounds; here there
      // are 8 columns and 8 foundations.
      carlton.columnCount = 8;
      carlton.foundationCount = 8;
      // The loop body is empty, so i advances only through the value addEmptyList returns, and the
      // loop stops once that value reaches the count. The same pattern repeats in the later
      // branches.
      for (int i=0; i<carlton.columnCount; i = SolitaireHelpersKt.addEmptyList(carlton.columns, i, 1)) {}
      for (int i=0; i<carlton.foundationCount; i = SolitaireHelpersKt.addEmptyList(carlton.foundations, i, 1)) {}
    } else if ("48".equals(gameId)) {
      SimpleSimon simon = new SimpleSimon(view, gameId);
      game = simon;
      simon.columnCount = 10;
      for (int i=0; i<simon.columnCount; i = SolitaireHelpersKt.addEmptyList(simon.columns, i, 1)) {}
    } else if ("14".equals(gameId)) {
      Calculation calculation = new Calculation(view, gameId);
      game = calculation;
      // retryAlignment gets a fresh list, and Calculation is set up with 4 columns, 4 foundations
      // and redealCount 0.
      calculation.retryAlignment = new ArrayList();
      game.autoStock = true;
      calculation.columnCount = 4;
      calculation.foundationCount = 4;
      game.redealCount = 0;
      for (int i=0; i<calculation.columnCount; i = SolitaireHelpersKt.addEmptyList(calculation.columns, i, 1)) {}
      for (int i=0; i<calculation.foundationCount; i = SolitaireHelpersKt.addEmptyList(calculation.foundations, i, 1)) {}
    } else if ("51".equals(gameId)) {
      game = new RedAndBlack(view, gameId);
    } else if ("63".equals(gameId)) {
      game = new RedAndBlack(view, gameId);
    } else if ("52".equals(gameId)) {
      game = new ThievesOfEgypt(view, gameId);
    } else if ("54".equals(gameId)) {
      game = new ThievesOfEgypt(view, gameId);
    } else if ("53".equals(gameId)) {
      game = new Raglan(view, gameId);
    } else if ("65".equals(gameId)) {
      game = new Raglan(view, gameId);
    } else if ("55".equals(gameId)) {
      Batsford batsford = new Batsford(view, gameId);
      game = batsford;
      // reserve gets a new empty list, but no reserve piles are pre-created in this branch, unlike
      // the 121 branch.
      batsford.reserve = new ArrayList();
      game.autoStock = true;
      // wideLayout copies the current value of the global easyStockOpen option when the game is
      // created.
      game.wideLayout = GameOptions.INSTANCE.easyStockOpen;
      batsford.columnCount = 10;
      batsford.foundationCount = 8;
      for (int i=0; i<batsford.columnCount; i = SolitaireHelpersKt.addEmptyList(batsford.columns, i, 1)) {}
      for (int i=0; i<batsford.foundationCount; i = SolitaireHelpersKt.addEmptyList(batsford.foundations, i, 1)) {}
    } else if ("58".equals(gameId)) {
      game = new Yukon(view, gameId);
    } else if ("62".equals(gameId)) {
      game = new Yukon(view, gameId);
    } else if ("59".equals(gameId)) {
      game = new EightOff(view, gameId);
    } else if ("83".equals(gameId)) {
      game = new EightOff(view, gameId);
    } else if ("60".equals(gameId)) {
      // The fifteen puzzle has 15 columns and foundationCount 0, so only column piles are created.
      FifteenPuzzle puzzle = new FifteenPuzzle(view, gameId);
      game = puzzle;
      puzzle.columnCount = 15;
      puzzle.foundationCount = 0;
      for (int i=0; i<puzzle.columnCount; i = SolitaireHelpersKt.addEmptyList(puzzle.columns, i, 1)) {}
    } else if ("9".equals(gameId)) {
      game = new Concentration(view, gameId);
    } else if ("89".equals(gameId)) {
      game = new Concentration(view, gameId);
    } else if ("66".equals(gameId)) {
      FortyThieves thieves = new FortyThieves(view, gameId);
      game = thieves;
      game.autoStock = true;
      game.wideLayout = GameOptions.INSTANCE.easyStockOpen;
      thieves.columnCount = 10;
      thieves.foundationCount = 8;
      for (int i=0; i<thieves.columnCount; i = SolitaireHelpersKt.addEmptyList(thieves.columns, i, 1)) {}
      for (int i=0; i<thieves.foundationCount; i = SolitaireHelpersKt.addEmptyList(thieves.foundations, i, 1)) {}
    } else if ("16".equals(gameId)) {
      Thirteens thirteens = new Thirteens(view, gameId);
      game = thirteens;
      // Thirteens gets two fresh card lists and targetSum 13, along with columnCount 5 and
      // incrementX 5; no piles are created in this branch.
      thirteens.boardCards = new ArrayList();
      thirteens.pairedCards = new ArrayList();
      thirteens.columnCount = 5;
      thirteens.incrementX = 5;
      thirteens.targetSum = 13;
    } else if ("68".equals(gameId)) {
      game = new FourSeasons(view, gameId);
    } else if ("69".equals(gameId)) {
      game = new FourSeasons(view, gameId);
    } else if ("70".equals(gameId)) {
      game = new Gaps(view, gameId);
    } else if ("71".equals(gameId)) {
      game = new Gaps(view, gameId);
    } else if ("72".equals(gameId)) {
      game = new Indian(view, gameId);
    } else if ("73".equals(gameId)) {
      Cruel cruel = new Cruel(view, gameId);
      game = cruel;
      cruel.foundationCount = 4;
      // Cruel sets columnCount2 to 6 with doubleRow, but only columnCount bounds the pile loop.
      // That gives 12 empty columns and 4 foundations.
      cruel.columnCount2 = 6;
      cruel.columnCount = 12;
      cruel.doubleRow = true;
      for (int i=0; i<cruel.columnCount; i = SolitaireHelpersKt.addEmptyList(cruel.columns, i, 1)) {}
      for (int i=0; i<cruel.foundationCount; i = SolitaireHelpersKt.addEmptyList(cruel.foundations, i, 1)) {}
    } else if ("74".equals(gameId)) {
      game = new LadyJane(view, gameId);
    } else if ("75".equals(gameId)) {
      game = new LadyJane(view, gameId);
    } else if ("76".equals(gameId)) {
      game = new Maze(view, gameId);
    } else if ("135".equals(gameId)) {
      game = new Maze(view, gameId);
    } else if ("77".equals(gameId)) {
      game = new Freecell(view, gameId);
    } else if ("78".equals(gameId)) {
      game = new EightOff(view, gameId);
    } else if ("79".equals(gameId)) {
      game = new Interchange(view, gameId);
    } else if ("80".equals(gameId)) {
      game = new Interchange(view, gameId);
    } else if ("81".equals(gameId)) {
      game = new AustralianPatience(view, gameId);
    } else if ("82".equals(gameId)) {
      game = new Gaps(view, gameId);
    } else if ("85".equals(gameId)) {
      game = new BakersDozen(view, gameId);
    } else if ("86".equals(gameId)) {
      game = new LadyJane(view, gameId);
    } else if ("92".equals(gameId)) {
      Clock clock = new Clock(view, gameId);
      game = clock;
      game.autoStock = true;
      game.wideLayout = GameOptions.INSTANCE.easyStockOpen;
      // Clock creates 13 columns and 13 foundations through the loops below.
      clock.columnCount = 13;
      clock.foundationCount = 13;
      for (int i=0; i<clock.columnCount; i = SolitaireHelpersKt.addEmptyList(clock.columns, i, 1)) {}
      for (int i=0; i<clock.foundationCount; i = SolitaireHelpersKt.addEmptyList(clock.foundations, i, 1)) {}
    } else if ("93".equals(gameId)) {
      game = new EashHaven(view, gameId);
    } else if ("94".equals(gameId)) {
      game = new EashHaven(view, gameId);
    } else if ("96".equals(gameId)) {
      Harp harp = new Harp(view, gameId);
      game = harp;
      game.autoStock = true;
      // Harp, and Steps below, set doubleRow false explicitly, the opposite of Cruel.
      harp.doubleRow = false;
      harp.columnCount = 9;
      harp.foundationCount = 8;
      for (int i=0; i<harp.columnCount; i = SolitaireHelpersKt.addEmptyList(harp.columns, i, 1)) {}
      for (int i=0; i<harp.foundationCount; i = SolitaireHelpersKt.addEmptyList(harp.foundations, i, 1)) {}
    } else if ("97".equals(gameId)) {
      FivePiles piles = new FivePiles(view, gameId);
      game = piles;
      piles.alignmentPile = new ArrayList();
      // FivePiles starts with startCount 0 and redealCount 0, and gets 7 column piles but no
      // foundation piles.
      piles.startCount = 0;
      piles.columnCount = 7;
      game.redealCount = 0;
      for (int i=0; i<piles.columnCount; i = SolitaireHelpersKt.addEmptyList(piles.columns, i, 1)) {}
    } else if ("98".equals(gameId)) {
      Steps steps = new Steps(view, gameId);
      game = steps;
      game.autoStock = true;
      steps.doubleRow = false;
      steps.columnCount = 7;
      steps.foundationCount = 8;
      for (int i=0; i<steps.columnCount; i = SolitaireHelpersKt.addEmptyList(steps.columns, i, 1)) {}
      for (int i=0; i<steps.foundationCount; i = SolitaireHelpersKt.addEmptyList(steps.foundations, i, 1)) {}
    } else if ("99".equals(gameId)) {
      game = new Indian(view, gameId);
    } else if ("100".equals(gameId)) {
      game = new Klondike(view, gameId);
    } else if ("101".equals(gameId)) {
      game = new EashHaven(view, gameId);
    } else if ("102".equals(gameId)) {
      game = new LadyJane(view, gameId);
    } else if ("103".equals(gameId)) {
      BlackHole hole = new BlackHole(view, gameId);
      game = hole;
      game.autoStock = true;
      game.wideLayout = GameOptions.INSTANCE.easyStockOpen;
      // Black Hole builds 17 columns around a single foundation pile.
      hole.columnCount = 17;
      hole.foundationCount = 1;
      for (int i=0; i<hole.columnCount; i = SolitaireHelpersKt.addEmptyList(hole.columns, i, 1)) {}
      for (int i=0; i<hole.foundationCount; i = SolitaireHelpersKt.addEmptyList(hole.foundations, i, 1)) {}
    } else if ("104".equals(gameId)) {
      TriPeaks peaks = new TriPeaks(view, gameId);
      game = peaks;
      // TriPeaks creates no piles here; it sets two fresh lists, columnCount 10, step 5 and
      // allFaceUp.
      peaks.peakCards = new ArrayList();
      peaks.alignCards = new ArrayList();
      peaks.columnCount = 10;
      peaks.step = 5;
      game.autoStock = true;
      peaks.allFaceUp = true;
      game.redealCount = 0;
    } else if ("105".equals(gameId)) {
      game = new Carpet(view, gameId);
    } else if ("110".equals(gameId)) {
      game = new Carpet(view, gameId);
    } else if ("106".equals(gameId)) {
      EagleWing wing = new EagleWing(view, gameId);
      game = wing;
      wing.reserve = new ArrayList();
      game.autoStock = true;
      game.wideLayout = GameOptions.INSTANCE.easyStockOpen;
      wing.columnCount = 8;
      wing.foundationCount = 4;
      for (int i=0; i<wing.columnCount; i = SolitaireHelpersKt.addEmptyList(wing.columns, i, 1)) {}
      for (int i=0; i<wing.foundationCount; i = SolitaireHelpersKt.addEmptyList(wing.foundations, i, 1)) {}
    } else if ("107".equals(gameId)) {
      Blockade blockade = new Blockade(view, gameId);
      game = blockade;
      blockade.foundationCount = 8;
      blockade.columnCount = 12;
      for (int i=0; i<blockade.columnCount; i = SolitaireHelpersKt.addEmptyList(blockade.columns, i, 1)) {}
      for (int i=0; i<blockade.foundationCount; i = SolitaireHelpersKt.addEmptyList(blockade.foundations, i, 1)) {}
    } else if ("108".equals(gameId)) {
      game = new AustralianPatience(view, gameId);
    } else if ("130".equals(gameId)) {
      game = new AustralianPatience(view, gameId);
    } else if ("109".equals(gameId)) {
      FifteenRush rush = new FifteenRush(view, gameId);
      game = rush;
      game.autoStock = true;
      rush.foundationCount = 1;
      rush.columnCount = 7;
      for (int i=0; i<rush.columnCount; i = SolitaireHelpersKt.addEmptyList(rush.columns, i, 1)) {}
      for (int i=0; i<rush.foundationCount; i = SolitaireHelpersKt.addEmptyList(rush.foundations, i, 1)) {}
    } else if ("111".equals(gameId)) {
      Osmosis osmosis = new Osmosis(view, gameId);
      game = osmosis;
      // columnDone must exist before the foundation loop below, because that loop appends to it.
      osmosis.columnDone = new ArrayList();
      game.autoStock = true;
      game.wideLayout = GameOptions.INSTANCE.easyStockOpen;
      osmosis.reserveAligned = true;
      osmosis.columnCount = 4;
      osmosis.foundationCount = 4;
      // Osmosis is the only branch here that sets redealCount to -1; the others that set it use 0.
      game.redealCount = -1;
      for (int i=0; i<osmosis.columnCount; i = SolitaireHelpersKt.addEmptyList(osmosis.columns, i, 1)) {}
      // Unlike the other branches, this loop adds entries directly: each step adds one empty
      // foundation and one false columnDone flag. Both lists therefore end with foundationCount
      // entries, here 4.
      for (int i=0; i<osmosis.foundationCount; i++) {
        osmosis.foundations.add(new ArrayList());
        osmosis.columnDone.add(false);
      }
    } else if ("114".equals(gameId)) {
      Exit exit = new Exit(view, gameId);
      game = exit;
      // Exit has a single foundation list and 11 column piles; foundationCount is not set and no
      // foundation loop runs.
      exit.foundation = new ArrayList();
      exit.columnCount = 11;
      for (int i=0; i<exit.columnCount; i = SolitaireHelpersKt.addEmptyList(exit.columns, i, 1)) {}
    } else if ("115".equals(gameId)) {
      Canister canister = new Canister(view, gameId);
      game = canister;
      canister.foundationCount = 4;
      canister.columnCount = 8;
      for (int i=0; i<canister.columnCount; i = SolitaireHelpersKt.addEmptyList(canister.columns, i, 1)) {}
      for (int i=0; i<canister.foundationCount; i = SolitaireHelpersKt.addEmptyList(canister.foundations, i, 1)) {}
    } else if ("117".equals(gameId)) {
      game = new Klondike(view, gameId);
    } else if ("118".equals(gameId)) {
      game = new Klondike(view, gameId);
    } else if ("121".equals(gameId)) {
      AcesAndKings kings = new AcesAndKings(view, gameId);
      game = kings;
      kings.reserve = new ArrayList();
      game.autoStock = true;
      kings.reserveAligned = true;
      game.wideLayout = GameOptions.INSTANCE.easyStockOpen;
      kings.columnCount = 4;
      kings.foundationCount = 8;
      for (int i=0; i<kings.columnCount; i = SolitaireHelpersKt.addEmptyList(kings.columns, i, 1)) {}
      for (int i=0; i<kings.foundationCount; i = SolitaireHelpersKt.addEmptyList(kings.foundations, i, 1)) {}
      // This third loop makes the two reserve piles; reserve must be assigned before it runs.
      for (int i=0; i<2; i = SolitaireHelpersKt.addEmptyList(kings.reserve, i, 1)) {}
    } else if ("122".equals(gameId)) {
      Twenty twenty = new Twenty(view, gameId);
      game = twenty;
      // Twenty sets autoStock and wideLayout to false outright instead of following easyStockOpen.
      game.autoStock = false;
      twenty.reserveAligned = true;
      game.wideLayout = false;
      twenty.columnCount = 20;
      twenty.foundationCount = 8;
      for (int i=0; i<twenty.columnCount; i = SolitaireHelpersKt.addEmptyList(twenty.columns, i, 1)) {}
      for (int i=0; i<twenty.foundationCount; i = SolitaireHelpersKt.addEmptyList(twenty.foundations, i, 1)) {}
    } else if ("123".equals(gameId)) {
      SpiderWeb web = new SpiderWeb(view, gameId);
      game = web;
      // SpiderWeb gets an empty reserve list, but unlike 121 no reserve piles are added here.
      web.reserve = new ArrayList();
      web.columnCount = 7;
      web.foundationCount = 4;
      game.redealCount = 0;
      for (int i=0; i<web.columnCount; i = SolitaireHelpersKt.addEmptyList(web.columns, i, 1)) {}
      for (int i=0; i<web.foundationCount; i = SolitaireHelpersKt.addEmptyList(web.foundations, i, 1)) {}
    } else if ("124".equals(gameId)) {
      game = new AustralianPatience(view, gameId);
    } else if ("125".equals(gameId)) {
      game = new Bisley(view, gameId);
    } else if ("126".equals(gameId)) {
      game = new Bisley(view, gameId);
    } else if ("129".equals(gameId)) {
      game = new Canfield(view, gameId);
    } else if ("131".equals(gameId)) {
      game = new Klondike(view, gameId);
    } else if ("132".equals(gameId)) {
      game = new Klondike(view, gameId);
    } else if ("133".equals(gameId)) {
      game = new Klondike(view, gameId);
    } else if ("134".equals(gameId)) {
      game = new Klondike(view, gameId);
    }
    // Returns the configured game, or null for an unmatched ID.
    return game;
  }

  /**
   * ゲームリストを作成する
   */
  public static ArrayList getGamesByCategory(int mode) {
    ArrayList gameList;

    // This default covers any mode other than 1 or 2, so modes 0 and 3 both yield the unlisted
    // games.
    String[] targetGameIds = unlistedGameIds;

    if (mode == 1) {
      // 未登録のゲーム
      String[] gameIds = GameOptions.allGameIds;
      // Collects the IDs that are in neither listedGameIds nor unlistedGameIds, kept in allGameIds
      // order.
      ArrayList tempList = new ArrayList();
      List arrayList1 = Arrays.asList(listedGameIds);
      List arrayList2 = Arrays.asList(unlistedGameIds);
      // 登録済みゲームと非表示ゲーム以外
      for (int i=0; i<131; i++) {
        // indexOf searches the fixed-size lists from Arrays.asList linearly, and a result below 0
        // means the ID is absent from that array.
        if (arrayList1.indexOf(gameIds[i]) < 0 &&
                arrayList2.indexOf(gameIds[i]) < 0) {
          tempList.add(gameIds[i]);
        }
      }
      // Passing an array already sized to the list makes toArray fill and return that array,
      // giving a String[] for buildGameList.
      targetGameIds = (String[])tempList.toArray(new String[tempList.size()]);
    } else if (mode == 2) {
      // 登録済みのゲーム
      targetGameIds = listedGameIds;
    }
    // Every mode ends here, so each ID set goes through buildGameList's isKnownGame filter and its
    // name sort.
    gameList = buildGameList(targetGameIds);

    return gameList;
  }

  /**
   * ゲームリストを作成する
   */
  public static ArrayList buildGameList(String[] gameIds) {
    // MyHelpers.currentActivity must be set; if it is null, this line throws NullPointerException
    // before any item is built.
    Context context = MyHelpers.currentActivity.getApplicationContext();
    // The three resource arrays are looked up by numeric resource ID and supply the name, detail
    // and link attributes. Each array needs an entry at every index a known game ID can take.
    String[] gameNames = context.getResources().getStringArray(2130903044);
    String[] gameDetails = context.getResources().getStringArray(2130903041);
    String[] gameLinks = context.getResources().getStringArray(2130903043);
    ArrayList gameList = new ArrayList();
    MyListItem listItem;
    for (int i=0; i<gameIds.length; i++) {
      // IDs that isKnownGame rejects are skipped, so the result can be shorter than gameIds.
      if (GameOptions.isKnownGame(gameIds[i])) {
        listItem = new MyListItem();
        listItem.setAttribute("game_id", gameIds[i]);
        // The numeric ID is the index into all three arrays, so for "113" the item takes entry 113
        // of each.
        int gameIndex = Integer.valueOf(gameIds[i]);
        listItem.setAttribute("game_name", gameNames[gameIndex]);
        listItem.setAttribute("game_detail", gameDetails[gameIndex]);
        listItem.setAttribute("game_link", gameLinks[gameIndex]);
        gameList.add(listItem);
      }
    }
    // Sorting runs after all items are built, so the input order of gameIds has no effect; Games$1
    // orders the items by game_name.
    Collections.sort(gameList, new Games$1());
    return gameList;
  }
}

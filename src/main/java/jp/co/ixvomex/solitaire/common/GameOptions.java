/*
 * Holds the solitaire settings and the catalogue of games. Static arrays list games by decimal id
 * strings, and each id doubles as an index into the string-array resources for names, details,
 * links and titles. Static helpers turn those ids into MyListItem lists, usually sorted by name.
 * The single INSTANCE loads every setting from the default SharedPreferences, applies first-run
 * defaults and clean-up after a backup restore, and writes changes back through savePreferences or
 * single-key setters. Nearly every method reaches resources or preferences through
 * MyHelpers.currentActivity, so that activity must be set before the class is first initialized or
 * called.
 */
package jp.co.ixvomex.solitaire.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.cardgame.UIBaseView;
import jp.co.ixvomex.solitaire.manager.MyBackupAgent;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;

public class GameOptions {

    /**
     * Master list of every selectable game, in list order. Each entry is parsed with
     * Integer.valueOf or new Integer and used as an index into gamename_all, gameopt_detail and
     * gameopt_link, so every id must parse and be below those arrays' lengths. Position 0 ("0") is
     * the fallback game in findGameItem, and isKnownGame treats any id missing here as unknown.
     */
    public static final String[] allGameIds = new String[]
            {
                    "0",
                    "1",
                    "112",
                    "2",
                    "3",
                    "113",
                    "117",
                    "118",
                    "4",
                    "90",
                    "87",
                    "91",
                    "17",
                    "95",
                    "5",
                    "6",
                    "116",
                    "7",
                    "8",
                    "10",
                    "11",
                    "12",
                    "13",
                    "14",
                    "15",
                    "18",
                    "27",
                    "61",
                    "19",
                    "20",
                    "21",
                    "28",
                    "127",
                    "22",
                    "29",
                    "128",
                    "23",
                    "24",
                    "25",
                    "26",
                    "32",
                    "33",
                    "34",
                    "64",
                    "42",
                    "67",
                    "84",
                    "30",
                    "31",
                    "37",
                    "38",
                    "49",
                    "50",
                    "35",
                    "51",
                    "63",
                    "52",
                    "54",
                    "46",
                    "55",
                    "43",
                    "44",
                    "41",
                    "56",
                    "57",
                    "40",
                    "58",
                    "62",
                    "59",
                    "83",
                    "9",
                    "89",
                    "60",
                    "45",
                    "53",
                    "65",
                    "16",
                    "39",
                    "36",
                    "66",
                    "68",
                    "69",
                    "47",
                    "74",
                    "73",
                    "86",
                    "75",
                    "72",
                    "70",
                    "71",
                    "82",
                    "76",
                    "135",
                    "81",
                    "77",
                    "78",
                    "79",
                    "80",
                    "85",
                    "48",
                    "92",
                    "94",
                    "93",
                    "96",
                    "97",
                    "98",
                    "99",
                    "102",
                    "104",
                    "100",
                    "105",
                    "110",
                    "101",
                    "103",
                    "107",
                    "106",
                    "130",
                    "108",
                    "109",
                    "111",
                    "114",
                    "115",
                    "121",
                    "122",
                    "123",
                    "124",
                    "131",
                    "133",
                    "125",
                    "126",
                    "129",
            };

    /**
     * Another ordering of game ids. It follows the same rule as allGameIds: an entry can only be
     * turned into an item if it parses to a valid resource index.
     */
    public static final String[] newestFirstGameIds = new String[]
            {
                    "135",
                    "125",
                    "126",
                    "129",
                    "131",
                    "133",
                    "127",
                    "128",
                    "123",
                    "124",
                    "121",
                    "122",
                    "114",
                    "115",
                    "117",
                    "118",
                    "116",
                    "112",
                    "113",
                    "111",
                    "108",
                    "109",
                    "106",
                    "110",
                    "101",
                    "103",
                    "107",
                    "100",
                    "105",
                    "85",
                    "48",
                    "92",
                    "94",
                    "93",
                    "96",
                    "97",
                    "98",
                    "99",
                    "102",
                    "104",
                    "95",
                    "91",
                    "87",
                    "80",
                    "79",
                    "90",
                    "89",
                    "78",
                    "77",
                    "81",
                    "76",
                    "70",
                    "71",
                    "82",
                    "72",
                    "75",
                    "86",
                    "83",
                    "84",
                    "73",
                    "74",
                    "47",
                    "69",
                    "68",
                    "66",
                    "36",
                    "39",
                    "67",
                    "16",
                    "64",
                    "65",
                    "53",
                    "60",
                    "45",
                    "9",
                    "63",
                    "62",
                    "59",
                    "61",
                    "58",
                    "56",
                    "57",
                    "40",
                    "43",
                    "44",
                    "41",
                    "55",
                    "46",
                    "54",
                    "52",
                    "51",
                    "35",
                    "14",
                    "50",
                    "49",
                    "38",
                    "42",
                    "37",
            };

    /**
     * Source for getTopGameItems, which indexes resources with these ids directly and does not
     * check them against allGameIds.
     */
    public static final String[] recommendedGameIds = new String[]
            {
                    "0",
                    "1",
                    "2",
                    "4",
                    "90",
                    "5",
                    "10",
                    "11",
                    "61",
                    "21",
                    "28",
                    "29",
                    "67",
                    "37",
                    "38",
                    "35",
                    "63",
                    "52",
                    "43",
                    "44",
                    "62",
                    "59",
                    "16",
                    "69",
                    "74",
                    "71",
                    "98",
                    "99",
                    "102",
                    "104",
            };

    /**
     * Games that have an online leaderboard; leaderboardIdFor returns a title only for ids listed
     * here.
     */
    public static final String[] rankingGameIds = new String[]
            {
                    "0",
                    "44",
                    "1",
                    "4",
                    "2",
                    "79",
                    "37",
                    "41",
                    "3",
                    "52",
                    "90",
                    "5",
                    "61",
                    "29",
                    "66",
                    "38",
                    "21",
                    "80",
                    "43",
                    "28",
                    "59",
                    "10",
                    "35",
                    "118",
                    "62",
                    "58",
                    "117",
                    "22",
                    "54",
                    "75",
            };

    /**
     * A wider id list that includes ids absent from allGameIds ("119", "120", "132", "134"), so
     * isKnownGame returns false for those.
     */
    public static final String[] extendedGameIds = new String[]
            {
                    "0",
                    "1",
                    "119",
                    "120",
                    "112",
                    "2",
                    "3",
                    "113",
                    "117",
                    "118",
                    "4",
                    "17",
                    "5",
                    "6",
                    "7",
                    "8",
                    "116",
                    "10",
                    "11",
                    "12",
                    "13",
                    "14",
                    "15",
                    "18",
                    "27",
                    "61",
                    "19",
                    "20",
                    "21",
                    "28",
                    "22",
                    "29",
                    "26",
                    "32",
                    "33",
                    "34",
                    "64",
                    "42",
                    "67",
                    "84",
                    "37",
                    "38",
                    "51",
                    "63",
                    "43",
                    "44",
                    "41",
                    "56",
                    "57",
                    "40",
                    "16",
                    "90",
                    "87",
                    "91",
                    "23",
                    "24",
                    "25",
                    "30",
                    "31",
                    "49",
                    "50",
                    "35",
                    "52",
                    "54",
                    "46",
                    "55",
                    "58",
                    "62",
                    "59",
                    "83",
                    "60",
                    "53",
                    "69",
                    "74",
                    "75",
                    "79",
                    "80",
                    "77",
                    "78",
                    "85",
                    "81",
                    "93",
                    "94",
                    "95",
                    "96",
                    "97",
                    "98",
                    "48",
                    "36",
                    "39",
                    "45",
                    "68",
                    "86",
                    "66",
                    "47",
                    "65",
                    "73",
                    "72",
                    "70",
                    "71",
                    "82",
                    "76",
                    "135",
                    "100",
                    "101",
                    "102",
                    "103",
                    "99",
                    "104",
                    "105",
                    "110",
                    "106",
                    "107",
                    "108",
                    "109",
                    "111",
                    "114",
                    "115",
                    "121",
                    "122",
                    "123",
                    "124",
                    "125",
                    "126",
                    "127",
                    "128",
                    "129",
                    "130",
                    "131",
                    "132",
                    "133",
                    "134",
            };

    /**
     * Games for which winning deals can be chosen; setCurrentGame forces the winning-deals flag
     * off for any id not listed here.
     */
    public static final String[] winnableGameIds = new String[]
            {
                    "0",
                    "1",
                    "2",
                    "3",
                    "4",
                    "90",
                    "63",
                    "16",
                    "10",
                    "5",
                    "61",
                    "41",
                    "44",
                    "43",
                    "37",
                    "69",
                    "74",
                    "21",
                    "32",
                    "56",
                    "12",
                    "13",
                    "60",
                    "78",
                    "28",
                    "67",
                    "57",
                    "59",
                    "6",
                    "52",
                    "36",
                    "104",
                    "106",
                    "108",
                    "109",
                    "80",
                    "7",
                    "8",
                    "49",
                    "54",
                    "111",
                    "112",
                    "81",
                    "96",
                    "98",
                    "110",
                    "95",
                    "22",
                    "86",
                    "76",
                    "29",
                    "50",
                    "40",
                    "62",
                    "107",
                    "35",
                    "77",
                    "102",
                    "27",
                    "17",
                    "11",
                    "66",
                    "100",
                    "105",
                    "87",
                    "91",
                    "26",
                    "64",
                    "58",
                    "75",
                    "71",
                    "99",
                    "115",
                    "117",
                    "118",
                    "116",
                    "33",
                    "34",
                    "42",
                    "84",
                    "30",
                    "31",
                    "38",
                    "55",
                    "83",
                    "48",
                    "93",
                    "97",
                    "18",
                    "47",
                    "114",
                    "39",
                    "85",
                    "101",
                    "113",
                    "20",
                    "94",
                    "92",
                    "46",
                    "15",
                    "53",
                    "68",
                    "121",
                    "122",
                    "123",
                    "14",
                    "19",
                    "24",
                    "45",
                    "51",
                    "65",
                    "124",
                    "103",
                    "127",
                    "128",
                    "130",
                    "23",
                    "82",
                    "70",
                    "72",
                    "9",
                    "89",
                    "131",
                    "133",
                    "79",
                    "125",
                    "126",
                    "129",
                    "135",
                    "73",
            };

    /**
     * Source for getPickupGameItems, which skips any entry isKnownGame rejects and sorts the rest
     * by name.
     */
    public static final String[] pickupGameIds = new String[]
            {
                    "12",
                    "14",
                    "22",
                    "23",
                    "47",
                    "58",
                    "51",
                    "79",
                    "81",
                    "94",
                    "121",
                    "122",
                    "41",
                    "40",
                    "48",
            };

    /**
     * Source for getFeaturedGameItems, filtered and sorted the same way as pickupGameIds.
     */
    public static final String[] featuredGameIds = new String[]
            {
                    "131",
                    "133",
                    "89",
                    "108",
                    "51",
                    "49",
                    "50",
                    "59",
            };

    /**
     * Favourite game ids in the order they were added. The constructor appends the ids parsed from
     * "favorite_games", and saveFavorites writes them back as one comma-joined string. This list
     * must be declared above INSTANCE: static fields are initialized in text order, so if INSTANCE
     * came first, the constructor would find this list still null.
     */
    public static final ArrayList<String> favoriteIds = new ArrayList<String>();

    /**
     * Built during class initialization, so the constructor's preference reads happen on first
     * access to GameOptions and need MyHelpers.currentActivity to be set by then.
     */
    public static final GameOptions INSTANCE = new GameOptions();

    /**
     * Per-option switches read by isOptionEnabled; a key that is missing or mapped to false counts
     * as disabled.
     */
    public final HashMap<String, Boolean> flags = new HashMap<String, Boolean>();

    {
        // Instance initializers run before the constructor body, so these two ids are enabled on
        // every instance from the start.
        flags.put("119", true);
        flags.put("120", true);
    }

    /**
     * Initial values of the stored options are replaced in the constructor; the defaults that take
     * effect are the ones passed to each preference getter there.
     */
    public int stockLocate = 1;

    public boolean dragZoom = false;

    public boolean dragHighlight = false;

    public final boolean stateDefault = true;
    public final boolean stateReady = true;
    public boolean ngAnime = true;
    public boolean clearAnime = true;

    /**
     * Read from "options_touch_mode"; the constructor sets it to 2 on a first run when no touch
     * mode was stored.
     */
    public int touchMode = 0;

    public int presetBackImage = 1; // 背景画像
    public int presetBackImageL = 1; // 背景画像
    public int cardBack = 1;
    public int card = 0;
    /**
     * A null path means no custom image is chosen; after a backup restore the constructor clears
     * all three paths.
     */
    public String backImagePath = null;
    public String backImagePathL = null;
    public String cardbackImagePath = null;

    /**
     * Its "0" initializer also serves as the default when "options_current_game_id" is absent.
     */
    public String currentGameId = "0";
    public boolean currentGameWinningDeals;

    public int volumeSE = 0;
    public boolean soundOn; // サウンドON/OFF

    /**
     * Loaded with a default of 100 when nothing is stored.
     */
    public int percentageWinningDeals = 0;

    public boolean clearedMark = true;
    public boolean autoClear = true;

    public final int minVersion = 1;
    public final boolean optionsEnabled = true;

    /**
     * Cache for hasCardImages: -1 means not yet checked, 0 means the probe file was missing, 1
     * means it was found.
     */
    public int cardImagesFound = -1;

    public int scoreType;
    public boolean autoAlignmentCard;
    public boolean autoOpenStock;
    public boolean easyStockOpen;
    public boolean landscapeClassicLayout;
    public boolean smallGapTableauClosed;
    public boolean firstRun;
    public boolean savePlaying;
    public boolean noStatusbar;
    public boolean noToolbar;
    public boolean miniToolbar;
    public boolean topToolbar;
    public boolean backKeyUndo;
    public boolean leftFlickUndo;
    public int infoMode;
    public boolean activeHint;
    public int deviceOrientation;
    /**
     * Rule variant of the games that have one (Pyramid); no option sets it, so 0 is the standard
     * rules.
     */
    public int ruleSetting = 0;
    /**
     * Each stored option is read with a default. Flags are then overridden for a first run, the
     * favourites and app version are loaded, animation step counts are pushed into UIBaseView, and
     * restored backup values are sanitized. When defaults were applied or values were fixed, the
     * result is written back. The steps that read "first" and "options_touch_mode" depend on those
     * keys being absent only on a fresh install.
     */
    public GameOptions() {
        SharedPreferences prefs = getPreferences();

        // Most options are kept as strings, so new Integer throws NumberFormatException if a
        // stored value is not a decimal number.
        stockLocate     = new Integer(prefs.getString("options_stock_locate", "1"));
        // new Boolean(String) gives true only for "true" in any letter case, so the "0" defaults
        // used for several flags read as false. For example, if "options_drag_zoom" is missing,
        // "0" is parsed and dragZoom becomes false.
        dragZoom        = new Boolean(prefs.getString("options_drag_zoom", "0"));
        dragHighlight   = new Boolean(prefs.getString("options_drag_highlight", "true"));
        noStatusbar     = new Boolean(prefs.getString("options_no_statusbar", "0"));
        noToolbar       = new Boolean(prefs.getString("options_no_toolbar", "0"));
        miniToolbar     = new Boolean(prefs.getString("options_mini_toolbar", "true"));
        topToolbar      = new Boolean(prefs.getString("options_top_toolbar", "0"));
        // Boolean.valueOf(String) parses with the same rule as new Boolean, so both styles in this
        // block behave alike.
        backKeyUndo     = Boolean.valueOf(prefs.getString("options_back_key_undo", "false"));
        leftFlickUndo   = Boolean.valueOf(prefs.getString("options_leftFlickUndo", "false")); //左フリックでアンドゥ

        scoreType       = new Integer(prefs.getString("options_score_type", "0"));
        infoMode        = new Integer(prefs.getString("options_info_mode", "1"));

        activeHint         = new Boolean(prefs.getString("options_active_hint", "0"));
        autoAlignmentCard  = new Boolean(prefs.getString("options_auto_alignment_card", "0"));
        autoOpenStock      = new Boolean(prefs.getString("options_auto_open_stock", "true"));
        autoClear          = Boolean.valueOf(prefs.getString("options_auto_clear", "true"));
        landscapeClassicLayout = Boolean.valueOf(prefs.getString("options_landscape_classic_layout", "false"));
        easyStockOpen      = Boolean.valueOf(prefs.getString("options_easy_stock_open", "true"));
        ngAnime            = Boolean.valueOf(prefs.getString("options_ng_anime", "true"));
        clearAnime         = Boolean.valueOf(prefs.getString("options_clear_anime", "true"));
        deviceOrientation  = new Integer(prefs.getString("deviceOrientation", "0"));
        savePlaying        = new Boolean(prefs.getString("options_save_playing", "0"));
        clearedMark        = new Boolean(prefs.getString("options_cleared_mark", "true"));

        smallGapTableauClosed    = new Boolean(prefs.getString("options_smallGapTableauClosed", "false"));

        presetBackImage     = prefs.getInt("options_preset_backimage", 1);;
        presetBackImageL    = prefs.getInt("options_preset_backimage_l", 1);

        cardBack             = prefs.getInt("options_card_back", 1);
        card                 = prefs.getInt("options_card", 0);

        backImagePath        = prefs.getString("options_back_image_path", null);
        backImagePathL       = prefs.getString("options_back_image_path_l", null);

        cardbackImagePath = prefs.getString("options_cardback_image_path", null);

        // These two keys are written by setCurrentGame; the field initializers act as defaults.
        currentGameId          = prefs.getString("options_current_game_id", currentGameId);
        currentGameWinningDeals= prefs.getBoolean("options_current_game_winning_deals", currentGameWinningDeals);
        int volumeBGM      = prefs.getInt("options_volumeBGM", 50);
        volumeSE           = prefs.getInt("options_volumeSE", 50);

        soundOn = new Boolean(prefs.getString("options_sound", "true")); // サウンドON/OFF

        percentageWinningDeals = prefs.getInt("options_percentage_winning_deals", 100);
        touchMode   = new Integer(prefs.getString("options_touch_mode", "0"));

        int prefsExport = 0;

        Handler handler = MyHelpers.mainHandler;
        // Whatever "options_no_toolbar" held, noToolbar always ends up false here.
        noToolbar = false;

        {
            // "favorite_games" is a comma-separated id list, and empty pieces are skipped. For
            // example, "3,,12" adds "3" and "12".
            String favoids = prefs.getString("favorite_games", null);
            if(favoids != null) {
                String[] ids = favoids.split(",");
                for(String gameid : ids) {
                    if(gameid.length() > 0) {
                        favoriteIds.add(gameid);
                    }
                }
            }
        }

        { // first run
            // A missing "first" key marks a fresh install. Writing it here means firstRun is true
            // only on that one construction, and the two flags set below are seeded once.
            String first = prefs.getString("first", null);
            if(first == null) {
                MyHelpers.putStringPref("first", Boolean.FALSE.toString());

                firstRun = true;

                MyHelpers.putBooleanPref("restoreUnsel", true);
                MyHelpers.putBooleanPref("firstFlow.uncompleted", true);
            }

            String appVersion = MyHelpers.getAppVersionName();

            String prefsAppVersion = prefs.getString("app_version", null);

            // The stored version name is rewritten only when it is missing or differs from the
            // running app's version name.
            if(prefsAppVersion == null || !prefsAppVersion.equals(appVersion)) {
                MyHelpers.putStringPref("app_version", appVersion);
            }
        }

        // A missing touch mode means the options were never exported. Setting prefsExport makes
        // savePreferences write "options_touch_mode", so this block is skipped on later launches.
        if(prefs.getString("options_touch_mode", null) == null) {

            if(firstRun) {

                touchMode = 2;

                // On a first run, devices with a diagonal of 3.75 inches or more start with
                // miniToolbar off; smaller screens keep the value read above.
                if(MyHelpers.getScreenDiagonalInches() >= 3.75f) {
                    miniToolbar = false;
                }

                smallGapTableauClosed = true;
                autoAlignmentCard   = true;
            }

            prefsExport = 1;
        }

        // view
        int paintState = UIBaseView.paintState;
        // Animation step counts live as static fields on UIBaseView, loaded here with defaults of
        // 11, 4 and 8 and saved again by setCurrentGame.
        UIBaseView.maxSteps = prefs.getInt("BaseView.BASIC_ANIME_FRAME", 11);
        UIBaseView.minSteps = prefs.getInt("BaseView.ADJUST_ANIME_FRAME", 4);
        UIBaseView.midSteps = prefs.getInt("BaseView.SHORT_ANIME_FRAME", 8);

        // The backup agent sets this flag after a restore. Clearing it first means the clean-up
        // below runs only once per restore.
        if(MyBackupAgent.restored) {
            MyBackupAgent.restored = false;

            boolean restored = false;
            // A restored card, card back or preset background index at or above its bound
            // (Constant.stockPileCount, 6, Constant.foundationCount) is reset. A preset reset
            // changes both the portrait and the landscape value.
            if(card >= Constant.stockPileCount) {
                card = 0;
                restored = true;
            }
            if(cardBack >= 6) {
                cardBack = 1;
                restored = true;
            }
            if(presetBackImage >= Constant.foundationCount) {
                presetBackImage = 1;
                presetBackImageL = 1;
                restored = true;
            }

            // Any restored image path counts as a change, even though all three paths are cleared
            // just below regardless.
            if(cardbackImagePath != null || backImagePath != null || backImagePathL != null) {
                restored = true;
            }
            // 復元した画像パスは使わない
            cardbackImagePath = null;
            backImagePath = null;
            backImagePathL = null;
            // Writes the cleaned values at once. savePreferences puts null for each path, and
            // SharedPreferences treats a null string as removing the key, so the next launch reads
            // these paths as null.
            savePreferences(getPreferences());
            if(restored) {
                prefsExport = 1;
            }
        }

        // prefsExport is 1 after the first-run or missing-touch-mode branch, or after a restore
        // that changed something.
        if(prefsExport == 1) {
            savePreferences(prefs);
        }
    }

    /**
     * Fills in each item's name and link from its "game_id" attribute. The detail is filled only
     * when the item has none, so a detail set by the caller is kept. A non-numeric id or an id
     * beyond the resource arrays throws.
     */
    public static void applyGameNames(ArrayList<MyListItem> list)
    {
        Context context = MyHelpers.currentActivity.getApplicationContext();
        String[] gameNames = context.getResources().getStringArray(R.array.gamename_all);
        String[] gameDetails = context.getResources().getStringArray(R.array.gameopt_detail);
        String[] gameLinks = context.getResources().getStringArray(R.array.gameopt_link);

        for(MyListItem item : list) {
            String gameId = item.getAttribute("game_id");
            int index = new Integer(gameId);
            item.setAttribute("game_name", gameNames[index]);
            item.setAttribute("game_link", gameLinks[index]);
            if(item.getAttribute("game_detail") == null) {
                item.setAttribute("game_detail", gameDetails[index]);
            }
        }
    }

    /**
     * Looks up gameId's position in allGameIds and builds that item. An unknown or null id falls
     * back to position 0, so the result is always a valid game. For example, "112" is found at
     * position 2, and buildGameItem(2) then uses resource index 112.
     */
    public static MyListItem findGameItem(String gameId)
    {
        int index = -1;
        for(int i=0; i<allGameIds.length; i++) {
            if(allGameIds[i].equals(gameId)) {
                index = i;
                break;
            }
        }
        if(index < 0) {
            index = 0;
        }
        return buildGameItem(index);
    }

    /**
     * i is a position in allGameIds, not a game id. The id stored at that position is what indexes
     * the resource arrays.
     */
    public static MyListItem buildGameItem(int i)
    {
        Context context = MyHelpers.currentActivity.getApplicationContext();
        String[] gameNames = context.getResources().getStringArray(R.array.gamename_all);
        String[] gameDetails = context.getResources().getStringArray(R.array.gameopt_detail);
        String[] gameLinks = context.getResources().getStringArray(R.array.gameopt_link);

        MyListItem item = new MyListItem();
        item.setAttribute("game_id", allGameIds[i]);
        final int index = Integer.valueOf(allGameIds[i]);
        item.setAttribute("game_name", gameNames[index]);
        item.setAttribute("game_link", gameLinks[index]);
        {
            item.setAttribute("game_detail", gameDetails[index]);
        }
        return item;
    }

    /**
     * Items come out in allGameIds order, with text filled in by applyGameNames.
     */
    public static ArrayList allGameItems()
    {
        String[] gameIds = allGameIds;

        ArrayList<MyListItem> list = new ArrayList<MyListItem>();

        for(int i=0; i<gameIds.length; i++) {

            MyListItem item = new MyListItem();
            item.setAttribute("game_id", gameIds[i]);

            list.add(item);
        }
        applyGameNames(list);

        return list;
    }

    /**
     * Builds an item for every game in allGameIds and orders them by name.
     */
    public static ArrayList sortedGameItems()
    {
        Context context = MyHelpers.currentActivity.getApplicationContext();
        String[] gameNames = context.getResources().getStringArray(R.array.gamename_all);
        String[] gameDetails = context.getResources().getStringArray(R.array.gameopt_detail);
        String[] gameLinks = context.getResources().getStringArray(R.array.gameopt_link);

        String[] gameIds = allGameIds;
        ArrayList<MyListItem> list = new ArrayList<MyListItem>();

        for(int i=0; i<gameIds.length; i++) {
            MyListItem item = new MyListItem();

            item.setAttribute("game_id", gameIds[i]);

            int index = new Integer(gameIds[i]);

            item.setAttribute("game_name", gameNames[index]);
            item.setAttribute("game_detail", gameDetails[index]);
            item.setAttribute("game_link", gameLinks[index]);

            list.add(item);
        }
        // String.compareTo compares UTF-16 code units, so this order is case-sensitive and not
        // locale-aware. Collections.sort is stable, so games with equal names keep their
        // allGameIds order.
        Collections.sort(list, new Comparator<MyListItem>() {
            public int compare(MyListItem item1, MyListItem item2) {
                return item1.getAttribute("game_name").compareTo(item2.getAttribute("game_name"));
            }
        });
        return list;
    }

    /**
     * Builds items from favoriteIds without checking them against allGameIds, so each stored
     * favourite must be a valid resource index.
     */
    public static ArrayList favoriteGameItems()
    {
        Context context = MyHelpers.currentActivity.getApplicationContext();
        String[] gameNames = context.getResources().getStringArray(R.array.gamename_all);
        String[] gameDetails = context.getResources().getStringArray(R.array.gameopt_detail);
        String[] gameLinks = context.getResources().getStringArray(R.array.gameopt_link);

        ArrayList<MyListItem> list = new ArrayList<MyListItem>();

        for(String gameId : favoriteIds) {
            MyListItem item = new MyListItem();

            item.setAttribute("game_id", gameId);

            int index = new Integer(gameId);

            item.setAttribute("game_name", gameNames[index]);
            item.setAttribute("game_detail", gameDetails[index]);
            item.setAttribute("game_link", gameLinks[index]);

            list.add(item);
        }
        SharedPreferences settings = MyHelpers.getPrefs();
        // A "favorites.sort" of 1, which is also the default, sorts by name. Any other value keeps
        // the order in which favourites were added.
        final int sort = settings.getInt("favorites.sort", 1);

        if(sort == 1) {
            Collections.sort(list, new Comparator<MyListItem>() {
                public int compare(MyListItem item1, MyListItem item2) {
                    return item1.getAttribute("game_name").compareTo(item2.getAttribute("game_name"));
                }
            });
        }
        return list;
    }

    /**
     * Builds items from pickupGameIds and sorts them by name.
     */
    public static ArrayList getPickupGameItems()
    {
        Context context = MyHelpers.currentActivity.getApplicationContext();
        String[] gameNames = context.getResources().getStringArray(R.array.gamename_all);
        String[] gameDetails = context.getResources().getStringArray(R.array.gameopt_detail);
        String[] gameLinks = context.getResources().getStringArray(R.array.gameopt_link);

        ArrayList<MyListItem> list = new ArrayList<MyListItem>();

        for(int i=0; i<pickupGameIds.length; i++) {

            // Ids not present in allGameIds are dropped before they are used as resource indexes.
            if(!isKnownGame(pickupGameIds[i])) {
                continue;
            }

            MyListItem item = new MyListItem();
            item.setAttribute("game_id", pickupGameIds[i]);

            int index = Integer.valueOf(pickupGameIds[i]);

            item.setAttribute("game_name", gameNames[index]);
            item.setAttribute("game_detail", gameDetails[index]);
            item.setAttribute("game_link", gameLinks[index]);

            list.add(item);
        }
        Collections.sort(list, new Comparator<MyListItem>() {
            public int compare(MyListItem item1, MyListItem item2) {
                return item1.getAttribute("game_name").compareTo(item2.getAttribute("game_name"));
            }
        });
        return list;
    }

    /**
     * Builds items from featuredGameIds, skipping unknown ids, and sorts them by name.
     */
    public static ArrayList getFeaturedGameItems()
    {
        Context context = MyHelpers.currentActivity.getApplicationContext();
        String[] gameNames = context.getResources().getStringArray(R.array.gamename_all);
        String[] gameDetails = context.getResources().getStringArray(R.array.gameopt_detail);
        String[] gameLinks = context.getResources().getStringArray(R.array.gameopt_link);

        ArrayList<MyListItem> list = new ArrayList<MyListItem>();

        for(int i=0; i<featuredGameIds.length; i++) {

            if(!isKnownGame(featuredGameIds[i])) {
                continue;
            }

            MyListItem item = new MyListItem();
            item.setAttribute("game_id", featuredGameIds[i]);

            int index = Integer.valueOf(featuredGameIds[i]);

            item.setAttribute("game_name", gameNames[index]);
            item.setAttribute("game_detail", gameDetails[index]);
            item.setAttribute("game_link", gameLinks[index]);

            list.add(item);
        }
        Collections.sort(list, new Comparator<MyListItem>() {
            public int compare(MyListItem item1, MyListItem item2) {
                return item1.getAttribute("game_name").compareTo(item2.getAttribute("game_name"));
            }
        });
        return list;
    }

    /**
     * Builds items for recommendedGameIds sorted by name; unlike the pickup and featured lists, it
     * does not check ids with isKnownGame.
     */
    public static ArrayList getTopGameItems() { // コピペ
        Context context = MyHelpers.currentActivity.getApplicationContext();
        String[] gameNames = context.getResources().getStringArray(R.array.gamename_all);
        String[] gameDetails = context.getResources().getStringArray(R.array.gameopt_detail);
        String[] gameLinks = context.getResources().getStringArray(R.array.gameopt_link);

        ArrayList<MyListItem> list = new ArrayList<MyListItem>();

        for(int i=0; i<recommendedGameIds.length; i++) {
            MyListItem item = new MyListItem();

            item.setAttribute("game_id", recommendedGameIds[i]);

            int index = new Integer(recommendedGameIds[i]);

            item.setAttribute("game_name", gameNames[index]);
            item.setAttribute("game_detail", gameDetails[index]);
            item.setAttribute("game_link", gameLinks[index]);

            list.add(item);
        }
        Collections.sort(list, new Comparator<MyListItem>() {
            public int compare(MyListItem item1, MyListItem item2) {
                return item1.getAttribute("game_name").compareTo(item2.getAttribute("game_name"));
            }
        });
        return list;
    }

    /**
     * Returns the application's default SharedPreferences; needs MyHelpers.currentActivity to be
     * non-null.
     */
    public static SharedPreferences getPreferences() {
        Activity activity = MyHelpers.currentActivity;
        return PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
    }

    /**
     * Linear scan for an exact string match, so "5" matches but "05" does not. A null gameId
     * returns false because equals(null) is false.
     */
    public static boolean isKnownGame(String gameId) {
        for(int i=0; i<allGameIds.length; i++) {
            if(allGameIds[i].equals(gameId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same exact-match scan as isKnownGame, over winnableGameIds.
     */
    public static boolean isWinnableGame(String gameId) {
        for(int i=0; i<winnableGameIds.length; i++) {
            if(winnableGameIds[i].equals(gameId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Titles are stored as comma-separated entries, and only the text before the first comma is
     * returned.
     */
    public static String getGameTitle(String gameId) {
        int index = Integer.valueOf(gameId);
        Activity activity = MyHelpers.currentActivity;
        Context context = activity.getApplicationContext();
        String[] titles = context.getResources().getStringArray(R.array.gamename_for_title);
        // If the index is past the end of the array, the whole first entry is returned without
        // splitting. For example, id "200" with a shorter array yields titles[0] unchanged.
        return titles.length > index ? titles[index].split(",")[0] : titles[0];
    }

    /**
     * The leaderboard id of a game with online ranking (one of rankingGameIds): its title. null
     * for a game without ranking.
     */
    public static String leaderboardIdFor(String gameId) {
        for(int i=0; i<rankingGameIds.length; i++) {
            if(rankingGameIds[i].equals(gameId)) {
                return getGameTitle(gameId);
            }
        }
        return null;
    }

    /**
     * Unboxing is guarded, so a missing key returns false instead of throwing.
     */
    public final boolean isOptionEnabled(String eventName) {
        Boolean b = flags.get(eventName);
        return b != null && b;
    }

    /**
     * Updates INSTANCE and persists the chosen game at the same time; the winning-deals request is
     * honoured only for ids in winnableGameIds.
     */
    public static void setCurrentGame(String gameId, boolean winningDeals)
    {
        if(!isWinnableGame(gameId)) {
            winningDeals = false;
        }
        GameOptions options = INSTANCE;
        options.currentGameId = gameId;
        options.currentGameWinningDeals = winningDeals;
        Activity activity = MyHelpers.currentActivity;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("options_current_game_id", options.currentGameId);
        editor.putBoolean("options_current_game_winning_deals", options.currentGameWinningDeals);

        // The UIBaseView step counts are saved here as well, so the constructor can restore them
        // on the next launch.
        editor.putInt("BaseView.BASIC_ANIME_FRAME", UIBaseView.maxSteps);
        editor.putInt("BaseView.ADJUST_ANIME_FRAME", UIBaseView.minSteps);
        editor.putInt("BaseView.SHORT_ANIME_FRAME", UIBaseView.midSteps);

        // commit writes synchronously and returns only after the preferences have been stored.
        editor.commit();
    }

    /**
     * Joins favoriteIds with commas, the format the constructor splits again. An id containing a
     * comma would not survive the round trip.
     */
    public static void saveFavorites() {
        StringBuffer sb = new StringBuffer();
        for(String gameId : favoriteIds) {
            if(sb.length() > 0) {
                sb.append(",");
            }
            sb.append(gameId);
        }
        Activity activity = MyHelpers.currentActivity;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("favorite_games", sb.toString());
        editor.commit();
    }

    /**
     * Writes the options the constructor may change on its own (touch mode, toolbar and layout
     * flags, card and background choices, image paths). Other options are stored through their own
     * keys elsewhere. Passing null uses the default preferences of MyHelpers.currentActivity.
     */
    public final void savePreferences(SharedPreferences prefs) {
        SharedPreferences.Editor editor;

        if(prefs == null) {
            Activity activity = MyHelpers.currentActivity;
            editor = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
        } else {
            editor = prefs.edit();
        }
        // Booleans are written as "true" or "false", which the constructor's string parsing reads
        // back unchanged.
        editor.putString("options_touch_mode", String.valueOf(touchMode));
        editor.putString("options_mini_toolbar", String.valueOf(miniToolbar));

        editor.putString("options_smallGapTableauClosed", String.valueOf(smallGapTableauClosed));
        editor.putString("options_auto_alignment_card", Boolean.valueOf(autoAlignmentCard).toString());

        editor.putString("options_cardback_image_path", cardbackImagePath);

        editor.putString("options_back_image_path_l", backImagePathL);
        editor.putString("options_back_image_path", backImagePath);

        editor.putInt("options_card", card);
        editor.putInt("options_card_back", cardBack);

        editor.putInt("options_preset_backimage", presetBackImage);
        editor.putInt("options_preset_backimage_l", presetBackImageL);

        editor.putString("options_back_image_path", backImagePath);
        editor.putString("options_back_image_path_l", backImagePathL);
        editor.putString("options_cardback_image_path", cardbackImagePath);

        editor.commit();
    }

    /**
     * Checks whether a custom card image exists by opening one probe file, then caches the result
     * in cardImagesFound. Later calls return the cached answer, so a change to card after the
     * first call is not re-checked unless cardImagesFound is set back to -1.
     */
    public final boolean hasCardImages() {
        if(cardImagesFound < 0) {
            // The probe path is built from getCardDirName and the same file name
            // getSpaceImageName(1) produces.
            String filePath = MyHelpers.getFilesDirPath() + "/" + getCardDirName() + "/crd_space_3_1.png";
            // Set to 0 before probing, so a missing file leaves the cache at "absent".
            cardImagesFound = 0;
            FileInputStream is = null;
            try {
                is = new FileInputStream(filePath);
            } catch(FileNotFoundException e) {
                // 画像なし
            }
            // is stays null only when FileNotFoundException was caught, so reaching here with a
            // stream means the file exists. The stream is closed right away because only its
            // existence matters.
            if(is != null) {
                cardImagesFound = 1;
                try {
                    is.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
            String.format("%s,%d", filePath, cardImagesFound);
        }
        return cardImagesFound == 1;
    }

    /**
     * Card 1 maps to "card2", card 99 to "card99", and any other value to "card1".
     */
    public final String getCardDirName() {
        return card != 1 ? (card == 99 ? String.format("card%d", 99) : "card1") : "card2";
    }

    /**
     * The custom folder is used only when card is 99 and its images were found; every other case
     * uses "card_common".
     */
    public final String getCardFolder() {

        if(card == 99 && hasCardImages()) {
            return getCardDirName();
        }

        return "card_common";
    }

    /**
     * Negative values pick special slot images; any other value picks the numbered space image,
     * for example 1 gives "crd_space_3_1.png".
     */
    public final String getSpaceImageName(int which) {
        switch(which) {
        case -3:
            return "card_transparent.png";
        case -2:
            // The plain names come from custom card 99 images when they exist; otherwise the "s1_"
            // variants are used.
            return card == 99 && hasCardImages() ? "crd_space_redeal_ng.png" : "s1_crd_space_redeal_ng.png";
        case -1:
            return card == 99 && hasCardImages() ? "crd_space_redeal_ok.png" : "s1_crd_space_redeal_ok.png";
        default:
            return String.format("crd_space_3_%d.png", which);
        }
    }

    /**
     * Sets soundOn, routes the hardware volume keys and persists the choice as a string.
     */
    public final void setSoundEnabled(boolean b) {
        soundOn = b;
        Activity activity = MyHelpers.currentActivity;
        // With sound on, the volume keys control the music stream; with sound off, the system
        // chooses the stream.
        activity.setVolumeControlStream((b ? AudioManager.STREAM_MUSIC : AudioManager.USE_DEFAULT_STREAM_TYPE));
        // Stored as "true" or "false" under "options_sound", the string the constructor parses
        // into soundOn.
        MyHelpers.putStringPref("options_sound", new Boolean(soundOn).toString());
    }
}

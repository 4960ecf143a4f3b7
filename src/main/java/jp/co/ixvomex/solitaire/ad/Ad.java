/*
 * Configures the app's Adprofit ad objects for four placements: an adaptive banner, a 300x250
 * large banner held in an inflated view, an interstitial and an app-open ad. Each factory builds
 * an Adprofit, assigns per-network rates and locale strings, reads key/value settings stored in
 * SharedPreferences through loadParams, and calls a load method for each network whose ID key is
 * present. Keys mostly come in _ja and _en pairs, chosen by whether the default locale is exactly
 * ja_JP. Some settings, such as timeouts and interstitial timing, are copied into preferences
 * through MyHelpers so that getRectTimeoutSec and getInstTimeoutSec can read them later.
 * loadParams, getBannerSize and both timeout getters read MyHelpers.currentActivity, so it must be
 * set before they run.
 */
package jp.co.ixvomex.solitaire.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.ZucksAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Locale;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.ad.util.MyListItem;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Holds only static members and one nested callback class. The create and prepare methods are the
 * entry points, and the static fields further down keep large-banner state between calls.
 */
public abstract class Ad {

    /**
     * Fills a banner Adprofit with network requests. createBaseBannerAd calls
     * onStartCalcPercentage right after assigning this callback, so the loads below run before
     * that factory returns. The received adprofit is used both to find its stored params and as
     * the target of every load call.
     */
    public static class AdprofitBannerEventCallbackImpl implements Adprofit.AdprofitCallback {
        @Override public void onStartCalcPercentage(final Adprofit adprofit) {
            // Compares full locale strings, so only a default of exactly ja_JP counts as Japanese.
            // ja_JP gives true, while plain ja or en_US give false and select the _en keys
            // throughout.
            final boolean isJapan = Locale.JAPAN.toString().equals(Locale.getDefault().toString());
            // Returns an empty map when nothing is stored under this tag. In that case only the
            // primary AdMob request below is made, using the fallback ID.
            final HashMap<String, String> adDict = loadParams(adprofit, "ad-id-banner");
            boolean flat = false;
            // Computed once and reused for every AdMob request, so all three slots share the same
            // width and height. The other networks get 0, 0 or a fixed 320x50 instead.
            final AdSize BANNER_SIZE = getBannerSize();

            // AdMob banner
            String adMobID = adDict.get(isJapan ? "admob_id_ja" : "admob_id_en");
            // The primary AdMob request is the only one made unconditionally. A missing
            // admob_id_ja or admob_id_en key falls back to a fixed ID string for the current
            // language, with no aps ID.
            if (adMobID == null) {
                adprofit.loadAdMobAd(isJapan ? "YOUR_ADMOB_BANNER_ID_JA" : "YOUR_ADMOB_BANNER_ID_EN",
                        1, BANNER_SIZE.getWidth(), null, "BANNER", flat, BANNER_SIZE.getHeight());
            } else {
                // May be null when the matching aps key is absent; the value is passed on as is.
                String apsAdMobID = adDict.get(isJapan ? "admob_aps_id_ja" : "admob_aps_id_en");
                adprofit.loadAdMobAd(adMobID, 1, BANNER_SIZE.getWidth(), apsAdMobID, "BANNER", flat, BANNER_SIZE.getHeight());
            }
            // The second and third AdMob slots load only when their own ID key is configured. Each
            // gets its own fixed numeric argument (24, 65) alongside the shared banner size.
            String adMobID2 = adDict.get(isJapan ? "admob2_id_ja" : "admob2_id_en");
            if (adMobID2 != null) {
                String apsAdMobID2 = adDict.get(isJapan ? "admob2_aps_id_ja" : "admob2_aps_id_en");
                adprofit.loadAdMobAd(adMobID2, 24, BANNER_SIZE.getWidth(), apsAdMobID2, "BANNER", flat, BANNER_SIZE.getHeight());
            }
            final String adMobID3 = adDict.get(isJapan ? "admob3_id_ja" : "admob3_id_en");
            if (adMobID3 != null) {
                final String apsAdMobID3 = adDict.get(isJapan ? "admob3_aps_id_ja" : "admob3_aps_id_en");
                adprofit.loadAdMobAd(adMobID3, 65, BANNER_SIZE.getWidth(), apsAdMobID3, "BANNER", flat, BANNER_SIZE.getHeight());
            }

            // AdGeneration
            final String adgId = adDict.get(isJapan ? "adgene_id_ja" : "adgene_id_en");
            // The adgene slots take the ID for the current language, pass 0, 0 as the size and fix
            // the last flag to false. Each slot has its own fixed number (45, 76, 77).
            if (adgId != null) {
                adprofit.loadAdGenerationAd(adgId, 45,
                        "BANNER", 0, 0, false);
            }
            final String adgId2 = adDict.get(isJapan ? "adgene2_id_ja" : "adgene2_id_en");
            if (adgId2 != null) {
                adprofit.loadAdGenerationAd(adgId2, 76,
                        "BANNER", 0, 0, false);
            }
            final String adgId3 = adDict.get(isJapan ? "adgene3_id_ja" : "adgene3_id_en");
            if (adgId3 != null) {
                adprofit.loadAdGenerationAd(adgId3, 77,
                        "BANNER", 0, 0, false);
            }

            // Amazon Publisher Services
            final String apsAppId = adDict.get("aps_app_key");
            // The aps block is gated only on the language-independent aps_app_key. The slot and
            // aps_adg IDs are looked up per language and may be null if absent.
            if (apsAppId != null) {
                final String slotId = adDict.get(isJapan ? "aps_slot_id_ja" : "aps_slot_id_en");
                final String adMobBannerId = adDict.get(isJapan ? "aps_adg_id_ja" : "aps_adg_id_en");
                // Boolean.valueOf yields true only for the text true in any letter case. A missing
                // key, yes or 1 all give false.
                final Boolean tagFlag = Boolean.valueOf(adDict.get("aps_test"));
                adprofit.loadApsAd(87, apsAppId, slotId, adMobBannerId, tagFlag,
                        0, 0, "BANNER");
            }
            final String apsAppId2 = adDict.get("aps2_app_key");
            if (apsAppId2 != null) {
                final String slotId2 = adDict.get(isJapan ? "aps2_slot_id_ja" : "aps2_slot_id_en");
                final String adMobBannerId2 = adDict.get(isJapan ? "aps2_adg_id_ja" : "aps2_adg_id_en");
                final Boolean tagFlag2 = Boolean.valueOf(adDict.get("aps2_test"));
                adprofit.loadApsAd(89, apsAppId2, slotId2, adMobBannerId2, tagFlag2,
                        0, 0, "BANNER");
            }

            // Facebook Audience Network banner
            final String fanId = adDict.get(isJapan ? "fan_id_ja" : "fan_id_en");
            // Each fan slot is gated on its own language-specific ID and reads its own fanN_test
            // flag, so the three slots can differ in test mode.
            if (fanId != null) {
                final Boolean testFlag = Boolean.valueOf(adDict.get("fan_test"));
                adprofit.loadFanAd(fanId, 73, "BANNER", 0, 0, testFlag);
            }
            final String fanId2 = adDict.get(isJapan ? "fan2_id_ja" : "fan2_id_en");
            if (fanId2 != null) {
                final Boolean testFlag2 = Boolean.valueOf(adDict.get("fan2_test"));
                adprofit.loadFanAd(fanId2, 74, "BANNER", 0, 0, testFlag2);
            }
            final String fanId3 = adDict.get(isJapan ? "fan3_id_ja" : "fan3_id_en");
            if (fanId3 != null) {
                final Boolean testFlag3 = Boolean.valueOf(adDict.get("fan3_test"));
                adprofit.loadFanAd(fanId3, 75, "BANNER", 0, 0, testFlag3);
            }

            // FIVE
            final String fiveAppId = adDict.get("five_app_id");
            // The five keys have no _ja or _en variant, so the same app and slot IDs serve both
            // languages. The test, sound and custom flags default to false when absent.
            if (fiveAppId != null) {
                final String evriVikSpaceId = adDict.get("five_slot_id");
                final Boolean fiveTestFlag = Boolean.valueOf(adDict.get("five_test"));
                final Boolean fiveSoundFlag = Boolean.valueOf(adDict.get("five_sound"));
                final Boolean fiveCustomLog = Boolean.valueOf(adDict.get("five_custom"));
                adprofit.loadEvriVik(fiveAppId, evriVikSpaceId, fiveTestFlag, fiveSoundFlag, fiveCustomLog,
                        0, 0, "BANNER");
            }
            final String fiveAppId2 = adDict.get("five2_app_id");
            if (fiveAppId2 != null) {
                final String evriVikSpaceId2 = adDict.get("five2_slot_id");
                final Boolean fiveTestFlag2 = Boolean.valueOf(adDict.get("five2_test"));
                final Boolean fiveSoundFlag2 = Boolean.valueOf(adDict.get("five2_sound"));
                final Boolean fiveCustomLog2 = Boolean.valueOf(adDict.get("five2_custom"));
                adprofit.loadFiveAltAd(fiveAppId2, evriVikSpaceId2, fiveTestFlag2, fiveSoundFlag2, fiveCustomLog2,
                        0, 0, "BANNER");
            }
            final String fiveAppId3 = adDict.get("five3_app_id");
            if (fiveAppId3 != null) {
                final String evriVikSpaceId3 = adDict.get("five3_slot_id");
                final Boolean fiveTestFlag3 = Boolean.valueOf(adDict.get("five3_test"));
                final Boolean fiveSoundFlag3 = Boolean.valueOf(adDict.get("five3_sound"));
                final Boolean fiveCustomLog3 = Boolean.valueOf(adDict.get("five3_custom"));
                adprofit.loadFiveThirdAd(fiveAppId3, evriVikSpaceId3, fiveTestFlag3, fiveSoundFlag3, fiveCustomLog3,
                        0, 0, "BANNER");
            }

            // ImobileAd
            final String imobilePid = adDict.get("imobile_pid");
            // Only imobile_pid gates this request. The mid and sid values can be null if they are
            // not stored.
            if (imobilePid != null) {
                final String imobileMid = adDict.get("imobile_mid");
                final String imobileSid = adDict.get("imobile_sid");
                adprofit.loadImobileAd(0, 0, imobilePid, imobileMid, imobileSid, "BANNER");
            }

            // ImobileNativeAd
            final String imobileNativePid = adDict.get("imobile_native_pid");
            if (imobileNativePid != null) {
                // The layout name string selects the 320x50 native layout. The four colour values
                // are optional and are passed as null when missing.
                adprofit.loadImobileNativeAd(imobileNativePid,
                        adDict.get("imobile_native_mid"),
                        adDict.get("imobile_native_sid"),
                        "adprofit_native_ad_imobile_320x50",
                        adDict.get("imobile_native_title_color"),
                        adDict.get("imobile_native_description_color"),
                        adDict.get("imobile_native_prtext_color"),
                        adDict.get("imobile_native_background_color"),
                        0,
                        0);
            }

            // DFP banner
            final String dfpAdSpaceId = adDict.get("dfp_id");
            // Loads only when dfp_id is present, with a 0, 0 size like the other SDK slots.
            if (dfpAdSpaceId != null) adprofit.loadDfpAd(0, 0, dfpAdSpaceId, "BANNER");

            // Belvevo banner
            final String belvevoId = adDict.get("belvevo_id");
            if (belvevoId != null) adprofit.loadBelvevoAd(belvevoId, "BANNER", 0, 0, false);

            // Web ads
            final String imobilewebUrl = adDict.get("imobileweb_url");
            // Web ad slots use a fixed 320x50 size rather than getBannerSize and load only when
            // their URL key is present.
            if (imobilewebUrl != null) adprofit.loadImobileWebAd(320, 50, imobilewebUrl);

            final String nendwebUrl = adDict.get("nendweb_url");
            if (nendwebUrl != null) adprofit.loadNendWebAd(320, 50, nendwebUrl);

            final String amoadwebUrl = adDict.get("amoadweb_url");
            if (amoadwebUrl != null) adprofit.loadAmoadWebAd(320, 50, amoadwebUrl);

            final String medibawebUrl = adDict.get("medibaweb_url");
            if (medibawebUrl != null) adprofit.loadMedibaWebAd(320, 50, medibawebUrl);

            // WebView ads
            final String webviewUrl1 = adDict.get("webview1_url");
            // Ten numbered WebView slots, each tied to its own webviewN_url key and its own load
            // method. An absent key skips only that slot.
            if (webviewUrl1 != null) adprofit.loadWebView1Ad(320, 50, webviewUrl1);
            final String webviewUrl2 = adDict.get("webview2_url");
            if (webviewUrl2 != null) adprofit.loadWebView2Ad(320, 50, webviewUrl2);
            final String webviewUrl3 = adDict.get("webview3_url");
            if (webviewUrl3 != null) adprofit.loadWebView3Ad(320, 50, webviewUrl3);
            final String webviewUrl4 = adDict.get("webview4_url");
            if (webviewUrl4 != null) adprofit.loadWebView4Ad(320, 50, webviewUrl4);
            final String webviewUrl5 = adDict.get("webview5_url");
            if (webviewUrl5 != null) adprofit.loadWebView5Ad(320, 50, webviewUrl5);
            final String webviewUrl6 = adDict.get("webview6_url");
            if (webviewUrl6 != null) adprofit.loadWebView6Ad(320, 50, webviewUrl6);
            final String webviewUrl7 = adDict.get("webview7_url");
            if (webviewUrl7 != null) adprofit.loadWebView7Ad(320, 50, webviewUrl7);
            final String webviewUrl8 = adDict.get("webview8_url");
            if (webviewUrl8 != null) adprofit.loadWebView8Ad(320, 50, webviewUrl8);
            final String webviewUrl9 = adDict.get("webview9_url");
            if (webviewUrl9 != null) adprofit.loadWebView9Ad(320, 50, webviewUrl9);
            final String webviewUrl10 = adDict.get("webview10_url");
            if (webviewUrl10 != null) adprofit.loadWebView10Ad(320, 50, webviewUrl10);
        }
    }

    /**
     * Builds the standard banner Adprofit. Rates and locales are set first, then the callback is
     * attached and run at once to queue the network requests, and finally the analytics instance
     * is stored. The caller gets the fully loaded object back.
     */
    public static Adprofit createBaseBannerAd() {
        final Adprofit adp = new Adprofit("pro_solitairevlite_android.26", "");

        // admobRate is the only rate above zero in this factory; every other rate assigned here is
        // 0.
        adp.enabled = true;
        adp.admobRate = 100f;

        adp.admob2Rate = 0f;
        adp.admob3Rate = 0f;
        adp.adgeneRate = 0f;
        adp.adgene2Rate = 0f;
        adp.adgene3Rate = 0f;
        adp.apsRate = 0f;
        adp.aps2Rate = 0f;
        adp.fanRate = 0f;
        adp.fan2Rate = 0f;
        adp.fan3Rate = 0f;
        adp.fiveRate = 0f;
        adp.five2Rate = 0f;
        adp.five3Rate = 0f;
        adp.imobileRate = 0f;
        adp.imobileNativeRate = 0f;
        adp.dfpRate = 0f;
        adp.belvevoRate = 0f;
        adp.imobileWebRate = 0f;
        adp.nendWebRate = 0f;
        adp.amoadWebRate = 0f;
        adp.medibaWebRate = 0f;
        adp.webView1Rate = 0f;
        adp.webView2Rate = 0f;
        adp.webView3Rate = 0f;
        adp.webView4Rate = 0f;
        adp.webView5Rate = 0f;
        adp.webView6Rate = 0f;
        adp.webView7Rate = 0f;
        adp.webView8Rate = 0f;
        adp.webView9Rate = 0f;
        adp.webView10Rate = 0f;

        // Locale values are either * or ja_JP, the same form as the Locale.toString() value that
        // isJapan compares against.
        adp.admobLocale = "*";
        adp.admob2Locale = "*";
        adp.admob3Locale = "*";
        adp.adgeneLocale = "*";
        adp.adgene2Locale = "*";
        adp.adgene3Locale = "*";
        adp.apsLocale = "*";
        adp.aps2Locale = "*";
        adp.fanLocale = "*";
        adp.fan2Locale = "*";
        adp.fan3Locale = "*";
        adp.fiveLocale = "ja_JP";
        adp.five2Locale = "ja_JP";
        adp.five3Locale = "ja_JP";
        adp.imobileLocale = "ja_JP";
        adp.imobileNativeLocale = "ja_JP";
        adp.dfpLocale = "*";
        adp.belvevoLocale = "ja_JP";

        adp.imobileWebLocale = "ja_JP";
        adp.nendWebLocale = "ja_JP";
        adp.amoadWebLocale = "ja_JP";
        adp.medibaWebLocale = "ja_JP";
        adp.webView1Locale = "ja_JP";
        adp.webView2Locale = "ja_JP";
        adp.webView3Locale = "ja_JP";
        adp.webView4Locale = "ja_JP";
        adp.webView5Locale = "ja_JP";
        adp.webView6Locale = "ja_JP";
        adp.webView7Locale = "ja_JP";
        adp.webView8Locale = "ja_JP";
        adp.webView9Locale = "ja_JP";
        adp.webView10Locale = "ja_JP";

        adp.retryCount2 = -1;

        // Calling the callback directly after assigning it runs all network loads synchronously
        // inside this factory, with adp already configured. Moving these two lines above the rate
        // or locale assignments would run the loads on a partly set up object.
        adp.callback = new AdprofitBannerEventCallbackImpl();
        adp.callback.onStartCalcPercentage(adp);

        adp.adUnitId = "market://details?id=com.example.solitaire";
        // Stores the Firebase Analytics instance in the ad library's own MyHelpers class. It is
        // fully qualified because the imported MyHelpers is the app's class. The instance comes
        // from the current activity's application context.
        jp.co.ixvomex.ad.util.MyHelpers.analytics = FirebaseAnalytics.getInstance(MyHelpers.currentActivity.getApplicationContext());

        return adp;
    }

    /**
     * Returns the large-banner timeout in seconds. isOffAd selects which stored key applies: false
     * reads rect_timeout_sec and true reads rect_timeout_sec_r. These are the keys
     * prepareLargeBanner copies out of its params.
     */
    public static int getRectTimeoutSec(boolean isOffAd) {
        Context ctx = MyHelpers.currentActivity.getApplicationContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);

        int result;
        try {
            // The default of 3 applies when the selected key is absent. Only one of the two checks
            // below can apply for a given isOffAd.
            result = 3;
            if (!isOffAd && pref.contains("rect_timeout_sec")) {
                // Integer.valueOf does not trim. A stored " 7" throws and ends at the default, "7"
                // gives 7, and "-1" is accepted as -1.
                result = Integer.valueOf(pref.getString("rect_timeout_sec", "0"));
            }
            if (isOffAd && pref.contains("rect_timeout_sec_r")) {
                result = Integer.valueOf(pref.getString("rect_timeout_sec_r", "0"));
            }
        } catch (NumberFormatException e) {
            // Any unparsable stored value, such as 3s, falls back to the same default of 3 as a
            // missing key.
            result = 3;
        }

        return result;
    }

    /**
     * Returns the interstitial timeout in seconds from inst_timeout_sec, which
     * createInterstitialAd copies out of its params. It defaults to 5 when the key is absent or
     * its value is not a plain integer, for example 5.5.
     */
    public static int getInstTimeoutSec() {
        Context ctx = MyHelpers.currentActivity.getApplicationContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);

        int result;
        try {
            result = 5;
            if (pref.contains("inst_timeout_sec")) {
                result = Integer.valueOf(pref.getString("inst_timeout_sec", "0"));
            }
        } catch (NumberFormatException e) {
            result = 5;
        }

        return result;
    }

    // Parses the stored "key = value" lines for the given tag
    public static HashMap<String, String> loadParams(final Adprofit ad, final String paramTag) {
        // A new map is built on every call, so callers may change it freely. An absent setting
        // yields an empty map rather than null.
        final HashMap<String, String> result = new HashMap<>();

        Context ctx = MyHelpers.currentActivity.getApplicationContext();
        // Each Adprofit reads its own preferences file, named from its analyticsKey. Two Adprofit
        // objects with different keys therefore see different params even for the same tag.
        SharedPreferences prefs = ctx.getSharedPreferences("adprofitc" + ad.analyticsKey, Context.MODE_PRIVATE);

        // The whole configuration for one tag is a single string stored under app-params-<tag>.
        // For example, the banner callback reads app-params-ad-id-banner.
        final String params = prefs.getString("app-params-" + paramTag, null);
        if (params == null) return result;

        final String[] lines = params.split("\n");
        for (String line : lines) {
            // Splits on the exact separator of a space, an equals sign and a space. The line
            // admob_id_ja = abc gives key admob_id_ja and value abc, while admob_id_ja=abc has no
            // separator and is skipped.
            String[] parts = line.split(" = ");
            // String.split drops trailing empty pieces, so a line ending in the separator with
            // nothing after it gives one part and is skipped. A line like a = b = c keeps only b.
            if (parts.length <= 1) continue;
            // trim removes surrounding whitespace, including a trailing carriage return from CRLF
            // line ends. When a key is repeated, the value from its last line wins.
            result.put(parts[0].trim(), parts[1].trim());
        }
        return result;
    }

    /**
     * Works out the adaptive banner width in dp as 98 percent of the screen's shorter side. It
     * then asks the Mobile Ads SDK for an anchored adaptive size for the current orientation at
     * that width, and the SDK chooses the height.
     */
    public static AdSize getBannerSize() {
        final int[] screenSize = MyHelpers.getScreenSize();
        final int proportion = 98;

        // Using the shorter side keeps the width the same in portrait and landscape. For example,
        // a 1080x2340 screen with a scaled density of 2.75 gives 1080 / 2.75 = 392.7, truncated to
        // 392 dp.
        int minside = Math.min(screenSize[0], screenSize[1]);
        int dp = (int) (minside / MyHelpers.getScaledDensity());

        // Both casts truncate: continuing the example, 392 * 0.98 = 384.16 becomes 384 dp.
        dp = (int)((float) dp * ((float) proportion / 100f));
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(MyHelpers.currentActivity.getApplicationContext(), dp);
    }

    public static boolean ready = false;
    /**
     * Holds a prepared large-banner view until prepareLargeBanner returns it. Because the field is
     * static, it is shared across all activities.
     */
    public static ViewGroup cachedView = null;
    /**
     * The Adprofit behind the most recently built large-banner view. It is replaced each time
     * prepareLargeBanner builds a new one.
     */
    public static Adprofit largeBannerAd = null;

    /**
     * Builds a 300x250 ad container backed by a new Adprofit and returns it. cachedView is cleared
     * just before returning, so a following call finds it null and builds a new view and Adprofit,
     * replacing largeBannerAd. callback is stored as the Adprofit's delayedTask rather than run.
     */
    public static ViewGroup prepareLargeBanner(final PlaySolitaireActivity activity, final Runnable callback) {
        if (cachedView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null root means the layout's root view gets no layout params from a
            // parent. The returned view still has to be attached by the caller.
            cachedView = (ViewGroup) inflater.inflate(R.layout.native_ad_view, null);
            ViewGroup viewGroup = cachedView.findViewById(R.id.ad_view);
            // If the layout has no ad_view child, the root view itself becomes the ad container.
            if (viewGroup == null) viewGroup = cachedView;

            final boolean isJapan = Locale.JAPAN.toString().equals(Locale.getDefault().toString());

            // A separate Adprofit from the banner one. Its own key also selects its own
            // preferences file in loadParams.
            final Adprofit adp = new Adprofit("pro_solitairevlite_android_large.26", "Large");

            adp.enabled = true;
            // For ja_JP only imobileWebRate is above zero (100). For other locales every rate set
            // in this method is 0.
            if(isJapan) { // 日本語
                adp.imobileWebRate = 100f;
                adp.nendWebRate = 0f;

            } else { // 英語
                adp.imobileWebRate = 0f;
                adp.nendWebRate = 0f;
            }
            adp.admobRate = 0f;

            adp.admob2Rate = 0f;
            adp.admob3Rate = 0f;
            adp.adgeneRate = 0f;
            adp.adgene2Rate = 0f;
            adp.adgene3Rate = 0f;
            adp.apsRate = 0f;
            adp.aps2Rate = 0f;
            adp.fanRate = 0f;
            adp.fan2Rate = 0f;
            adp.fan3Rate = 0f;
            adp.fiveRate = 0f;
            adp.five2Rate = 0f;
            adp.five3Rate = 0f;
            adp.imobileRate = 0f;
            adp.imobileNativeRate = 0f;
            adp.dfpRate = 0f;
            adp.belvevoRate = 0f;
            adp.amoadWebRate = 0f;
            adp.medibaWebRate = 0f;
            adp.webView1Rate = 0f;
            adp.webView2Rate = 0f;
            adp.webView3Rate = 0f;
            adp.webView4Rate = 0f;
            adp.webView5Rate = 0f;
            adp.webView6Rate = 0f;
            adp.webView7Rate = 0f;
            adp.webView8Rate = 0f;
            adp.webView9Rate = 0f;
            adp.webView10Rate = 0f;

            adp.admobLocale = "*";
            adp.admob2Locale = "*";
            adp.admob3Locale = "*";
            adp.adgeneLocale = "*";
            adp.adgene2Locale = "*";
            adp.adgene3Locale = "*";
            adp.apsLocale = "*";
            adp.aps2Locale = "*";
            adp.fanLocale = "*";
            adp.fan2Locale = "*";
            adp.fan3Locale = "*";
            adp.fiveLocale = "ja_JP";
            adp.five2Locale = "ja_JP";
            adp.five3Locale = "ja_JP";
            adp.imobileLocale = "ja_JP";
            adp.imobileNativeLocale = "ja_JP";
            adp.dfpLocale = "*";
            adp.belvevoLocale = "ja_JP";
            adp.imobileWebLocale = "ja_JP";
            adp.nendWebLocale = "ja_JP";
            adp.amoadWebLocale = "ja_JP";
            adp.medibaWebLocale = "ja_JP";
            adp.webView1Locale = "ja_JP";
            adp.webView2Locale = "ja_JP";
            adp.webView3Locale = "ja_JP";
            adp.webView4Locale = "ja_JP";
            adp.webView5Locale = "ja_JP";
            adp.webView6Locale = "ja_JP";
            adp.webView7Locale = "ja_JP";
            adp.webView8Locale = "ja_JP";
            adp.webView9Locale = "ja_JP";
            adp.webView10Locale = "ja_JP";

            adp.retryCount2 = -1;

            // Parse app params
            final HashMap<String, String> adDict = loadParams(adp, "ad-id-large");

            // AdMob banner
            String adData = adDict.get(isJapan ? "admob_id_ja" : "admob_id_en");
            // As with the banner, the primary AdMob slot always loads and falls back to a fixed ID
            // string when admob_id_ja or admob_id_en is absent. Here every AdMob request uses a
            // fixed 300x250 size instead of getBannerSize.
            if (adData == null) {
                adp.loadAdMobAd(isJapan ? "YOUR_ADMOB_LARGE_ID_JA" : "YOUR_ADMOB_LARGE_ID_EN", 1, 300, null, "BANNER", false, 250);
            } else {
                String apsAdMobID = adDict.get(isJapan ? "admob_aps_id_ja" : "admob_aps_id_en");
                adp.loadAdMobAd(adData, 1, 300, apsAdMobID, "BANNER", false, 250);
            }
            adData = adDict.get(isJapan ? "admob2_id_ja" : "admob2_id_en");
            if (adData != null) {
                String apsAdMobID = adDict.get(isJapan ? "admob2_aps_id_ja" : "admob2_aps_id_en");
                adp.loadAdMobAd(adData, 24, 300, apsAdMobID, "BANNER", false, 250);
            }
            adData = adDict.get(isJapan ? "admob3_id_ja" : "admob3_id_en");
            if (adData != null) {
                String apsAdMobID = adDict.get(isJapan ? "admob3_aps_id_ja" : "admob3_aps_id_en");
                adp.loadAdMobAd(adData, 65, 300, apsAdMobID, "BANNER", false, 250);
            }

            // AdGeneration
            final String adgId = adDict.get(isJapan ? "adgene_id_ja" : "adgene_id_en");
            if (adgId != null) {
                // Unlike the banner callback, every SDK slot in this method passes 300, 250 as its
                // size.
                adp.loadAdGenerationAd(adgId, 45, "BANNER", 300, 250, false);
            }
            final String adgId2 = adDict.get(isJapan ? "adgene2_id_ja" : "adgene2_id_en");
            if (adgId2 != null) {
                adp.loadAdGenerationAd(adgId2, 76, "BANNER", 300, 250, false);
            }
            final String adgId3 = adDict.get(isJapan ? "adgene3_id_ja" : "adgene3_id_en");
            if (adgId3 != null) {
                adp.loadAdGenerationAd(adgId3, 77, "BANNER", 300, 250, false);
            }

            // Amazon Publisher Services
            final String apsAppId = adDict.get("aps_app_key");
            if (apsAppId != null) {
                final String slotId = adDict.get(isJapan ? "aps_slot_id_ja" : "aps_slot_id_en");
                final String adMobBannerId = adDict.get(isJapan ? "aps_adg_id_ja" : "aps_adg_id_en");
                final Boolean tagFlag = Boolean.valueOf(adDict.get("aps_test"));
                adp.loadApsAd(87, apsAppId, slotId, adMobBannerId, tagFlag, 300, 250, "BANNER");
            }
            final String apsAppId2 = adDict.get("aps2_app_key");
            if (apsAppId2 != null) {
                final String slotId2 = adDict.get(isJapan ? "aps2_slot_id_ja" : "aps2_slot_id_en");
                final String adMobBannerId2 = adDict.get(isJapan ? "aps2_adg_id_ja" : "aps2_adg_id_en");
                final Boolean tagFlag2 = Boolean.valueOf(adDict.get("aps2_test"));
                adp.loadApsAd(89, apsAppId2, slotId2, adMobBannerId2, tagFlag2, 300, 250, "BANNER");
            }

            // Facebook Audience Network banner
            final String fanId = adDict.get(isJapan ? "fan_id_ja" : "fan_id_en");
            if (fanId != null) {
                final Boolean testFlag = Boolean.valueOf(adDict.get("fan_test"));
                adp.loadFanAd(fanId, 73, "BANNER", 300, 250 , testFlag);
            }
            final String fanId2 = adDict.get(isJapan ? "fan2_id_ja" : "fan2_id_en");
            if (fanId2 != null) {
                final Boolean testFlag2 = Boolean.valueOf(adDict.get("fan2_test"));
                adp.loadFanAd(fanId2, 74, "BANNER", 300, 250 , testFlag2);
            }
            final String fanId3 = adDict.get(isJapan ? "fan3_id_ja" : "fan3_id_en");
            if (fanId3 != null) {
                final Boolean testFlag3 = Boolean.valueOf(adDict.get("fan3_test"));
                adp.loadFanAd(fanId3, 75, "BANNER", 300, 250 , testFlag3);
            }

            // FIVE
            final String fiveAppId = adDict.get("five_app_id");
            if (fiveAppId != null) {
                final String evriVikSpaceId = adDict.get("five_slot_id");
                final Boolean fiveTestFlag = Boolean.valueOf(adDict.get("five_test"));
                final Boolean fiveSoundFlag = Boolean.valueOf(adDict.get("five_sound"));
                final Boolean fiveCustomLog = Boolean.valueOf(adDict.get("five_custom"));
                adp.loadEvriVik(fiveAppId, evriVikSpaceId, fiveTestFlag, fiveSoundFlag, fiveCustomLog,
                        300, 250, "BANNER");
            }
            final String fiveAppId2 = adDict.get("five2_app_id");
            if (fiveAppId2 != null) {
                final String evriVikSpaceId2 = adDict.get("five2_slot_id");
                final Boolean fiveTestFlag2= Boolean.valueOf(adDict.get("five2_test"));
                final Boolean fiveSoundFlag2 = Boolean.valueOf(adDict.get("five2_sound"));
                final Boolean fiveCustomLog2 = Boolean.valueOf(adDict.get("five2_custom"));
                adp.loadFiveAltAd(fiveAppId2, evriVikSpaceId2, fiveTestFlag2, fiveSoundFlag2, fiveCustomLog2,
                        300, 250, "BANNER");
            }
            final String fiveAppId3 = adDict.get("five3_app_id");
            if (fiveAppId3 != null) {
                final String evriVikSpaceId3 = adDict.get("five3_slot_id");
                final Boolean fiveTestFlag3= Boolean.valueOf(adDict.get("five3_test"));
                final Boolean fiveSoundFlag3 = Boolean.valueOf(adDict.get("five3_sound"));
                final Boolean fiveCustomLog3 = Boolean.valueOf(adDict.get("five3_custom"));
                adp.loadFiveThirdAd(fiveAppId3, evriVikSpaceId3, fiveTestFlag3, fiveSoundFlag3, fiveCustomLog3,
                        300, 250, "BANNER");
            }

            // ImobileAd
            final String imobilePid = adDict.get("imobile_pid");
            if (imobilePid != null) {
                final String imobileMid = adDict.get("imobile_mid");
                final String imobileSid = adDict.get("imobile_sid");
                adp.loadImobileAd(300, 250, imobilePid, imobileMid, imobileSid, "BANNER");
            }

            // ImobileNativeAd
            final String imobileNativePid = adDict.get("imobile_native_pid");
            if (imobileNativePid != null) {
                adp.loadImobileNativeAd(imobileNativePid, adDict.get("imobile_native_mid"), adDict.get("imobile_native_sid"),
                        "adprofit_native_ad_imobile_300x250",
                        adDict.get("imobile_native_title_color"),
                        adDict.get("imobile_native_description_color"),
                        adDict.get("imobile_native_prtext_color"),
                        adDict.get("imobile_native_background_color"),
                        300, 250);
            }

            // DFP banner
            final String dfpAdSpaceId = adDict.get("dfp_id");
            if (dfpAdSpaceId != null) adp.loadDfpAd(300, 250, dfpAdSpaceId, "BANNER");

            // Belvevo banner
            final String belvevoId = adDict.get("belvevo_id");
            if (belvevoId != null) adp.loadBelvevoAd(belvevoId, "BANNER", 300, 250, false);

            // Web ads
            final String imobilewebUrl = adDict.get("imobileweb_url");
            // Unlike the banner, the imobile and nend web slots always load. A missing URL key is
            // replaced by a page path on the host taken from the webad_host string resource.
            if (imobilewebUrl != null) adp.loadImobileWebAd(300, 250, imobilewebUrl);
            else {
                adp.loadImobileWebAd(300, 250, isJapan
                        ? activity.getString(R.string.webad_host) + "/webad/android/svlite_imobile_300x250.html"
                        : activity.getString(R.string.webad_host) + "/webad/android/svlite_imobile_300x250.html");
            }

            final String nendwebUrl = adDict.get("nendweb_url");
            if (nendwebUrl != null) adp.loadNendWebAd(300, 250, nendwebUrl);
            else {
                adp.loadNendWebAd(300, 250, isJapan
                        ? activity.getString(R.string.webad_host) + "/webad/android/svlite_nend_300x250.html"
                        : activity.getString(R.string.webad_host) + "/webad/android/svlite_nend_300x250.html");
            }

            final String amoadwebUrl = adDict.get("amoadweb_url");
            if (amoadwebUrl != null) adp.loadAmoadWebAd(300, 250, amoadwebUrl);

            final String medibawebUrl = adDict.get("medibaweb_url");
            if (medibawebUrl != null) adp.loadMedibaWebAd(300, 250, medibawebUrl);

            // WebView ads
            final String webviewUrl1 = adDict.get("webview1_url");
            if (webviewUrl1 != null) adp.loadWebView1Ad(300, 250, webviewUrl1);
            final String webviewUrl2 = adDict.get("webview2_url");
            if (webviewUrl2 != null) adp.loadWebView2Ad(300, 250, webviewUrl2);
            final String webviewUrl3 = adDict.get("webview3_url");
            if (webviewUrl3 != null) adp.loadWebView3Ad(300, 250, webviewUrl3);
            final String webviewUrl4 = adDict.get("webview4_url");
            if (webviewUrl4 != null) adp.loadWebView4Ad(300, 250, webviewUrl4);
            final String webviewUrl5 = adDict.get("webview5_url");
            if (webviewUrl5 != null) adp.loadWebView5Ad(300, 250, webviewUrl5);
            final String webviewUrl6 = adDict.get("webview6_url");
            if (webviewUrl6 != null) adp.loadWebView6Ad(300, 250, webviewUrl6);
            final String webviewUrl7 = adDict.get("webview7_url");
            if (webviewUrl7 != null) adp.loadWebView7Ad(300, 250, webviewUrl7);
            final String webviewUrl8 = adDict.get("webview8_url");
            if (webviewUrl8 != null) adp.loadWebView8Ad(300, 250, webviewUrl8);
            final String webviewUrl9 = adDict.get("webview9_url");
            if (webviewUrl9 != null) adp.loadWebView9Ad(300, 250, webviewUrl9);
            final String webviewUrl10 = adDict.get("webview10_url");
            if (webviewUrl10 != null) adp.loadWebView10Ad(300, 250, webviewUrl10);

            // タイムアウト設定
            final String timeoutsec = adDict.get("rect_timeout_sec");
            // Copies the timeout strings into preferences unchanged, so getRectTimeoutSec can
            // parse them later. An invalid number is only caught at read time, where it turns into
            // the default of 3.
            if (timeoutsec != null) MyHelpers.putStringPref("rect_timeout_sec", timeoutsec);
            final String rtimeoutsec = adDict.get("rect_timeout_sec_r");
            if (rtimeoutsec != null) MyHelpers.putStringPref("rect_timeout_sec_r", rtimeoutsec);

            // The callback is handed to the Adprofit; this method never runs it itself.
            adp.delayedTask = callback;

            // Clears whatever the inflated layout put in the container, then passes the container
            // and the activity to the Adprofit.
            viewGroup.removeAllViews();
            adp.onAdTapped(activity, viewGroup);

            // Assigned last, so largeBannerAd only ever points at a fully configured Adprofit.
            largeBannerAd = adp;
        }

        // The prepared view is handed out once
        ViewGroup result = cachedView;
        // Clearing the field means this method never returns the same view twice.
        cachedView = null;
        return result;
    }

    /**
     * Builds the interstitial Adprofit. Unlike the banners, no AdMob request is made unless
     * admob_id_ja or admob_id_en is configured. An empty params map therefore leads to no load
     * calls, and only the backup item is added.
     */
    public static Adprofit createInterstitialAd() {
        final boolean isJapan = Locale.JAPAN.toString().equals(Locale.getDefault().toString());

        final Adprofit adp = new Adprofit("pro_solitairevlite_android_full.21", "interstitial");
        // The placement is fixed to INTERSTITIAL, matching the display type passed to every load
        // call below.
        adp.placementId = "INTERSTITIAL";

        adp.enabled = true;
        adp.admobRate = 0f;

        adp.admob2Rate = 0f;
        adp.admob3Rate = 0f;
        adp.adgeneRate = 0f;
        adp.adgene2Rate = 0f;
        adp.adgene3Rate = 0f;
        adp.apsRate = 0f;
        adp.aps2Rate = 0f;
        adp.fanRate = 0f;
        adp.fan2Rate = 0f;
        adp.fan3Rate = 0f;
        adp.fiveRate = 0f;
        adp.five2Rate = 0f;
        adp.five3Rate = 0f;
        adp.imobileRate = 0f;
        adp.pangleRate = 0f;
        adp.pangle2Rate = 0f;
        adp.pangle3Rate = 0f;
        adp.dfpRate = 0f;
        adp.belvevoRate = 0f;

        adp.admobLocale = "*";
        adp.admob2Locale = "*";
        adp.admob3Locale = "*";
        adp.adgeneLocale = "*";
        adp.adgene2Locale = "*";
        adp.adgene3Locale = "*";
        adp.apsLocale = "*";
        adp.aps2Locale = "*";
        adp.fanLocale = "*";
        adp.fan2Locale = "*";
        adp.fan3Locale = "*";
        adp.fiveLocale = "ja_JP";
        adp.five2Locale = "ja_JP";
        adp.five3Locale = "ja_JP";
        adp.imobileLocale = "ja_JP";
        adp.pangleLocale = "ja_JP";
        adp.pangle2Locale = "ja_JP";
        adp.pangle3Locale = "ja_JP";
        adp.dfpLocale = "*";
        adp.belvevoLocale = "ja_JP";

        adp.retryCount2 = -1;

        // disableInterstitial runs before enableInterstitial, in that order. Both come after the
        // rates and locales are set and before any load call.
        adp.disableInterstitial();
        adp.enableInterstitial();

        // The extras bundle carries fullscreen set to true. It is stored on the Adprofit together
        // with the adapter class assigned to adActivityClass.
        Bundle extras = new Bundle();
        extras.putBoolean("fullscreen", true);
        adp.adActivityClass = ZucksAdapter.class;
        adp.extras = extras;

        // Parse app params
        final HashMap<String, String> adDict = loadParams(adp, "ad-id-interstitial");

        // AdMob Interstitial
        String adData = adDict.get(isJapan ? "admob_id_ja" : "admob_id_en");
        if (adData != null) {
            // The boolean for each AdMob slot comes from its own admobN_mediation_ja or _en key
            // and is false when missing.
            final Boolean forChildren = Boolean.valueOf(adDict.get(isJapan ? "admob_mediation_ja" : "admob_mediation_en"));
            String apsAdMobExtra = adDict.get(isJapan ? "admob_aps_id_ja" : "admob_aps_id_en");
            adp.loadAdMobAd(adData, 1, 0, apsAdMobExtra, "INTERSTITIAL" , forChildren, 0);
        }

        adData = adDict.get(isJapan ? "admob2_id_ja" : "admob2_id_en");
        if(adData != null)   {
            final Boolean forChildren = Boolean.valueOf(adDict.get(isJapan ? "admob2_mediation_ja" : "admob2_mediation_en"));
            String apsAdMobExtra = adDict.get(isJapan ? "admob2_aps_id_ja" : "admob2_aps_id_en");
            adp.loadAdMobAd(adData, 24, 0, apsAdMobExtra, "INTERSTITIAL" , forChildren, 0);
        }

        final String admob3Data = adDict.get(isJapan ? "admob3_id_ja" : "admob3_id_en");
        if(admob3Data != null)   {
            final Boolean forChildren = Boolean.valueOf(adDict.get(isJapan ? "admob3_mediation_ja" : "admob3_mediation_en"));
            String apsAdMobExtra = adDict.get(isJapan ? "admob3_aps_id_ja" : "admob3_aps_id_en");
            adp.loadAdMobAd(admob3Data, 65, 0, apsAdMobExtra, "INTERSTITIAL" , forChildren, 0);
        }

        // AdGeneration
        final String adgId = adDict.get(isJapan ? "adgene_id_ja" : "adgene_id_en");
        if (adgId != null) {
            // The last argument for the adgene slots comes from the language-independent
            // adgN_full_screen key and is false when absent.
            final Boolean forChildren = Boolean.valueOf(adDict.get("adg_full_screen"));
            adp.loadAdGenerationAd(adgId, 45, "INTERSTITIAL", 0, 0, forChildren);
        }
        final String adgId2 = adDict.get(isJapan ? "adgene2_id_ja" : "adgene2_id_en");
        if (adgId2 != null) {
            final Boolean forChildren = Boolean.valueOf(adDict.get("adg2_full_screen"));
            adp.loadAdGenerationAd(adgId2, 76, "INTERSTITIAL", 0, 0, forChildren);
        }
        final String adgId3 = adDict.get(isJapan ? "adgene3_id_ja" : "adgene3_id_en");
        if (adgId3 != null) {
            final Boolean forChildren = Boolean.valueOf(adDict.get("adg3_full_screen"));
            adp.loadAdGenerationAd(adgId3, 77, "INTERSTITIAL", 0, 0, forChildren);
        }

        // Amazon Publisher Services
        String apsAppId = adDict.get("aps_app_key");
        if (apsAppId != null) {
            final String slotId = adDict.get(isJapan ? "aps_slot_id_ja" : "aps_slot_id_en");
            final String adMobBannerId = adDict.get(isJapan ? "aps_adg_id_ja" : "aps_adg_id_en");
            final Boolean tagFlag = Boolean.valueOf(adDict.get("aps_test"));
            adp.loadApsAd(87, apsAppId, slotId, adMobBannerId, tagFlag, 0, 0, "INTERSTITIAL");
        }
        apsAppId = adDict.get("aps2_app_key");
        if (apsAppId != null) {
            final String slotId2 = adDict.get(isJapan ? "aps2_slot_id_ja" : "aps2_slot_id_en");
            final String adMobBannerId2 = adDict.get(isJapan ? "aps2_adg_id_ja" : "aps2_adg_id_en");
            final Boolean tagFlag2 = Boolean.valueOf(adDict.get("aps2_test"));
            adp.loadApsAd(89, apsAppId, slotId2, adMobBannerId2, tagFlag2, 0, 0, "INTERSTITIAL");
        }

        // Facebook Audience Network
        final String fanId = adDict.get(isJapan ? "fan_id_ja" : "fan_id_en");
        if (fanId != null) {
            final Boolean forChildren = Boolean.valueOf(adDict.get("fan_test"));
            adp.loadFanAd(fanId, 73, "INTERSTITIAL", 0, 0, forChildren);
        }
        final String fanId2 = adDict.get(isJapan ? "fan2_id_ja" : "fan2_id_en");
        if (fanId2 != null) {
            final Boolean forChildren = Boolean.valueOf(adDict.get("fan2_test"));
            adp.loadFanAd(fanId2, 74, "INTERSTITIAL", 0, 0, forChildren);
        }
        final String fanId3 = adDict.get(isJapan ? "fan3_id_ja" : "fan3_id_en");
        if (fanId3 != null) {
            final Boolean forChildren = Boolean.valueOf(adDict.get("fan3_test"));
            adp.loadFanAd(fanId3, 75, "INTERSTITIAL", 0, 0, forChildren);
        }

        // FIVE
        final String fiveAppId = adDict.get("five_app_id");
        if (fiveAppId != null) {
            final String evriVikSpaceId = adDict.get("five_slot_id");
            final Boolean fiveTestFlag = Boolean.valueOf(adDict.get("five_test"));
            final Boolean fiveSoundFlag = Boolean.valueOf(adDict.get("five_sound"));
            final Boolean fiveCustomLog = Boolean.valueOf(adDict.get("five_custom"));
            adp.loadEvriVik(fiveAppId, evriVikSpaceId, fiveTestFlag, fiveSoundFlag, fiveCustomLog,
                    0, 0, "INTERSTITIAL");
        }
        final String fiveAppId2 = adDict.get("five2_app_id");
        if (fiveAppId2 != null) {
            final String evriVikSpaceId2 = adDict.get("five2_slot_id");
            final Boolean fiveTestFlag2 = Boolean.valueOf(adDict.get("five2_test"));
            final Boolean fiveSoundFlag2 = Boolean.valueOf(adDict.get("five2_sound"));
            final Boolean fiveCustomLog2 = Boolean.valueOf(adDict.get("five2_custom"));
            adp.loadFiveAltAd(fiveAppId2, evriVikSpaceId2, fiveTestFlag2, fiveSoundFlag2, fiveCustomLog2,
                    0, 0, "INTERSTITIAL");
        }
        final String fiveAppId3 = adDict.get("five3_app_id");
        if (fiveAppId3 != null) {
            final String evriVikSpaceId3 = adDict.get("five3_slot_id");
            final Boolean fiveTestFlag3 = Boolean.valueOf(adDict.get("five3_test"));
            final Boolean fiveSoundFlag3 = Boolean.valueOf(adDict.get("five3_sound"));
            final Boolean fiveCustomLog3 = Boolean.valueOf(adDict.get("five3_custom"));
            adp.loadFiveThirdAd(fiveAppId3, evriVikSpaceId3, fiveTestFlag3, fiveSoundFlag3, fiveCustomLog3,
                    0, 0, "INTERSTITIAL");
        }

        //アイモバイルAd
        final String imobilePid = adDict.get("imobile_pid");
        if (imobilePid != null) {
            final String imobileMid = adDict.get("imobile_mid");
            final String imobileSid = adDict.get("imobile_sid");
            adp.loadImobileAd(0, 0, imobilePid, imobileMid, imobileSid, "INTERSTITIAL");
        }

        // Pangle Ad
        final String pangleAppId = adDict.get("maio_media_id");
        // These three slots are gated on the maioN_media_id keys, with zone and test values from
        // the matching maioN_ keys. Each passes its own fixed number (63, 96, 97).
        if (pangleAppId != null) {
            adp.loadPangleAd(pangleAppId, adDict.get("maio_zone_id"), Boolean.valueOf(adDict.get("maio_test")), 63, "INTERSTITIAL");
        }
        final String pangleAppId2 = adDict.get("maio2_media_id");
        if (pangleAppId2 != null) {
            adp.loadPangleAd(pangleAppId2, adDict.get("maio2_zone_id"), Boolean.valueOf(adDict.get("maio2_test")), 96, "INTERSTITIAL");
        }
        final String pangleAppId3 = adDict.get("maio3_media_id");
        if (pangleAppId3 != null) {
            adp.loadPangleAd(pangleAppId3, adDict.get("maio3_zone_id"), Boolean.valueOf(adDict.get("maio3_test")), 97, "INTERSTITIAL");
        }

        //DFPインタースティシャル
        final String dfpInterstitialAdSpaceId = adDict.get("dfp_id");
        if (dfpInterstitialAdSpaceId != null) adp.loadDfpAd(0, 0, dfpInterstitialAdSpaceId, "INTERSTITIAL");

        //Belvevo Interstitial
        final String belvevoInterstitialId = adDict.get("belvevo_id");
        if (belvevoInterstitialId != null) {
            final Boolean forChildren = Boolean.valueOf(adDict.get("belvevo_full_screen"));
            adp.loadBelvevoAd(belvevoInterstitialId, "INTERSTITIAL", 0, 0, forChildren);
        }

        {
            // 優先度とタイミング設定

            final String instPercentage = adDict.get("inst_percentage");
            // The timing settings are copied as strings and written only when present, so an
            // earlier stored value stays in place when its key is absent.
            if (instPercentage != null) MyHelpers.putStringPref("inst_percentage", instPercentage);
            final String adFirstSec = adDict.get("interstitialAdFirstSec");
            if (adFirstSec != null) MyHelpers.putStringPref("interstitialAdFirstSec", adFirstSec);
            final String adSec = adDict.get("interstitialAdSec");
            if (adSec != null) MyHelpers.putStringPref("interstitialAdSec", adSec);
            final String instTimeout = adDict.get("inst_timeout_sec");
            if (instTimeout != null) MyHelpers.putStringPref("inst_timeout_sec", instTimeout);
            final String newgame = adDict.get("interstitialAdTiming1NewGame");
            // Boolean.parseBoolean treats anything but true (in any case) as false. A present but
            // misspelt value therefore stores false instead of keeping the old setting.
            if (newgame != null) MyHelpers.putBooleanPref("interstitialAdTiming1NewGame", Boolean.parseBoolean(newgame));
            final String addother = adDict.get("interstitialAdTiming2AddOther");
            if (addother != null) MyHelpers.putBooleanPref("interstitialAdTiming2AddOther", Boolean.parseBoolean(addother));
            final String wr = adDict.get("interstitialAdTiming3WR");
            if (wr != null) MyHelpers.putBooleanPref("interstitialAdTiming3WR", Boolean.parseBoolean(wr));
        }

        // インタースティシャルバックアップ広告（ウェブビュー）
        final String backupAdPrefix = "file:///android_asset/ad/interstitial_backup_";
        // Builds the asset path interstitial_backup_ja.html or interstitial_backup_en.html from
        // the same isJapan check used for the IDs.
        final String backupAdUrl = backupAdPrefix + (isJapan ? "ja" : "en") + ".html";
        MyListItem item = new MyListItem();
        // Registers the backup entry under the fixed key 999 in itemMap, with display type
        // INTERSTITIAL and the asset URL as its parameters.
        adp.itemMap.put("999", item);
        item.putParam("adDispType", "INTERSTITIAL");
        item.putParam("url", backupAdUrl);

        return adp;
    }

    /**
     * Builds the app-open Adprofit from the ad-id-openad params. AdMob gets rate 100, every other
     * rate set here is 0, and all locales are *.
     */
    public static Adprofit createOpenAd() {
        final boolean isJapan = Locale.JAPAN.toString().equals(Locale.getDefault().toString());

        final Adprofit adp = new Adprofit("pro_solitairevlite_android_open.6", "OpenAd");

        adp.enabled = true;
        adp.admobRate = 100f;

        adp.admob2Rate = 0f;
        adp.admob3Rate = 0f;
        adp.pangleRate = 0f;
        adp.pangle2Rate = 0f;
        adp.pangle3Rate = 0f;

        adp.admobLocale = "*";
        adp.admob2Locale = "*";
        adp.admob3Locale = "*";
        adp.pangleLocale = "*";
        adp.pangle2Locale = "*";
        adp.pangle3Locale = "*";

        adp.retryCount2 = -1;

        // Parse app params
        final HashMap<String, String> adDict = loadParams(adp, "ad-id-openad");

        // AdMob open ad
        String adData = adDict.get(isJapan ? "admob_id_ja" : "admob_id_en");
        // The primary AdMob open ad always loads, with the configured ID or a fixed fallback for
        // the current language. No aps ID is passed for any open-ad slot.
        if (adData != null) {
            adp.loadAdMobAd(adData, 1, 0, null, "OPENAD" , false, 0);

        } else {
            adp.loadAdMobAd(isJapan ? "YOUR_ADMOB_OPENAD_ID_JA" : "YOUR_ADMOB_OPENAD_ID_EN", 1, 0, null, "OPENAD" , false, 0);
        }

        adData = adDict.get(isJapan ? "admob2_id_ja" : "admob2_id_en");
        if(adData != null)  adp.loadAdMobAd(adData, 24, 0, null, "OPENAD" , false, 0);

        final String admob3Data = adDict.get(isJapan ? "admob3_id_ja" : "admob3_id_en");
        if(admob3Data != null)  adp.loadAdMobAd(admob3Data, 65, 0, null, "OPENAD" , false, 0);

        // Pangle Ad
        final String pangleSlotId = adDict.get("pangle_slot_id");
        // Each slot loads when its pangleN_slot_id key exists, with an empty first argument, the
        // flag set to false and its own fixed number.
        if (pangleSlotId != null) adp.loadPangleAd("", pangleSlotId, false, 63, "OPENAD");
        final String pangleSlotId2 = adDict.get("pangle2_slot_id");
        if (pangleSlotId2 != null) adp.loadPangleAd("", pangleSlotId2, false, 96, "OPENAD");
        final String pangleSlotId3 = adDict.get("pangle3_slot_id");
        if (pangleSlotId3 != null) adp.loadPangleAd("", pangleSlotId3, false, 97, "OPENAD");

        {
            // openAdTimeoutSec
            final String openAdTimeoutSec = adDict.get("openAdTimeoutSec");
            // Both values are stored as strings without validation and only when present. Nothing
            // in this class reads them back.
            if (openAdTimeoutSec != null) MyHelpers.putStringPref("openAdTimeoutSec", openAdTimeoutSec);
            // openAdFirstHour
            final String openAdFirstHour = adDict.get("openAdFirstHour");
            if (openAdFirstHour != null) MyHelpers.putStringPref("openAdFirstHour", openAdFirstHour);
        }

        return adp;
    }
}

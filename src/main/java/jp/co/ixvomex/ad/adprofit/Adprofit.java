/*
 * Mediates banner, interstitial and app-open ads across several ad SDKs, with its state changed on
 * the main thread. The app registers each network under a slot number in itemMap. A round started
 * by onAdTapped applies the stored rates and locales. showAd then draws one unfailed slot weighted
 * by its rate, and each SDK's failure path marks the slot and draws again until none is left.
 * Banner rounds load into bannerAds2 behind the visible banner and reschedule a one-minute refresh
 * through the static handler and pendingRunnable. Full-screen rounds leave their result in
 * interstitialAds or appOpenAds until showInterstitialIfReady or showAppOpenAd is called.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.device.ads.AdRegistration;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;
import com.facebook.ads.AudienceNetworkAds;
import com.five_corp.ad.EvriVikCustomLayout;
import com.five_corp.ad.EvriVikInterface;
import com.five_corp.ad.EvriVikLoadListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.socdm.sdk.adgeneration.ADG;
import com.socdm.sdk.adgeneration.ADGListener;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import jp.co.imobile.sdkads.android.a_2;
import jp.co.imobile.sdkads.android.b;
import jp.co.imobile.sdkads.android.d_2;
import jp.co.imobile.sdkads.android.e;
import jp.co.ixvomex.ad.util.MyListItem;
import net.belvevo.view.AdBanner;
import net.belvevo.view.AdFullscreenBanner;

/**
 * 広告メディエーション（Adprofit）
 *
 * Networks are registered by the loadXxxAd calls, each under its slot number in itemMap. showAd picks one of
 * the registered slots by its rate (percent) among those whose locale matches, loads it, and on a failure
 * the slot's failure task marks it failed and calls showAd again for the next one. Banners load into
 * bannerAds2 behind the shown banner and are swapped in by BannerSwapTask; interstitials and app-open ads
 * are kept until shown. The remote parameters are the blocks stored in the preferences file
 * "adprofitc" + analyticsKey: "app-params-percentage" sets rates and locales, "app-params-alert" a server
 * alert. Each instance fetches them once from the ad server (setting adprofit.url) by its configId.
 */
public class Adprofit {

    /** アプリ起動時広告のコールバック */
    public interface AdprofitOpenAdCallback {
        void onAdLoaded();

        /**
         * Called by nothingLeft when a full-screen round ends after at least one network was
         * tried, or when no backup slot 999 is registered.
         */
        void onFailedToLoadAd();

        /**
         * Called by showAppOpenAd when no AdMob or Pangle app-open ad is held, so the app can
         * continue at once.
         */
        void onComplete();
    }

    /** 配信率の計算開始時（ネットワーク登録）のコールバック */
    public interface AdprofitCallback {
        /**
         * Called at the end of every applyConfig, which runs on loadConfig, preload, each
         * onAdTapped and after each successful fetch. Registering here replaces the item of the
         * same slot each time, so repeated calls do not duplicate networks.
         */
        void onStartCalcPercentage(Adprofit adprofit);
    }

    /** i-mobile banner frame; imobileAdId is its spot id. */
    public static class MyImobileView extends FrameLayout {
        /**
         * Set by loadImobile to the spot id this view was requested with.
         */
        public String imobileAdId;

        public MyImobileView(Context context) {
            super(context);
        }
    }

    /** One generation of banner views: the shown one (bannerAds) or the one loading (bannerAds2). */
    public static class BannerAds {
        /**
         * Each field holds the view of one slot and is filled only while that slot loads into
         * bannerAds2. Slots that never load stay null.
         */
        public AdView adMobBanner1, adMobBanner2, adMobBanner3;
        public AdManagerAdView adManagerBanner1, adManagerBanner2;
        public ADG adg45, adg76, adg77, adg87, adg89;
        public AdBanner belvevo;
        public com.facebook.ads.AdView facebook73, facebook74, facebook75;
        public EvriVikInterface five68, five101, five112;
        /** the i-mobile view */
        public MyImobileView adUnitId;
        public ViewGroup imobileNative;
        public WebView webView;

        /**
         * Lists every slot's view, nulls included, for removeBanners. A view field left out of
         * this array is never removed or destroyed by removeBanners or resetAds.
         */
        final View[] views() {
            // The EvriVik fields are typed as an interface, so they need the View cast; a null
            // field casts to null.
            return new View[] {adMobBanner1, adMobBanner2, adMobBanner3, adManagerBanner1, adManagerBanner2,
                    adg45, adg76, adg77, adg87, adg89, belvevo, facebook73, facebook74, facebook75,
                    (View) five68, (View) five101, (View) five112, adUnitId, imobileNative, webView};
        }
    }

    /** Loaded app-open ads. */
    public static class AppOpenAds {
        public AppOpenAd admobAppOpen1, admobAppOpen2, admobAppOpen3;
        public PAGAppOpenAd pangleAppOpen1, pangleAppOpen2, pangleAppOpen3;

        /**
         * Only drops the references. After this, showAppOpenAd finds no ad and completes at once.
         */
        public static void releaseAds(AppOpenAds ads) {
            ads.admobAppOpen1 = null;
            ads.admobAppOpen2 = null;
            ads.admobAppOpen3 = null;
            ads.pangleAppOpen1 = null;
            ads.pangleAppOpen2 = null;
            ads.pangleAppOpen3 = null;
        }
    }

    /** The loaded interstitial: an InterstitialAd, a PAGInterstitialAd, a banner view or the backup page URL. */
    public static class InterstitialAds {
        /**
         * Cleared by disableInterstitial. While false, showAd returns at once for full-screen
         * rounds, so such a round stops drawing further networks.
         */
        public boolean enabled = true;
        /**
         * Replaced by each later full-screen load. It is cleared by showInterstitialIfReady before
         * showing, so one loaded ad shows at most once.
         */
        public Object ad;
    }

    /** Where the banner refresh reloads: adObjectRefOne holds the Activity, activityRef the container. */
    public static class AdParams {
        /**
         * Weak references, so a pending refresh keeps neither the Activity nor the container alive
         * after they are gone.
         */
        public WeakReference<Activity> adObjectRefOne;
        public WeakReference<ViewGroup> activityRef;

        AdParams(Activity activity, ViewGroup container) {
            adObjectRefOne = new WeakReference<>(activity);
            activityRef = new WeakReference<>(container);
        }
    }

    /** Client of the web and WebView banner slots: a finished page is the loaded banner, an error the next one. */
    public static class AdprofitNormalWebViewClient extends WebViewClient {
        /**
         * Set by the first finished page. Later finishes and errors of the same WebView are then
         * ignored, so one page is reported once.
         */
        public boolean pageLoaded;
        final Adprofit adprofit;
        final String slot;
        final Activity activity;
        final ViewGroup container;

        AdprofitNormalWebViewClient(Adprofit adprofit, String slot, Activity activity, ViewGroup container) {
            this.adprofit = adprofit;
            this.slot = slot;
            this.activity = activity;
            this.container = container;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A slot already marked failed in this round is ignored, so a page that finishes after
            // its failure is never swapped in.
            if (pageLoaded || adprofit.isFailed(slot)) return;
            pageLoaded = true;
            adprofit.loadedView(activity, container, view);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Same guard as onPageFinished: an error after the first finish, or on a slot already
            // failed, changes nothing.
            if (pageLoaded || adprofit.isFailed(slot)) return;
            // Marked before showAd runs, so the next draw of this round excludes this slot.
            adprofit.setFailed(slot);
            container.removeView(view);
            view.destroy();
            // Cleared only when bannerAds2 still holds this very view, so a newer generation's
            // WebView is left alone.
            if (adprofit.bannerAds2.webView == view) adprofit.bannerAds2.webView = null;
            adprofit.showAd(activity, container);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 広告クリックは外部ブラウザで開く
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            // Returning true keeps the WebView itself from navigating; each navigation the page
            // starts opens outside the app instead.
            return true;
        }
    }

    // ---- 設定 ----
    public boolean enabled;
    /**
     * Relative weights by which showAd draws a slot. They are set from "xxxRate = n" lines of the
     * percentage block through reflection, so the field names are part of the remote format. A
     * rate of 0 or below leaves the slot out.
     */
    public float admobRate, admob2Rate, admob3Rate, adgeneRate, adgene2Rate, adgene3Rate, apsRate, aps2Rate,
            fanRate, fan2Rate, fan3Rate, fiveRate, five2Rate, five3Rate, imobileRate, imobileNativeRate, dfpRate,
            belvevoRate, imobileWebRate, nendWebRate, amoadWebRate, medibaWebRate, webView1Rate, webView2Rate,
            webView3Rate, webView4Rate, webView5Rate, webView6Rate, webView7Rate, webView8Rate, webView9Rate,
            webView10Rate, pangleRate, pangle2Rate, pangle3Rate;
    /**
     * Either null or "*" (both allow the slot), or a locale string compared with
     * Locale.getDefault().toString(), such as "ja_JP". Any other value makes the slot's rate 0.
     */
    public String admobLocale, admob2Locale, admob3Locale, adgeneLocale, adgene2Locale, adgene3Locale, apsLocale,
            aps2Locale, fanLocale, fan2Locale, fan3Locale, fiveLocale, five2Locale, five3Locale, imobileLocale,
            imobileNativeLocale, dfpLocale, belvevoLocale, imobileWebLocale, nendWebLocale, amoadWebLocale,
            medibaWebLocale, webView1Locale, webView2Locale, webView3Locale, webView4Locale, webView5Locale,
            webView6Locale, webView7Locale, webView8Locale, webView9Locale, webView10Locale, pangleLocale,
            pangle2Locale, pangle3Locale;
    public int retryCount2;
    public AdprofitCallback callback;
    /** the app's store page */
    public String adUnitId;
    /** the name of this instance's remote configuration */
    public final String configId;
    /**
     * Part of the preferences file name "adprofitc" + analyticsKey. Instances with the same key
     * share their stored blocks and the alert_shown mark.
     */
    public String analyticsKey;
    public String placementId;
    /** runs once, when the first banner has loaded */
    public Runnable delayedTask;
    /**
     * Together with extras, added as a network extras bundle to every AdMob and Ad Manager
     * request. It is ignored unless both are set.
     */
    public Class<?> adActivityClass;
    public Bundle extras;
    /**
     * Maps a slot number as a string to its registered item. Slot "999" is never drawn and is only
     * read by nothingLeft as the full-screen backup.
     */
    public HashMap<String, MyListItem> itemMap = new HashMap<>();

    // ---- コールバック ----
    public AdprofitOpenAdCallback openAdCallback;
    /** run when a full-screen ad opens */
    public Runnable openCallback, onCompleteAd;
    /** run when a full-screen ad closes */
    public Runnable closeCallback, onAfterLoadTask;

    // ---- 状態（スロットごとの失敗フラグ。AdMob 1/24/65 は configReady/bannerEnabled/adLoaded） ----
    public boolean configReady, bannerEnabled, adLoaded;
    public boolean adg45Failed, adg76Failed, adg77Failed, adg87Failed, adg89Failed, belvevoFailed;
    public boolean hiddenAdType12, hiddenAdType64;
    public boolean five68Failed, five101Failed, five112Failed;
    public boolean facebook73Failed, facebook74Failed, facebook75Failed;
    /** Ad Manager banner 1 and 2 failed */
    public boolean dfpInterstitialFailed, adxInterstitialFailed;
    public boolean pangle63Failed, pangle96Failed, pangle97Failed;
    /**
     * Failure marks of slots that have no flag field, such as the web slots 30 to 33 and 201 to
     * 210. resetFlags clears them with the flags.
     */
    private final HashSet<String> failedSlots = new HashSet<>();
    /** whether this round has tried a network */
    private boolean triedAny;
    /** whether this instance has asked the ad server for its configuration */
    private boolean configRequested;

    /**
     * The generation currently shown. Every new load writes bannerAds2, never this.
     */
    public BannerAds bannerAds = new BannerAds();
    /**
     * The generation being loaded. Each banner load stores its view here before starting, so
     * resetAds can reach a view whose load is still pending.
     */
    public BannerAds bannerAds2 = new BannerAds();
    public AppOpenAds appOpenAds = new AppOpenAds();
    public InterstitialAds interstitialAds = new InterstitialAds();
    /**
     * Set by each scheduleRefresh to the activity and container the refresh reloads into; cleared
     * by resetAds.
     */
    public AdParams adParams;

    public static HashMap<String, Object> adsMap = new HashMap<>();
    /** the latest banner refresh; an older one does nothing */
    public static Runnable pendingRunnable;
    /**
     * Shared by all instances. It is set when any banner round starts and cleared only by resetAds
     * of the instance owning the pending refresh.
     */
    public static boolean adShowing;
    /**
     * Read by loadAdg when each view is created, so initAdGenerationSdk must run before the first
     * Ad Generation or APS load for the mode to apply.
     */
    private static boolean adgTestMode;

    /**
     * Main-looper handler for the refresh, the WebView timeout and the fetched configuration, so
     * all three run on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Random random = new Random();
    /**
     * Delay between a banner load or an empty banner round and the next refresh: 60 000 ms, one
     * minute.
     */
    private static final long REFRESH_MS = 60000L;
    /**
     * After 10 000 ms the WebView slot's timeout task runs, whatever the page has done by then.
     */
    private static final long WEB_TIMEOUT_MS = 10000L;

    /** slot → the prefix of its xxxRate / xxxLocale fields */
    private static final HashMap<String, String> SLOT_NAMES = new HashMap<>();
    static {
        // Pairs of slot and field prefix. Slot "1" reads admobRate and admobLocale, and slot "68"
        // reads fiveRate and fiveLocale.
        String[] names = {"1", "admob", "24", "admob2", "65", "admob3", "45", "adgene", "76", "adgene2",
                "77", "adgene3", "87", "aps", "89", "aps2", "73", "fan", "74", "fan2", "75", "fan3", "68", "five",
                "101", "five2", "112", "five3", "12", "imobile", "64", "imobileNative", "7", "dfp", "50", "belvevo",
                "63", "pangle", "96", "pangle2", "97", "pangle3", "30", "imobileWeb", "31", "nendWeb", "32",
                "amoadWeb", "33", "medibaWeb"};
        for (int i = 0; i < names.length; i += 2) SLOT_NAMES.put(names[i], names[i + 1]);
        // Slots 201 to 210 map to webView1 to webView10, matching loadWebView1Ad to
        // loadWebView10Ad.
        for (int i = 1; i <= 10; i++) SLOT_NAMES.put(String.valueOf(200 + i), "webView" + i);
    }

    public Adprofit(String configId, String analyticsKey) {
        // configId names the remote configuration fetched later, and analyticsKey picks the
        // preferences file read by params.
        this.configId = configId;
        this.analyticsKey = analyticsKey;
    }

    // ---- SDK の初期化 ----

    public static void initAdGenerationSdk(Context context, String appId, boolean testMode) {
        // Applies to Ad Generation views created after this call.
        adgTestMode = testMode;
    }

    public static void initPangleSdk(Context context) {
        PAGSdk.init(context, new PAGConfig.Builder().build(), new PagInitCallback());
    }

    public static void initFacebookAudience(Context context) {
        AudienceNetworkAds.initialize(context);
    }

    public static void initAdMob2(Activity activity) {
        MobileAds.initialize(activity, new AdMobInitListener());
    }

    // ---- ネットワーク登録 ----

    private MyListItem register(int slot, String network, String type, int width, int height) {
        // Each item records its network, display type and size; the size is stored as strings that
        // intParam reads back. A slot registered twice keeps only the latest item.
        MyListItem item = new MyListItem();
        item.putParam("network", network);
        item.putParam("adDispType", type);
        item.putParam("width", String.valueOf(width));
        item.putParam("height", String.valueOf(height));
        itemMap.put(String.valueOf(slot), item);
        return item;
    }

    public void loadAdMobAd(String id, int slot, int width, String apsId, String type, boolean flag, int height) {
        // The slot decides the bannerAds2 field and failure flag. Only 1, 24 and 65 have their own
        // in loadAdMobBanner and isFailed.
        MyListItem item = register(slot, "admob", type, width, height);
        item.putParam("id", id);
        item.putParam("apsId", apsId);
    }

    public void loadAdGenerationAd(String id, int slot, String type, int width, int height, boolean fullScreen) {
        // Slots 45, 76 and 77 have failure flags and bannerAds2 fields; another slot falls back to
        // failedSlots and is not tracked for removal.
        register(slot, "adg", type, width, height).putParam("id", id);
    }

    public void loadApsAd(int slot, String appKey, String slotId, String adgId, boolean test, int width, int height, String type) {
        // APS items load through an Ad Generation view. id holds the Ad Generation location, while
        // appKey and test configure AdRegistration before each load.
        MyListItem item = register(slot, "aps", type, width, height);
        item.putParam("appKey", appKey);
        item.putParam("slotId", slotId);
        item.putParam("id", adgId);
        item.putParam("test", String.valueOf(test));
    }

    public void loadFanAd(String id, int slot, String type, int width, int height, boolean test) {
        register(slot, "fan", type, width, height).putParam("id", id);
    }

    private void loadFive(int slot, String appId, String slotId, boolean sound, int width, int height, String type) {
        // slotId is stored as id; load passes it, with width and the parsed sound flag, to
        // loadFiveAd.
        MyListItem item = register(slot, "five", type, width, height);
        item.putParam("appId", appId);
        item.putParam("id", slotId);
        item.putParam("sound", String.valueOf(sound));
    }

    public void loadEvriVik(String appId, String slotId, boolean test, boolean sound, boolean customLog, int width, int height, String type) {
        loadFive(68, appId, slotId, sound, width, height, type);
    }

    public void loadFiveAltAd(String appId, String slotId, boolean test, boolean sound, boolean customLog, int width, int height, String type) {
        loadFive(101, appId, slotId, sound, width, height, type);
    }

    public void loadFiveThirdAd(String appId, String slotId, boolean test, boolean sound, boolean customLog, int width, int height, String type) {
        loadFive(112, appId, slotId, sound, width, height, type);
    }

    public void loadImobileAd(int width, int height, String pid, String mid, String sid, String type) {
        // Always slot 12; the spot id sid is the value load passes to loadImobile.
        register(12, "imobile", type, width, height).putParam("id", sid);
    }

    public void loadImobileNativeAd(String pid, String mid, String sid, String layoutName, String titleColor,
                                    String descriptionColor, String prTextColor, String backgroundColor, int width, int height) {
        // Always slot 64 and always of type BANNER, so it is drawn only in banner rounds. The
        // colour params are keyed by the tags of the views they colour.
        MyListItem item = register(64, "imobileNative", "BANNER", width, height);
        item.putParam("id", sid);
        item.putParam("layout", layoutName);
        item.putParam("adTitle", titleColor);
        item.putParam("adDescription", descriptionColor);
        item.putParam("adPrText", prTextColor);
        item.putParam("background", backgroundColor);
    }

    public void loadDfpAd(int width, int height, String id, String type) {
        // Always slot 7, whose failure flag is dfpInterstitialFailed.
        register(7, "dfp", type, width, height).putParam("id", id);
    }

    public void loadBelvevoAd(String id, String type, int width, int height, boolean fullScreen) {
        // Slot 50. fullScreen only picks which failure task follows a full-screen failure.
        MyListItem item = register(50, "belvevo", type, width, height);
        item.putParam("id", id);
        item.putParam("fullScreen", String.valueOf(fullScreen));
    }

    public void loadPangleAd(String appId, String slotId, boolean test, int slot, String type) {
        // Stored with size 0. Any type other than OPENAD loads an interstitial.
        MyListItem item = register(slot, "pangle", type, 0, 0);
        item.putParam("appId", appId);
        item.putParam("id", slotId);
    }

    private void loadWebAd(int slot, int width, int height, String url) {
        // The type is always BANNER, so web slots are drawn only in banner rounds. The network
        // "web" reaches the default branch of load.
        register(slot, "web", "BANNER", width, height).putParam("url", url);
    }

    public void loadImobileWebAd(int width, int height, String url) { loadWebAd(30, width, height, url); }

    public void loadNendWebAd(int width, int height, String url) { loadWebAd(31, width, height, url); }

    public void loadAmoadWebAd(int width, int height, String url) { loadWebAd(32, width, height, url); }

    public void loadMedibaWebAd(int width, int height, String url) { loadWebAd(33, width, height, url); }

    public void loadWebView1Ad(int width, int height, String url) { loadWebAd(201, width, height, url); }

    public void loadWebView2Ad(int width, int height, String url) { loadWebAd(202, width, height, url); }

    public void loadWebView3Ad(int width, int height, String url) { loadWebAd(203, width, height, url); }

    public void loadWebView4Ad(int width, int height, String url) { loadWebAd(204, width, height, url); }

    public void loadWebView5Ad(int width, int height, String url) { loadWebAd(205, width, height, url); }

    public void loadWebView6Ad(int width, int height, String url) { loadWebAd(206, width, height, url); }

    public void loadWebView7Ad(int width, int height, String url) { loadWebAd(207, width, height, url); }

    public void loadWebView8Ad(int width, int height, String url) { loadWebAd(208, width, height, url); }

    public void loadWebView9Ad(int width, int height, String url) { loadWebAd(209, width, height, url); }

    public void loadWebView10Ad(int width, int height, String url) { loadWebAd(210, width, height, url); }

    // ---- リモートパラメータ ----

    /** Parses the stored "key = value" lines of block "app-params-" + tag. */
    private HashMap<String, String> params(Context context, String tag) {
        HashMap<String, String> result = new HashMap<>();
        // Reads the preferences on every call, so a block stored by a fetch since the last call is
        // seen at once.
        SharedPreferences prefs = context.getSharedPreferences("adprofitc" + analyticsKey, Context.MODE_PRIVATE);
        String block = prefs.getString("app-params-" + tag, null);
        // With no stored block the map is empty, and the fields keep their current values.
        if (block == null) return result;
        for (String line : block.split("\n")) {
            // Splits on " = " with its spaces. "admobRate = 100" gives admobRate and 100,
            // "admobRate=100" has one part and is skipped, and "a = b = c" keeps only b.
            String[] parts = line.split(" = ");
            if (parts.length > 1) result.put(parts[0].trim(), parts[1].trim());
        }
        return result;
    }

    /** Applies the stored rates and locales ("admobRate = 100", "fiveLocale = *") and registers the networks. */
    private void applyConfig(Context context) {
        // Each key is looked up among the public fields of Adprofit. An unknown key throws
        // NoSuchFieldException and is skipped.
        for (Map.Entry<String, String> entry : params(context, "percentage").entrySet()) {
            try {
                java.lang.reflect.Field field = Adprofit.class.getField(entry.getKey());
                // A float field takes the parsed number, so "fanRate = 12.5" sets fanRate to 12.5.
                // A non-numeric value throws NumberFormatException and is skipped.
                if (field.getType() == float.class) field.setFloat(this, Float.parseFloat(entry.getValue()));
                // Only String fields whose key ends in Locale are written, so other public String
                // fields such as adUnitId or analyticsKey are not set from the block.
                if (field.getType() == String.class && entry.getKey().endsWith("Locale")) field.set(this, entry.getValue());
            } catch (ReflectiveOperationException | NumberFormatException ignored) {
                // 未知のキーや数値でない値は無視
            }
        }
        // Runs after the fields are set, so the callback sees the current rates and locales.
        if (callback != null) callback.onStartCalcPercentage(this);
    }

    /**
     * Reads this instance's configuration; from an Activity it also shows a new server alert. When the
     * configuration arrives from the ad server, a new alert shows on the activity in front.
     */
    public void loadConfig(Context context, Object option) {
        // Applies what is stored first, so a round can start before the fetch returns.
        applyConfig(context);
        if (context instanceof Activity) showAlert((Activity) context);
        // With alert true, the fetch result can show a new alert on the front activity.
        fetchConfig(context, true);
    }

    /** Reads the configuration ahead of a later load. */
    public void preload(Context context, Object option) {
        // Same as loadConfig, but no alert is ever shown.
        applyConfig(context);
        fetchConfig(context, false);
    }

    /**
     * Fetches the configuration of configId once from the ad server (setting adprofit.url) and stores each
     * block under its tag: a line "[tag]" starts the block "app-params-" + tag. A failed fetch keeps what is
     * stored. Then it is applied, and with alert a new alert shows on the activity in front.
     */
    private void fetchConfig(Context context, final boolean alert) {
        // Set before the thread starts, so one instance asks the server at most once, even when
        // that fetch fails.
        if (configRequested) return;
        configRequested = true;
        // Only the application context is kept by the thread, so no activity is held during the
        // network wait.
        final Context app = context.getApplicationContext();
        // The system property adprofit.url overrides the server base, and the path ends in
        // configId.
        final String url = System.getProperty("adprofit.url", "https://webad.example") + "/adprofit/config/" + configId;
        new Thread(() -> {
            String body = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Each timeout is 10 000 ms. A timeout raises an IOException, which leaves body
                // null and keeps the stored blocks.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // Any status other than 200 leaves body null, so nothing is stored.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (InputStream in = connection.getInputStream()) {
                        body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
                connection.disconnect();
            } catch (IOException ignored) {
                // 取得できなければ保存済みの設定のまま
            }
            final String config = body;
            // Storing and applying run on the main thread, where the rest of the class reads and
            // writes its fields.
            handler.post(() -> {
                if (config != null) {
                    SharedPreferences.Editor editor = app.getSharedPreferences("adprofitc" + analyticsKey, Context.MODE_PRIVATE).edit();
                    String tag = null;
                    StringBuilder block = new StringBuilder();
                    // the closing "[]" stores the last block
                    for (String line : (config + "\n[]").split("\n")) {
                        String trimmed = line.trim();
                        if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
                            // For "[percentage]\nadmobRate = 50\n[alert]\nalert_id = 3", the
                            // [alert] line stores "admobRate = 50\n" as the percentage block, and
                            // the appended "[]" stores "alert_id = 3\n". Lines before the first
                            // tag are dropped because tag is still null.
                            if (tag != null) editor.putString("app-params-" + tag, block.toString());
                            tag = trimmed.substring(1, trimmed.length() - 1);
                            block.setLength(0);
                        } else {
                            // The untrimmed line is kept; params trims keys and values when it
                            // reads them.
                            block.append(line).append("\n");
                        }
                    }
                    // commit writes synchronously, so applyConfig below reads the new blocks.
                    editor.commit();
                    applyConfig(app);
                }
                // Runs whether or not the fetch succeeded, so a stored alert not yet shown still
                // gets a chance on the front activity.
                Activity front = jp.co.ixvomex.solitaire.util.MyHelpers.currentActivity;
                if (alert && front != null) showAlert(front);
            });
        }).start();
    }

    /** Shows the alert of block "app-params-alert" once per alert_id: it counts as shown once it has shown. */
    private void showAlert(final Activity activity) {
        // alert_id decides whether the alert is new. A block without alert_id shows nothing, and
        // an id equal to the stored alert_shown returns at once.
        HashMap<String, String> alert = params(activity, "alert");
        final String id = alert.get("alert_id");
        final SharedPreferences prefs = activity.getSharedPreferences("adprofitc" + analyticsKey, Context.MODE_PRIVATE);
        if (id == null || id.equals(prefs.getString("alert_shown", null))) return;
        int adType;
        try {
            // A numeric id is also passed as the adType argument; any other id gives 0.
            adType = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            adType = 0;
        }
        String content = alert.get("alert_content");
        // Built on the calling thread and run on the UI thread; a missing alert_content becomes an
        // empty string.
        final Adprofit$21 dialog = new Adprofit$21(activity, content == null ? "" : content, adType, alert.get("alert_message"),
                alert.get("alert_url"), alert.get("alert_positive"), alert.get("alert_negative"));
        activity.runOnUiThread(() -> {
            dialog.run();
            // Adprofit$21 shows nothing on a finishing activity: the alert then stays new
            if (!activity.isFinishing()) prefs.edit().putString("alert_shown", id).apply();
        });
    }

    // ---- 選択と読み込み ----

    /** The slot's rate, or 0 when its locale is neither "*" nor the default locale. */
    private float rate(String slot) {
        // Slots without a SLOT_NAMES entry, such as 999, have rate 0.
        String name = SLOT_NAMES.get(slot);
        if (name == null) return 0f;
        try {
            String locale = (String) Adprofit.class.getField(name + "Locale").get(this);
            // With default locale ja_JP, a locale of "ja_JP", "*" or null returns the rate, while
            // "en_US" returns 0.
            if (locale != null && !"*".equals(locale) && !locale.equals(Locale.getDefault().toString())) return 0f;
            // Reads the float field by name, so slot "76" reads adgene2Rate.
            return Adprofit.class.getField(name + "Rate").getFloat(this);
        } catch (ReflectiveOperationException e) {
            return 0f;
        }
    }

    boolean isFailed(String slot) {
        // Must cover the same slots as setFailed and resetFlags, or a mark set in one place is not
        // seen or cleared in the other.
        switch (slot) {
            case "1": return configReady;
            case "24": return bannerEnabled;
            case "65": return adLoaded;
            case "45": return adg45Failed;
            case "76": return adg76Failed;
            case "77": return adg77Failed;
            case "87": return adg87Failed;
            case "89": return adg89Failed;
            case "50": return belvevoFailed;
            case "12": return hiddenAdType12;
            case "64": return hiddenAdType64;
            case "68": return five68Failed;
            case "101": return five101Failed;
            case "112": return five112Failed;
            case "73": return facebook73Failed;
            case "74": return facebook74Failed;
            case "75": return facebook75Failed;
            case "7": return dfpInterstitialFailed;
            case "63": return pangle63Failed;
            case "96": return pangle96Failed;
            case "97": return pangle97Failed;
            default: return failedSlots.contains(slot);
        }
    }

    void setFailed(String slot) {
        // A mark stays until resetFlags, which onAdTapped and resetAds call.
        switch (slot) {
            case "1": configReady = true; break;
            case "24": bannerEnabled = true; break;
            case "65": adLoaded = true; break;
            case "45": adg45Failed = true; break;
            case "76": adg76Failed = true; break;
            case "77": adg77Failed = true; break;
            case "87": adg87Failed = true; break;
            case "89": adg89Failed = true; break;
            case "50": belvevoFailed = true; break;
            case "12": hiddenAdType12 = true; break;
            case "64": hiddenAdType64 = true; break;
            case "68": five68Failed = true; break;
            case "101": five101Failed = true; break;
            case "112": five112Failed = true; break;
            case "73": facebook73Failed = true; break;
            case "74": facebook74Failed = true; break;
            case "75": facebook75Failed = true; break;
            case "7": dfpInterstitialFailed = true; break;
            case "63": pangle63Failed = true; break;
            case "96": pangle96Failed = true; break;
            case "97": pangle97Failed = true; break;
            default: failedSlots.add(slot);
        }
    }

    public void resetFlags() {
        // Clears every failure mark, so the next round can draw any registered slot again.
        configReady = bannerEnabled = adLoaded = false;
        adg45Failed = adg76Failed = adg77Failed = adg87Failed = adg89Failed = belvevoFailed = false;
        hiddenAdType12 = hiddenAdType64 = false;
        five68Failed = five101Failed = five112Failed = false;
        facebook73Failed = facebook74Failed = facebook75Failed = false;
        dfpInterstitialFailed = adxInterstitialFailed = false;
        pangle63Failed = pangle96Failed = pangle97Failed = false;
        failedSlots.clear();
    }

    /** Starts a round: loads a banner into the container, or a full-screen ad when the container is null. */
    public void onAdTapped(Activity activity, ViewGroup container) {
        // Re-applies the stored blocks on each round, so a fetch stored in between takes effect.
        applyConfig(activity);
        fetchConfig(activity, false);
        // Flags and triedAny are reset before any draw. This lets nothingLeft tell a round with no
        // eligible slot from one whose slots all failed.
        resetFlags();
        triedAny = false;
        if (container != null) adShowing = true;
        // A disabled instance goes straight to nothingLeft. A banner round waits for the next
        // refresh, and a full-screen round takes the backup slot when it is registered.
        if (!enabled) {
            nothingLeft(activity, container);
            return;
        }
        showAd(activity, container);
    }

    /** Loads the next network of this round: one not yet failed, picked by rate. */
    public void showAd(Activity activity, ViewGroup container) {
        // A full-screen draw does nothing while interstitials are disabled, so a failure task that
        // calls back in ends the round quietly.
        if (container == null && !interstitialAds.enabled) return;
        ArrayList<String> slots = new ArrayList<>();
        float total = 0f;
        for (Map.Entry<String, MyListItem> entry : itemMap.entrySet()) {
            String slot = entry.getKey();
            boolean banner = "BANNER".equals(entry.getValue().getParam("adDispType"));
            // A slot is a candidate only if it is not the backup 999 and its type fits the round
            // (BANNER with a container, any other type without one). It must also not have failed
            // this round, and its rate must be above 0.
            if ("999".equals(slot) || banner != (container != null) || isFailed(slot) || rate(slot) <= 0f) continue;
            slots.add(slot);
            total += rate(slot);
        }
        if (slots.isEmpty()) {
            nothingLeft(activity, container);
            return;
        }
        // With candidates rated 50, 30 and 20, total is 100. A draw of 0.65 gives pick 65, which
        // drops to 15 after the first and to -15 after the second, so the second is chosen. Each
        // slot wins with probability rate/total, whatever order the HashMap yields.
        float pick = random.nextFloat() * total;
        // The last candidate is the default in case float rounding leaves pick at or just above 0
        // after every subtraction.
        String chosen = slots.get(slots.size() - 1);
        for (String slot : slots) {
            pick -= rate(slot);
            if (pick < 0f) {
                chosen = slot;
                break;
            }
        }
        // Records that this round reached a network, which stops nothingLeft from falling back to
        // the backup later in the round.
        triedAny = true;
        // Slot keys must be numeric. register only creates them from ints, so every registered key
        // parses.
        load(Integer.parseInt(chosen), itemMap.get(chosen), activity, container);
    }

    /** No network left: a banner retries at the next refresh; a full-screen round ends. */
    private void nothingLeft(Activity activity, ViewGroup container) {
        // A banner round with nothing left keeps whatever banner is shown and tries again after
        // REFRESH_MS.
        if (container != null) {
            scheduleRefresh(activity, container);
            return;
        }
        MyListItem backup = itemMap.get("999");
        if (!triedAny && backup != null) {
            // ネットワーク未登録時はローカルのバックアップ広告
            interstitialAds.ad = backup.getParam("url");
            return;
        }
        if (openAdCallback != null) openAdCallback.onFailedToLoadAd();
    }

    private void scheduleRefresh(Activity activity, ViewGroup container) {
        // Replaces adParams, so the refresh reloads into the latest activity and container.
        adParams = new AdParams(activity, container);
        Runnable refresh = new Adprofit$2(this);
        // Stored statically, so a refresh scheduled by any instance supersedes the pending one of
        // another.
        pendingRunnable = refresh;
        handler.postDelayed(refresh, REFRESH_MS);
    }

    /** A network has loaded: a banner is swapped in, a full-screen view is kept until shown. */
    void loadedView(Activity activity, ViewGroup container, ViewGroup view) {
        // Without a container the view replaces any held full-screen ad, and nothing is swapped or
        // scheduled.
        if (container == null) {
            interstitialAds.ad = view;
            return;
        }
        // Posted to the UI thread, where view changes must happen.
        activity.runOnUiThread(new BannerSwapTask(this, container, view));
        // Every loaded banner schedules the next refresh one minute on.
        scheduleRefresh(activity, container);
        Runnable task = delayedTask;
        // Cleared before it runs, so it runs once, on the first loaded banner, even if it throws.
        delayedTask = null;
        if (task != null) task.run();
    }

    /** A full-screen load failed: the slot is marked and its task moves on to the next network. */
    private void failedFullScreen(int slot, Activity activity, Runnable task) {
        String key = String.valueOf(slot);
        // A second failure report for the same slot returns here, so each failure leads to at most
        // one further draw.
        if (isFailed(key)) return;
        setFailed(key);
        activity.runOnUiThread(task);
    }

    private AdRequest request() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (adActivityClass != null && extras != null) builder.addNetworkExtrasBundle(adActivityClass, extras);
        return builder.build();
    }

    private static int intParam(MyListItem item, String key) {
        String value = item.getParam(key);
        // A missing value reads as 0; a non-numeric value throws NumberFormatException.
        return value == null ? 0 : Integer.parseInt(value);
    }

    private void load(int slot, MyListItem item, Activity activity, ViewGroup container) {
        String type = item.getParam("adDispType");
        String id = item.getParam("id");
        int width = intParam(item, "width");
        int height = intParam(item, "height");
        // Dispatches on the network recorded by register. The display type and the container then
        // pick banner, interstitial or app-open loading.
        switch (item.getParam("network")) {
            case "admob":
                // OPENAD loads an app-open ad whatever the round's container; otherwise a null
                // container means an interstitial.
                if ("OPENAD".equals(type)) AppOpenAd.load(activity, id, request(), new Adprofit$25(slot, activity, this));
                else if (container == null) loadAdMobInterstitial(slot, id, activity);
                else loadAdMobBanner(slot, id, width, height, activity, container);
                break;
            case "dfp":
                loadDfp(id, width, height, activity, container);
                break;
            case "aps":
                // The app key and test mode are registered before the banner or interstitial loads
                // through an Ad Generation view with the stored location id.
                AdRegistration.getInstance(item.getParam("appKey"), activity);
                AdRegistration.enableTesting(Boolean.parseBoolean(item.getParam("test")));
                loadAdg(slot, id, width, height, activity, container);
                break;
            case "adg":
                loadAdg(slot, id, width, height, activity, container);
                break;
            case "fan":
                loadFan(slot, id, height, activity, container);
                break;
            case "five":
                loadFiveAd(slot, id, width, Boolean.parseBoolean(item.getParam("sound")), activity, container);
                break;
            case "imobile":
                loadImobile(id, activity, container);
                break;
            case "imobileNative":
                loadImobileNative(item, activity, container);
                break;
            case "belvevo":
                loadBelvevo(Boolean.parseBoolean(item.getParam("fullScreen")), id, activity, container);
                break;
            case "pangle":
                if ("OPENAD".equals(type)) PAGAppOpenAd.loadAd(id, new PAGAppOpenRequest(), new Adprofit$26(slot, activity, this));
                else loadPangleInterstitial(slot, id, activity);
                break;
            default:
                // Only the "web" network reaches here, loading the stored url into a WebView.
                loadWeb(String.valueOf(slot), item.getParam("url"), activity, container);
        }
    }

    private void addBanner(ViewGroup container, View view) {
        // Index 0 places the new view first, so it is drawn beneath the banner already shown until
        // the swap. A full-screen load has no container and adds nothing.
        if (container != null) container.addView(view, 0);
    }

    private void loadAdMobBanner(final int slot, String id, int width, int height, final Activity activity, final ViewGroup container) {
        final AdView adView = new AdView(activity);
        // AdMob sizes are in dp; width and height come from the registered item.
        adView.setAdSize(new AdSize(width, height));
        adView.setAdUnitId(id);
        adView.setOnPaidEventListener(new AdMobBannerPaidListener(adView, activity));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loadedView(activity, container, adView);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                activity.runOnUiThread(new BannerDestroyTask(Adprofit.this, slot, container, adView, activity));
            }
        });
        // Only slots 1, 24 and 65 are kept in bannerAds2. A view of another slot is added to the
        // container but is not in the generation.
        if (slot == 1) bannerAds2.adMobBanner1 = adView;
        if (slot == 24) bannerAds2.adMobBanner2 = adView;
        if (slot == 65) bannerAds2.adMobBanner3 = adView;
        addBanner(container, adView);
        // The listener and the bannerAds2 field are set before loading, so even an early callback
        // finds both.
        adView.loadAd(request());
    }

    private void loadAdMobInterstitial(final int slot, String id, final Activity activity) {
        InterstitialAd.load(activity, id, request(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // The paid-event listener is attached before the ad is stored for showing.
                ad.setOnPaidEventListener(new AdMobPaidEventListener(ad, activity));
                interstitialAds.ad = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // Slot 1 continues with AdMobInterstitialShowTask2, 24 with
                // AdMobInterstitialShowTask3, and any other slot, such as 65, with
                // AdMobInterstitialShowTask4.
                failedFullScreen(slot, activity, slot == 1 ? new AdMobInterstitialShowTask2(Adprofit.this, activity)
                        : slot == 24 ? new AdMobInterstitialShowTask3(Adprofit.this, activity)
                        : new AdMobInterstitialShowTask4(Adprofit.this, activity));
            }
        });
    }

    private void loadDfp(String id, int width, int height, final Activity activity, final ViewGroup container) {
        final AdManagerAdView adView = new AdManagerAdView(activity);
        // A width of 0 or less falls back to 320×50.
        adView.setAdSize(width > 0 ? new AdSize(width, height) : new AdSize(320, 50));
        adView.setAdUnitId(id);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loadedView(activity, container, adView);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // Banner failures go to AdManagerBannerDestroyTask. A full-screen failure marks
                // slot 7, the only slot loadDfpAd registers.
                if (container != null) activity.runOnUiThread(new AdManagerBannerDestroyTask(Adprofit.this, container, adView, activity));
                else failedFullScreen(7, activity, new DfpShowTask(Adprofit.this, activity));
            }
        });
        // Stored only in banner rounds; a full-screen view becomes interstitialAds.ad once loaded.
        if (container != null) bannerAds2.adManagerBanner1 = adView;
        addBanner(container, adView);
        adView.loadAd(request());
    }

    /** Ad Generation slots 45/76/77, and the APS slots 87/89 served through an Ad Generation view. */
    private void loadAdg(final int slot, String locationId, int width, int height, final Activity activity, final ViewGroup container) {
        final ADG adg = new ADG(activity);
        adg.setLocationId(locationId);
        // Exactly 300×250 uses the rectangle frame, and any other size the SP frame.
        adg.setAdFrameSize(width == 300 && height == 250 ? ADG.AdFrameSize.RECT : ADG.AdFrameSize.SP);
        adg.setEnableTestMode(adgTestMode);
        adg.setAdListener(new ADGListener() {
            @Override
            public void onReceiveAd() {
                loadedView(activity, container, adg);
            }

            @Override
            public void onFailedToReceiveAd() {
                adg.stop();
                if (container != null) {
                    // APS slots 87 and 89 use Adprofit$20, and all other slots use Adprofit$12.
                    activity.runOnUiThread(slot == 87 || slot == 89 ? new Adprofit$20(slot, activity, container, adg, Adprofit.this)
                            : new Adprofit$12(slot, activity, container, adg, Adprofit.this));
                    return;
                }
                Runnable next;
                // Slot 89 and any slot not listed continue with ApsInterstitialShowTask2.
                switch (slot) {
                    case 45: next = new AdGenerationShowTask1(Adprofit.this, activity); break;
                    case 76: next = new AdGenerationShowTask2(Adprofit.this, activity); break;
                    case 77: next = new AdGenerationShowTask3(Adprofit.this, activity); break;
                    case 87: next = new ApsInterstitialShowTask1(Adprofit.this, activity); break;
                    default: next = new ApsInterstitialShowTask2(Adprofit.this, activity);
                }
                failedFullScreen(slot, activity, next);
            }
        });
        if (container != null) {
            if (slot == 45) bannerAds2.adg45 = adg;
            if (slot == 76) bannerAds2.adg76 = adg;
            if (slot == 77) bannerAds2.adg77 = adg;
            if (slot == 87) bannerAds2.adg87 = adg;
            if (slot == 89) bannerAds2.adg89 = adg;
        }
        addBanner(container, adg);
        adg.start();
    }

    private void loadFan(final int slot, String id, int height, final Activity activity, final ViewGroup container) {
        // Only the height picks the size: 250 or more gives the 250-high rectangle, while 320×100
        // gives the 50-high banner. The width is not passed.
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, id,
                height >= 250 ? com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        com.facebook.ads.AdListener listener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                if (container != null) {
                    activity.runOnUiThread(new Adprofit$19(Adprofit.this, slot, container, adView, activity));
                    return;
                }
                // Slot 73 continues with FbShowTask1, 74 with FbShowTask2, and any other slot with
                // FbShowTask3.
                failedFullScreen(slot, activity, slot == 73 ? new FbShowTask1(Adprofit.this, activity)
                        : slot == 74 ? new FbShowTask2(Adprofit.this, activity) : new FbShowTask3(Adprofit.this, activity));
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                loadedView(activity, container, adView);
            }
        };
        if (container != null) {
            if (slot == 73) bannerAds2.facebook73 = adView;
            if (slot == 74) bannerAds2.facebook74 = adView;
            if (slot == 75) bannerAds2.facebook75 = adView;
        }
        addBanner(container, adView);
        // The listener travels in the load config built from the view itself.
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(listener).build());
    }

    private void loadFiveAd(final int slot, String slotId, int width, boolean sound, final Activity activity, final ViewGroup container) {
        // The layout is built from the slot id and width alone.
        final EvriVikCustomLayout five = new EvriVikCustomLayout(activity, slotId, width);
        five.enableSound(sound);
        five.setLoadListener(new EvriVikLoadListener() {
            @Override
            public void onEvriVikAdLoad(EvriVikInterface ad) {
                loadedView(activity, container, five);
            }

            @Override
            public void onEvriVikAdLoadError(EvriVikInterface ad, int errorCode) {
                if (container != null) {
                    activity.runOnUiThread(new Adprofit$15(Adprofit.this, slot, container, five, activity));
                    return;
                }
                // Slot 68 continues with FiveShowTask1, 101 with FiveShowTask2, and any other slot
                // with FiveShowTask3.
                failedFullScreen(slot, activity, slot == 68 ? new FiveShowTask1(Adprofit.this, activity)
                        : slot == 101 ? new FiveShowTask2(Adprofit.this, activity) : new FiveShowTask3(Adprofit.this, activity));
            }
        });
        if (container != null) {
            if (slot == 68) bannerAds2.five68 = five;
            if (slot == 101) bannerAds2.five101 = five;
            if (slot == 112) bannerAds2.five112 = five;
        }
        addBanner(container, five);
        five.loadAdAsync();
    }

    private void loadImobile(String spotId, final Activity activity, final ViewGroup container) {
        final MyImobileView view = new MyImobileView(activity);
        view.imobileAdId = spotId;
        // The frame is stored and added before the request, since the request receives it as an
        // argument.
        if (container != null) bannerAds2.adUnitId = view;
        addBanner(container, view);
        d_2.j_2.b(activity, spotId, new e() {
            @Override
            public void onAdShowCompleted() {
                // The completion of showing counts as this slot's load.
                loadedView(activity, container, view);
            }

            @Override
            public void onFailed(a_2 reason) {
                // A full-screen failure marks slot 12, the slot loadImobileAd registers, and
                // continues with AdXShowTask.
                if (container != null) activity.runOnUiThread(new ImobileDestroyTask(Adprofit.this, container, view, activity));
                else failedFullScreen(12, activity, new AdXShowTask(Adprofit.this, activity));
            }
        }, false, view, new b(), new g0.a_2(0), Boolean.FALSE, false, 1.0f);
    }

    /** An i-mobile native ad in the named layout: its image goes to the view tagged "adImage". */
    private void loadImobileNative(MyListItem item, final Activity activity, final ViewGroup container) {
        // The layout param must name a layout resource of the app's own package.
        int layoutId = activity.getResources().getIdentifier(item.getParam("layout"), "layout", activity.getPackageName());
        // Inflated without attaching, so addBanner decides where the view goes.
        final ViewGroup view = (ViewGroup) LayoutInflater.from(activity).inflate(layoutId, container, false);
        String background = item.getParam("background");
        // Color.parseColor takes strings such as "#FFFFFF"; a value it cannot parse throws
        // IllegalArgumentException.
        if (background != null) view.setBackgroundColor(Color.parseColor(background));
        // Each colour param is applied to the view carrying the same tag, and only when that view
        // is a TextView.
        for (String tag : new String[] {"adTitle", "adDescription", "adPrText"}) {
            View text = view.findViewWithTag(tag);
            if (text instanceof TextView && item.getParam(tag) != null) ((TextView) text).setTextColor(Color.parseColor(item.getParam(tag)));
        }
        // Stored without checking the container; the item's type is always BANNER, so only banner
        // rounds reach here.
        bannerAds2.imobileNative = view;
        addBanner(container, view);
        d_2.j_2.d(activity, item.getParam("id"), new ImobileNativeImageListener(view) {
            @Override
            public void onAdReadyCompleted() {
                loadedView(activity, container, view);
            }

            @Override
            public void onFailed(a_2 reason) {
                // Every failure goes to Adprofit$14, since only banner rounds load this slot.
                activity.runOnUiThread(new Adprofit$14(activity, container, view, Adprofit.this));
            }
        });
    }

    /** A Belvevo (Zucks) banner; with no container its full-screen banner, kept until shown. */
    private void loadBelvevo(final boolean fullScreen, String frameId, final Activity activity, final ViewGroup container) {
        // A full-screen round uses the full-screen banner and never touches bannerAds2.
        if (container == null) {
            new AdFullscreenBanner(activity, frameId, new AdFullscreenBanner.Listener() {
                @Override
                public void onReceiveAd(AdFullscreenBanner banner) {
                    // The null container keeps the banner as interstitialAds.ad, which
                    // showInterstitialIfReady shows through showFullScreen.
                    loadedView(activity, null, banner);
                }

                @Override
                public void onFailure(AdFullscreenBanner banner, Exception e) {
                    // Marks slot 50; the registered fullScreen flag picks BelvevoFullShowTask or
                    // BelvevoShowTask.
                    failedFullScreen(50, activity, fullScreen ? new BelvevoFullShowTask(Adprofit.this, activity) : new BelvevoShowTask(Adprofit.this, activity));
                }
            }).load();
            return;
        }
        AdBanner banner = new AdBanner(activity, frameId, new AdBanner.Listener() {
            @Override
            public void onReceiveAd(AdBanner banner) {
                loadedView(activity, container, banner);
            }

            @Override
            public void onFailure(AdBanner banner, Exception e) {
                activity.runOnUiThread(new Adprofit$13(Adprofit.this, container, banner, activity));
            }
        });
        bannerAds2.belvevo = banner;
        addBanner(container, banner);
        banner.load();
    }

    private void loadPangleInterstitial(final int slot, String slotId, final Activity activity) {
        PAGInterstitialAd.loadAd(slotId, new PAGInterstitialRequest(), new PAGInterstitialAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                // Slot 63 continues with Adprofit$16, 96 with Adprofit$17, and any other slot with
                // Adprofit$18.
                failedFullScreen(slot, activity, slot == 63 ? new Adprofit$16(Adprofit.this, activity)
                        : slot == 96 ? new Adprofit$17(Adprofit.this, activity) : new Adprofit$18(Adprofit.this, activity));
            }

            @Override
            public void onAdLoaded(PAGInterstitialAd interstitialAd) {
                // Held for showInterstitialIfReady, replacing any earlier full-screen ad.
                interstitialAds.ad = interstitialAd;
            }
        });
    }

    private void loadWeb(String slot, String url, Activity activity, ViewGroup container) {
        WebView webView = new WebView(activity);
        // The client gets the slot, so only its first finish or error is reported, and only for
        // this slot.
        AdprofitNormalWebViewClient client = new AdprofitNormalWebViewClient(this, slot, activity, container);
        webView.setWebViewClient(client);
        webView.setWebChromeClient(new Adprofit$10(this, client, url, activity));
        webView.getSettings().setJavaScriptEnabled(true);
        // Kept in bannerAds2 so resetAds can destroy the view while its page is still loading.
        bannerAds2.webView = webView;
        addBanner(container, webView);
        webView.loadUrl(url);
        // Adprofit$11 runs after WEB_TIMEOUT_MS with the same client and view.
        handler.postDelayed(new Adprofit$11(this, client, webView, url), WEB_TIMEOUT_MS);
    }

    // ---- 表示 ----

    public void disableInterstitial() {
        // Takes effect on the next draw; an ad already held can still be shown.
        interstitialAds.enabled = false;
    }

    public void enableInterstitial() {
        interstitialAds.enabled = true;
    }

    public boolean hasLoadedInterstitial() {
        // Any held kind counts: an SDK interstitial, a banner view or the backup URL.
        return interstitialAds.ad != null;
    }

    /** Shows the loaded interstitial; false when none has loaded. */
    public boolean showInterstitialIfReady(Activity activity) {
        Object ad = interstitialAds.ad;
        if (ad == null) return false;
        // Cleared before showing, so a second call returns false until another ad loads.
        interstitialAds.ad = null;
        // The callback is set before show, so opened and closed fire for this display; a failure
        // to show also counts as closed.
        if (ad instanceof InterstitialAd) {
            ((InterstitialAd) ad).setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    opened();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    closed();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    closed();
                }
            });
            ((InterstitialAd) ad).show(activity);
        } else if (ad instanceof PAGInterstitialAd) {
            ((PAGInterstitialAd) ad).setAdInteractionListener(new PAGInterstitialAdInteractionListener() {
                @Override
                public void onAdShowed() {
                    opened();
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdDismissed() {
                    closed();
                }
            });
            ((PAGInterstitialAd) ad).show(activity);
        } else if (ad instanceof String) {
            // The backup URL gets a new WebView shown full screen, which is destroyed when the
            // dialog is dismissed.
            WebView webView = new WebView(activity);
            webView.loadUrl((String) ad);
            showFullScreen(activity, webView);
        } else {
            // Any other object is a loaded banner view, shown full screen.
            showFullScreen(activity, (View) ad);
        }
        return true;
    }

    /** A banner view or the backup page shown full screen, with a close button. */
    private void showFullScreen(Activity activity, final View content) {
        // The full-screen no-title theme covers the activity. The content fills the frame, and the
        // close button is added after it, so it sits on top at the top end.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        Button close = new Button(activity);
        close.setText("×");
        close.setOnClickListener(v -> dialog.dismiss());
        frame.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(frame);
        // opened runs only once the dialog is actually shown.
        dialog.setOnShowListener(d -> opened());
        dialog.setOnDismissListener(d -> {
            // The shown view is released before the close callbacks run.
            destroyView(content);
            closed();
        });
        dialog.show();
    }

    private void opened() {
        // Fields are read into locals first, so a callback that changes them does not change what
        // runs next. openCallback runs before onCompleteAd.
        Runnable open = openCallback, complete = onCompleteAd;
        if (open != null) open.run();
        if (complete != null) complete.run();
    }

    private void closed() {
        // Same order on close: closeCallback runs before onAfterLoadTask.
        Runnable close = closeCallback, after = onAfterLoadTask;
        if (close != null) close.run();
        if (after != null) after.run();
    }

    /** Shows the loaded app-open ad; with none, the sequence completes at once. */
    public void showAppOpenAd(Activity activity) {
        AppOpenAds ads = appOpenAds;
        // AdMob is preferred in slot order 1, 2, 3, and any AdMob ad comes before any Pangle ad.
        AppOpenAd admob = ads.admobAppOpen1 != null ? ads.admobAppOpen1 : ads.admobAppOpen2 != null ? ads.admobAppOpen2 : ads.admobAppOpen3;
        PAGAppOpenAd pangle = ads.pangleAppOpen1 != null ? ads.pangleAppOpen1 : ads.pangleAppOpen2 != null ? ads.pangleAppOpen2 : ads.pangleAppOpen3;
        if (admob != null) admob.show(activity);
        else if (pangle != null) pangle.show(activity);
        else if (openAdCallback != null) openAdCallback.onComplete();
    }

    // ---- 解放 ----

    private static void destroyView(View view) {
        // The checks are independent, so a view matching several types gets each release.
        if (view instanceof com.google.android.gms.ads.BaseAdView) ((com.google.android.gms.ads.BaseAdView) view).destroy();
        if (view instanceof com.facebook.ads.AdView) ((com.facebook.ads.AdView) view).destroy();
        if (view instanceof ADG) {
            ((ADG) view).stop();
            ((ADG) view).setAdListener(null);
        }
        if (view instanceof AdBanner) ((AdBanner) view).destroy();
        // EvriVik views only lose their load listener here.
        if (view instanceof EvriVikInterface) ((EvriVikInterface) view).setLoadListener(null);
        if (view instanceof WebView) ((WebView) view).destroy();
    }

    /** Removes and releases the views of an old banner generation, all but keep. */
    public static void removeBanners(ViewGroup container, BannerAds old, ViewGroup keep) {
        // views() includes nulls, which are skipped along with keep.
        for (View view : old.views()) {
            if (view == null || view == keep) continue;
            // With a null container each view is removed from its own parent, if any; a view with
            // no parent is only destroyed.
            ViewParent parent = container != null ? container : view.getParent();
            if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(view);
            destroyView(view);
        }
    }

    /** Stops the refresh and drops every banner and loaded ad of this instance. */
    public void resetAds() {
        // Only a refresh owned by this instance is cancelled; another instance's pending refresh
        // and adShowing are left alone.
        if (pendingRunnable instanceof Adprofit$2 && ((Adprofit$2) pendingRunnable).adprofit == this) {
            handler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
            adShowing = false;
        }
        // Both generations are removed from their parents and destroyed, then replaced by empty
        // ones.
        removeBanners(null, bannerAds, null);
        removeBanners(null, bannerAds2, null);
        bannerAds = new BannerAds();
        bannerAds2 = new BannerAds();
        // App-open ads are only dereferenced, and any held interstitial is dropped without being
        // shown.
        AppOpenAds.releaseAds(appOpenAds);
        interstitialAds.ad = null;
        adParams = null;
        // Flags are cleared too, so the next round starts with every slot eligible;
        // interstitialAds.enabled keeps its value.
        resetFlags();
    }
}

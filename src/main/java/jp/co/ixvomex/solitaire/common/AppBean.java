/*
 * Acts as the application object: it builds one shared sound-effect player on first use and plays
 * named effects at the game's volume. It also decides whether to show an app-open ad each time the
 * whole process returns to the foreground. onCreate registers the instance with the process
 * lifecycle, so each ON_START reaches onMoveToForeground, which shows the banner and hands a
 * completion runnable to runAfterOpenAd. The adLoading, adTimedOut and openAd fields carry one
 * pending ad's state between the load callbacks and the timeout.
 */
package jp.co.ixvomex.solitaire.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import java.util.Date;
import java.util.HashMap;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.activities.MyBaseActivity;
import jp.co.ixvomex.solitaire.activities.SplashActivity;
import jp.co.ixvomex.solitaire.ad.Ad;
import jp.co.ixvomex.solitaire.cardgame.DatabaseManager;
import jp.co.ixvomex.solitaire.manager.SoundEffectController;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class AppBean extends MultiDexApplication implements LifecycleObserver {
    /**
     * Volatile so the double-checked null test in getSoundEffects sees the reference written by
     * another thread.
     */
    static public volatile SoundEffectController soundEffects = null;
    /**
     * Builds the controller once, inside a lock on SoundEffectController.class, and loads all
     * twelve effects under their string keys; it reads MyHelpers.currentActivity, so an activity
     * must be current on the first call.
     */
    public static SoundEffectController getSoundEffects() {
        if (soundEffects == null) {
            synchronized (SoundEffectController.class) {
                if (soundEffects == null) {
                    Context context = MyHelpers.currentActivity.getApplicationContext();
                    SoundEffectController controller = new SoundEffectController();
                    controller.context = context;
                    controller.soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                    controller.soundIds = new HashMap();
                    soundEffects = controller;

                    SoundEffectController se = soundEffects;
                    se.loadSound(R.raw.se_ok_l, "se_ok_l");
                    se.loadSound(R.raw.se_ok_s, "se_ok_s");
                    se.loadSound(R.raw.se_move, "se_move");
                    se.loadSound(R.raw.se_put_s, "se_put_s");
                    se.loadSound(R.raw.se_put_l, "se_put_l");
                    se.loadSound(R.raw.se_clear, "se_clear");
                    se.loadSound(R.raw.se_over, "se_over");
                    se.loadSound(R.raw.se_undo, "se_undo");
                    se.loadSound(R.raw.se_cancel, "se_cancel");
                    se.loadSound(R.raw.se_stockopen, "se_stockopen");
                    se.loadSound(R.raw.se_back, "se_back");
                    se.loadSound(R.raw.se_hint, "se_hint");
                }
            }
        }
        return soundEffects;
    }
    /**
     * Returns 0 without playing when sound is off, the effect volume is 0 or the key was never
     * loaded; otherwise returns the SoundPool.play result, a stream id that is 0 when playback
     * fails.
     */
    public static int playSound(String key) {
        GameOptions options = GameOptions.INSTANCE;
        if (! options.soundOn) return 0;
        if (options.volumeSE == 0) return 0;

        SoundEffectController se = getSoundEffects();
        Integer soundId = (Integer) se.soundIds.get(key);
        if (soundId == null) return 0;

        Date date = new Date();
        int ret = 0;
        Context context = MyHelpers.currentActivity.getApplicationContext();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Volume is the music stream's fraction of its maximum times volumeSE as a percent: stream
        // 6 of 15 with volumeSE 50 gives 6 / 15 × 50 / 100 = 0.2 for both channels.
        float streamVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        streamVolume /= (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        streamVolume *= options.volumeSE;
        streamVolume /= 100.0F;
        float leftVolume = streamVolume;
        float rightVolume = streamVolume;
        int priority = 1;
        int loop = 0;
        float rate = 1.0F;
        ret = se.soundPool.play(soundId, leftVolume, rightVolume, priority, loop, rate);
        se.maxStreams = ret;

        return ret;
    }

    /**
     * Stays non-null from the start of a load until a callback resets and clears it; while it is
     * set, runAfterOpenAd does not start another ad.
     */
    public static Adprofit openAd = null;  // アプリ起動時の広告
    /**
     * adLoading covers a load until onAdLoaded or onFailedToLoadAd; adTimedOut is set if the
     * timeout fires first, so a late ad is discarded instead of shown.
     */
    public boolean adLoading = false;
    public boolean adTimedOut = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // With ProcessLifecycleOwner, ON_START fires when the app as a whole comes to the
        // foreground, not once for each activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        MyBaseActivity currentActivity = MyHelpers.currentActivity;
        if (currentActivity == null || currentActivity instanceof SplashActivity) return;

        // バナーの再表示
        if (currentActivity != null) currentActivity.setBannerVisible(true);
        // アプリ起動時の広告
        final Runnable done = new Runnable() {
            // Runs when the open-ad decision is finished and hides the banner on whichever
            // activity is current at that point.
            public void run() {
                Adprofit ad = AppBean.openAd;
                // バナーの再非表示
                if (MyHelpers.currentActivity != null) MyHelpers.currentActivity.setBannerVisible(false);
            }
        };

        runAfterOpenAd(MyHelpers.currentActivity, done);
    }

    /**
     * Runs runnable at once when there is no network, during the first-use flow, when
     * firstRegistTime is stored but is not positive or falls inside the first-hours window, on a
     * day rollover, while a load is pending, when an ad already exists or when Ad.ready is true.
     * Only otherwise does it start an ad, and then the callbacks or the timeout run runnable. It
     * reads MyHelpers.currentActivity, so an activity must be set.
     */
    public final void runAfterOpenAd(final MyBaseActivity activity, final Runnable runnable) {
        // ネットワーク未接続ならば即時完了
        ConnectivityManager cm = (ConnectivityManager) MyHelpers.currentActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        MyHelpers.NetworkStatus status = MyHelpers.NetworkStatus.NO_CONNECTION;
        if (netInfo != null && netInfo.isConnected()) {
            status = (netInfo.getType() == ConnectivityManager.TYPE_WIFI) ? MyHelpers.NetworkStatus.WIFI : MyHelpers.NetworkStatus.CARRIER;
        }
        if (status == MyHelpers.NetworkStatus.NO_CONNECTION) {
            runnable.run();
            return;
        }

        // 初回フロー中ならば広告表示せず完了
        long now = System.currentTimeMillis();
        SharedPreferences prefs = GameOptions.getPreferences();
        // The first-use flow and both early-period branches below only preload an ad for later,
        // then run the runnable straight away.
        if (prefs.getBoolean("firstFlow.uncompleted", false)) {
            Adprofit ad = Ad.createOpenAd();
            ad.preload(getApplicationContext(), null);
            runnable.run();
            return;
        }
        else if (prefs.contains("firstRegistTime")) {
            long t = 0;
            try {
                t = prefs.getLong("firstRegistTime", 0);
            }
            catch (java.lang.ClassCastException e) {
                // The time may have been saved as a float; getLong then throws, and the value is
                // read again as a float.
                t = (long) prefs.getFloat("firstRegistTime", 0);
            }
            if (t <= 0) {
                Adprofit ad = Ad.createOpenAd();
                ad.preload(getApplicationContext(), null);
                runnable.run();
                return;
            }

            long period = now - t;
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MyHelpers.currentActivity.getApplicationContext());
            // The window defaults to 24 hours and can be overridden by the openAdFirstHour string;
            // 24 hours gives 86,400 × 1000 = 86,400,000 ms, and a non-numeric string keeps 24.
            double hours = 24;
            try {
                if (pref.contains("openAdFirstHour")) {
                    hours = Double.valueOf(pref.getString("openAdFirstHour", "0"));
                }
            } catch (NumberFormatException e) {
                // デフォルト値を使用
            }
            long firstHour = (int) (hours * 60 * 60) * 1000;
            if (period <= firstHour) {
                // 初回利用後の既定時間内
                Adprofit ad = Ad.createOpenAd();
                ad.preload(getApplicationContext(), null);
                runnable.run();
                return;
            }
        }

        // 連続利用
        String continuitySince = GameUser.getInstance().currentDate;
        // currentDate changes only in GameUser.checkDailyStamp, so until that method has run for
        // today this branch runs the runnable with no ad.
        if (! DatabaseManager.getTodayKey().equals(continuitySince)) {
            // 0時をまたいだところなら広告を表示しない
            runnable.run();
        }
        else if (adLoading) {
            // 読み込み中
            runnable.run();
            return;
        } else if (openAd != null) {
            // 既に読み込み済み
            runnable.run();
            return;
        } else {
            if (Ad.ready) {
                runnable.run();
                return;
            }
            adLoading = true;
            adTimedOut = false;
            openAd = Ad.createOpenAd();
            openAd.openAdCallback = new Adprofit.AdprofitOpenAdCallback() {
                @Override
                public void onAdLoaded() {
                    // After the timeout has already run the runnable, the loaded ad is reset and
                    // dropped; otherwise it is shown, and onComplete later clears it and runs the
                    // runnable.
                    adLoading = false;
                    if (adTimedOut) {
                        // タイムアウト済みならば表示せず破棄する
                        openAd.resetAds();
                        openAd = null;
                        return;
                    }
                    openAd.showAppOpenAd(activity);
                }
                @Override
                public void onFailedToLoadAd() {
                    adLoading = false;
                    openAd.resetAds();
                    openAd = null;
                    runnable.run();
                }
                @Override
                public void onComplete() {
                    openAd.resetAds();
                    openAd = null;
                    runnable.run();
                }
            };
            openAd.onAdTapped(activity, null);
            // タイムアウト
            MyHelpers.mainHandler.postDelayed(new Runnable() {
                public void run() {
                    if (! adLoading) return;
                    adTimedOut = true;
                    runnable.run();
                }
            }, getOpenAdTimeout());
        }
    }

    /**
     * Converts the openAdTimeoutSec string from seconds to milliseconds, so "5" gives 5000; a
     * missing key or a non-numeric string keeps 3 s, which is 3000 ms.
     */
    private int getOpenAdTimeout() {
        int value = 3;                          // default timeout 3sec
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MyHelpers.currentActivity.getApplicationContext());
        try {
            if (pref.contains("openAdTimeoutSec")) {
                 value = Integer.valueOf(pref.getString("openAdTimeoutSec", "0"));
            }
        } catch (NumberFormatException e) {
            // デフォルト値を使用
        }
        return value * 1000;
    }
}

/*
 * Base activity that tracks the current activity, its resumed and paused state and the time it
 * went to the background, and manages one banner ad shared by its subclasses. onCreate records the
 * activity in MyHelpers.currentActivity, starts a Play services task, and schedules ad SDK setup
 * 100 ms later, guarded so it runs once per process and then sets TopActivity.adSdkStarted.
 * onStartAd waits on that flag by retrying every second, then reuses the static myAdprofit and
 * adLayout, moving the layout into this activity's l_ad container. onPause stamps backgroundTime
 * and pauses the ad; onCreate and onRestart call onReturnToForeground, which checks that stamp.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdRegistration;
import com.applovin.impl.sdk.b0_2;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.internal.playcore_age_signals.zzo;
import com.google.android.gms.internal.playcore_age_signals.zzr;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import j8.e;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.ad.Ad;
import jp.co.ixvomex.solitaire.ad.MyAdprofit;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.manager.SendGame;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyNotificationCenter;

import x6.d_2;
import x6.f_2;

public class MyBaseActivity extends Activity implements MyHelpers.ActiveCheckIF {

    /**
     * Per-activity flag, false by default, so each new activity shows the banner until
     * setBannerVisible(false) is called on it.
     */
    public boolean adHidden = false;

    /**
     * The first call builds the ad holder and layout and loads through onAdTapped; later calls
     * move the same layout into this activity and either reload or cancel the pending pause. It
     * touches views, so it runs on the main thread, where its own retries are also posted.
     */
    public void onStartAd()
    {
        // Until the setup posted in onCreate has run, re-post this method every 1000 ms; there is
        // no retry limit.
        if (!TopActivity.adSdkStarted) {
            Handler handler = MyHelpers.mainHandler;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() { onStartAd(); }
            }, 1000);
            return;
        }
        if (adHidden) return;
        // myAdprofit is static, so the holder is built once and then shared by later activities.
        if (myAdprofit == null) {
            Adprofit adprofit = Ad.createBaseBannerAd();
            MyAdprofit created = new MyAdprofit();
            created.adprofit = adprofit;
            myAdprofit = created;
        }
        // The layout must contain an l_ad view; adContainer keeps it for this activity until
        // onDestroy clears it.
        ViewGroup container = findViewById(R.id.l_ad);
        adContainer = container;
        // adLayout is static and outlives this activity, so it is built on the application context
        // rather than the activity.
        if (adLayout == null) {
            Context context = MyHelpers.currentActivity.getApplicationContext();
            FrameLayout layout = new FrameLayout(context);
            FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);
            layout.setBackgroundColor(Color.TRANSPARENT);
            container.addView(layout, parms);
            adLayout = layout;

            myAdprofit.adprofit.onAdTapped(this, layout);
        } else {
            // A view can have only one parent, and the layout may still sit in an earlier
            // activity's container, so it is detached before being added here.
            if (adLayout.getParent() != null) {
                ((ViewGroup)adLayout.getParent()).removeView(adLayout);
            }
            container.addView(adLayout);

            // Reload if the delayed pause already fired, otherwise cancel the pending pause
            MyAdprofit current = myAdprofit;
            if (current.pauseFired) {
                current.pauseFired = false;
                current.resumed = true;
                current.adprofit.onAdTapped(this, adLayout);
            } else {
                current.resumed = true;
                MyHelpers.mainHandler.removeCallbacks(current.pendingPause);
                current.pendingPause = null;
            }

            // Per-child refresh: a MyImobileView child is requested again with its stored
            // imobileAdId, and an AdView whose mediation adapter has the named class triggers a
            // full reload through onAdTapped.
            if (adLayout.getChildCount() > 0) {
                View child = adLayout.getChildAt(0);
                if (child instanceof Adprofit.MyImobileView) {
                    Adprofit.MyImobileView adView = (Adprofit.MyImobileView)child;
                    jp.co.imobile.sdkads.android.d_2.j_2.b(this, adView.imobileAdId,
                            null, false, adView,
                            new jp.co.imobile.sdkads.android.b(), new g0.a_2(0), Boolean.FALSE, false, 1.0f);
                }
                if (child instanceof AdView) {
                    AdView adView = (AdView)child;
                    ResponseInfo info = adView.getResponseInfo();
                    if (info != null) {
                        String name = info.getMediationAdapterClassName();
                        if ("com.amazon.admob_adapter.APSAdMobCustomBannerSingleEvent".equals(name)) {
                            myAdprofit.adprofit.onAdTapped(this, adLayout);
                        }
                    }
                }
            }
        }
    }

    /**
     * One banner layout for the whole process, moved between activities by onStartAd.
     */
    public static FrameLayout adLayout;
    public ViewGroup adContainer;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * True only while resumed and neither destroyed nor finishing, so callbacks that check it skip
     * work for a screen that is going away.
     */
    @Override
    public final boolean isActive() {
        return resumed && !isDestroyed() && !isFinishing();
    }

    /**
     * Set true in onResume and false in onPause, so it is the opposite of paused once either has
     * run; before that both are false.
     */
    public boolean resumed;
    /**
     * true between onPause and onResume.
     */
    public boolean paused;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so any code reached from here already sees this activity as
        // current.
        MyHelpers.currentActivity = this;

        onReturnToForeground();

        super.onCreate(savedInstanceState);


        // requestWindowFeature must come before setContentView, which subclasses call after
        // super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        SendGame.loadPendingMails();

        if (GameOptions.INSTANCE.soundOn) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }

        // Three outcomes: a failed task with code -2 when client.b_3 is null, -6 on old Play
        // services, otherwise the task completed through the service call; only success gets a
        // listener.
        f_2 client = new f_2(this);
        e params = new e();
        zzo service = client.b_3;
        Task task;
        if (service != null) {
            // Fails with -6 when the installed Play services version is too old
            if (zzr.zza(this) < 82380000) {
                Object[] args = {-6};
                f_2.c.zza("onError(%d)", args);
                task = Tasks.forException(new x6.a_2(-6));
            } else {
                TaskCompletionSource source = new TaskCompletionSource<>();
                service.zzt(new d_2(client, source, source, params), source);
                task = source.getTask();
            }
        } else {
            Object[] args = {-2};
            f_2.c.zza("onError(%d)", args);
            task = Tasks.forException(new x6.a_2(-2));
        }
        task.addOnSuccessListener(new b0_2(28));


        // The flag is checked again inside the Runnable, so two activities created within 100 ms
        // do not both run the setup.
        if (!TopActivity.adSdkStarted) {
            Handler handler = MyHelpers.mainHandler;


            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (TopActivity.adSdkStarted) return;
                    // The flag is set before any SDK call, which releases waiting onStartAd
                    // retries on their next tick.
                    TopActivity.adSdkStarted = true;

                    {
                        Adprofit adprofit = Ad.createInterstitialAd();
                        adprofit.loadConfig(MyBaseActivity.this, null);
                        Adprofit.initAdGenerationSdk(MyBaseActivity.this.getApplicationContext(), "YOUR_AD_ID", false);
                        Adprofit.initPangleSdk(MyBaseActivity.this.getApplicationContext());
                        Adprofit.initFacebookAudience(MyBaseActivity.this.getApplicationContext());
                        AdRegistration.getInstance("YOUR_AMAZON_APP_KEY", MyBaseActivity.this.getApplicationContext());
                        AdRegistration.enableTesting(false);
                        AdRegistration.enableLogging(false);
                        Adprofit.initAdMob2(MyBaseActivity.this);
                    }
                }
            }, 100);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestart()
    {
        // onRestart follows onStop, so returning to this activity from the background also checks
        // the 5 s threshold.
        MyHelpers.currentActivity = this;

        onReturnToForeground();

        super.onRestart();
    }

    @Override
    public void onResume() {
        MyHelpers.currentActivity = this;
        super.onResume();
        resumed = true;
        paused = false;
        // Applied on every resume, so a change to the orientation option made on another screen
        // takes effect here.
        applyDeviceOrientation();

        GameUser u = GameUser.getInstance();

        SharedPreferences pref = GameOptions.getPreferences();
        // Runs only while both flags are true; once firstFlow.enabled is cleared below, this block
        // never runs again.
        if (pref.getBoolean("firstUser", false)
                && pref.getBoolean("firstFlow.enabled", false)
        ) {
            long regtime;
            // firstRegistTime may be stored as a float, in which case getLong throws
            // ClassCastException and the value is read as a float instead.
            try {
                regtime = pref.getLong("firstRegistTime", 0);
            } catch (ClassCastException ex) {
                regtime = (long)pref.getFloat("firstRegistTime", 0);
            }
            long time = System.currentTimeMillis();
            // 86400000 ms is 24 h: registered at 1,000 and resumed at 86,401,001 gives 86,400,001,
            // so the flow ends; a stored 0 means unset and never ends it.
            if (regtime > 0 && time - regtime > 86400000l ) {
                MyHelpers.sendFirebaseEvent("K1st2_next");
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("firstFlow.enabled", false);
                editor.putBoolean("firstFlow.K1st2_next", true);
                // the first-use flow has ended: the app-open ad shows from now on
                editor.putBoolean("firstFlow.uncompleted", false);
                // commit writes synchronously, so the flags are stored before onResume returns.
                editor.commit();
            }
        }
    }

    @Override
    public void onPause() {
        // Read by onReturnToForeground in whichever activity comes next, including the next screen
        // when moving within the app.
        backgroundTime = System.currentTimeMillis();
        // myAdprofit is static, so this pauses the shared banner whichever activity attached it.
        if (myAdprofit != null) {
            myAdprofit.onPause();
        }
        resumed = false;
        paused = true;
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Receivers registered for this activity are removed before teardown so dispatches no
        // longer reach it.
        MyNotificationCenter.instance.removeReceivers(this);

        adContainer = null;
        super.onDestroy();

        View rootView = getWindow().getDecorView();
        MyHelpers.recycleView(rootView);
    }


    public static MyAdprofit myAdprofit;

    /**
     * 0 means no pending background period; onReturnToForeground sets it back to 0 after
     * dispatching.
     */
    public static long backgroundTime;

    // Notifies foreground entry when the app was in the background for more than 5 seconds
    public static void onReturnToForeground() {
        long timetick = System.currentTimeMillis();
        // Paused at 10,000 and back at 16,000 gives 6,000 > 5,000, so the event fires once and the
        // stamp resets; back at 14,000 gives 4,000, nothing fires and the stamp stays.
        if (backgroundTime > 0 && (timetick - backgroundTime) > 5000L) {
            backgroundTime = 0;
            MyNotificationCenter.instance.dispatch("applicationWillEnterForeground");
        }
    }

    /**
     * With "Rotate with the device" on (deviceOrientation 0) the screen follows the device; off (1)
     * it keeps the orientation it has.
     */
    public final void applyDeviceOrientation() {
        setRequestedOrientation(GameOptions.INSTANCE.deviceOrientation == 0
                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    /**
     * Static and takes a Configuration orientation constant; OptionSubActivity calls it on create
     * and on each configuration change.
     */
    public static void updateOrientation(int orientation) {
        // In landscape on a narrow screen, the status bar is always hidden. Otherwise the user
        // option decides.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && !MyHelpers.isWideScreen()) {
            MyHelpers.setStatusBarShown(false);
        } else {
            MyHelpers.setStatusBarShown(!GameOptions.INSTANCE.noStatusbar);
        }
    }

    /**
     * The flag changes at once on the calling thread, while the view update is posted to the UI
     * thread.
     */
    public final void setBannerVisible(final boolean visible) {
        // This stores the inverse of the requested visibility in adHidden, so hiding the banner
        // makes onStartAd return early.
        adHidden = !visible;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only when that view exists: in landscape it gets a different 1 dp line
                // background than in portrait, and hiding clears the background with 0.
                View adContainer = findViewById(2131362567);
                if (adContainer != null) {
                    adContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
                    if (visible) {
                        int res = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                                R.drawable.common_line_1dp :
                                R.drawable.tabbar_top_line_1dp;
                        adContainer.setBackgroundResource(res);
                    } else {
                        adContainer.setBackgroundResource(0);
                    }
                }
            }
        });
    }

    /**
     * Takes a View so it can act as a click handler; plays the back sound, then finishes this
     * activity.
     */
    public void onClickBack(View view) {
        AppBean.playSound("se_back");
        finish();
    }
}

/*
 * Runs one of many deferred calls chosen by a mode, with up to four arguments held as plain
 * Objects and cast inside the branch that uses them. Most branches forward to a static helper of a
 * media or ad SDK class. A few carry their own logic: mode 20 reports a signal collection error,
 * mode 21 opens a report URL and swaps fresh ad HTML into live containers, and mode 27 posts a
 * body over HTTPS. The default branch loads the first loadable ad candidate or reports why none
 * could be loaded. Each caller must supply arguments whose types and positions match its mode's
 * casts, or run() throws ClassCastException.
 */
package androidx.media3.exoplayer.source;

import app.ads.util.AdBridge;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.adview.AppLovinFullscreenAdViewObserver;
import com.applovin.impl.d2;
import com.applovin.impl.e2_2;
import com.applovin.impl.f1;
import com.applovin.impl.k0;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.impl.n2_2;
import com.applovin.impl.r1_2;
import com.applovin.impl.sdk.EventServiceImpl;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.applovin.impl.t2_2;
import com.applovin.sdk.AppLovinAd;
import com.five_corp.ad.AdReportDialogActivity;
import com.google.ads.mediation.line.LineMediationAdapter$collectSignals$1;
import com.google.ads.mediation.mintegral.MintegralMediationAdapter;
import com.google.android.exoplayer2.ui.g0_2;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.ump.FormError;
import com.inmobi.commons.core.configs.AdConfig;
import com.inmobi.media.C8;
import com.inmobi.media.F5;
import com.inmobi.media.e7_2;
import com.inmobi.media.l7_2;
import com.inmobi.media.rf;
import com.inmobi.media.sf;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.ironsource.Ea;
import com.ironsource.K2;
import com.ironsource.adapters.ironsource.nativeAd.IronSourceNativeAdAdapter;
import com.ironsource.h3;
import com.ironsource.je;
import com.ironsource.le;
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdSmashListener;
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.re;
import com.mbridge.msdk.MBridgeSDK;
import com.vungle.ads.internal.downloader.p_2;
import com.vungle.ads.internal.o1;

import retry.RetryPolicy;

import markup.AdHtmlLoader;
import markup.AdMarkupHolder;

import app.evrivik.LineSignalCollector;
import app.evrivik.SignalProvider;

import hub.AdInstanceList;

import check.AdCheckErrorType;
import check.AdCheckResult;
import check.AdLoadabilityChecker;
import check.AdPresenter;
import check.AdRenderTask;
import check.AdRenderer;

import selection.AdInstanceSelection;

import request.AdRequestResult;

import candidate.AdCandidate;

import selector.AdSelectionCallback;
import selector.AdSelectionManager;

import ad.view.AdContainerView;
import ad.view.AdWebViewClient;

import report.ErrorReport;

import slot.AdSelectionContext;

import fullscreen.AdWebViewHolder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import kotlin.Lazy;

import org.json.JSONObject;

public final class l_2 implements Runnable {
    /**
     * Four positional arguments. Their types depend entirely on the mode.
     */
    public final Object b;
    public final Object c;
    public final Object d;
    public final Object e;
    // Selects which deferred call run() makes.
    public final int a;

    public l_2(int i, Object first, Object second, Object third, Object fourth) {
        this.a = i;
        this.b = first;
        this.c = second;
        this.d = third;
        this.e = fourth;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Copies the fields into locals once, so each branch can cast them to what its call needs.
        Object third = this.d;
        Object fourth = this.e;
        Object first = this.b;
        Object second = this.c;
        switch (this.a) {
            case 0:
                // Mode 0 is the only media event branch: it takes a dispatcher, a listener, a
                // period id and media load data.
                MediaSourceEventListener.EventDispatcher.b((MediaSourceEventListener.EventDispatcher) first, (MediaSourceEventListener) second, (MediaSource.MediaPeriodId) third, (MediaLoadData) fourth);
                return;
            case 1: {
                // Initialises the SDK instance held in a static field of the mediation adapter,
                // using the config map in second. The context and the completion callback are
                // wrapped in an AdBridge built with mode 3, which is passed as the init call's
                // third argument.
                MBridgeSDK sdk = MintegralMediationAdapter.d;
                InitializationCompleteCallback callback = (InitializationCompleteCallback) fourth;
                Context context = (Context) third;
                sdk.init((Map) second, context, new AdBridge(3, context, callback));
                return;
            }
            case 2:
                // Modes 2 to 19, 22 to 26 and 28 cast the four arguments and pass them to a static
                // helper of the named class. They pass them in field order, except modes 8 and 9.
                e2_2.b((e2_2) first, (String) second, (d2) third, (JSONObject) fourth);
                return;
            case 3:
                f1.c((f1) first, (com.applovin.impl.adview.a_2) second, (Activity) third, (Uri) fourth);
                return;
            case 4:
                f1.d((f1) first, (AppLovinNativeAdImpl) second, (Activity) third, (Uri) fourth);
                return;
            case 5:
                com.applovin.impl.j.a((com.applovin.impl.j) first, (com.applovin.impl.j.b) second, (String) third, (String) fourth);
                return;
            case 6:
                MaxFullscreenAdImpl.p((MaxFullscreenAdImpl) first, (Activity) second, (Context) third, (com.applovin.impl.i_2) fourth);
                return;
            case 7:
                MaxFullscreenAdImpl.d((MaxFullscreenAdImpl) first, (String) second, (String) third, (Activity) fourth);
                return;
            case 8:
                // The arguments are reordered here: third and fourth come before second, which
                // must be the ViewGroup.
                n2_2.c((n2_2) first, (Activity) third, (AppLovinFullscreenAdViewObserver) fourth, (ViewGroup) second);
                return;
            case 9:
                // The call order differs from the field order: third and fourth lead, then first
                // and second.
                com.applovin.impl.privacy.cmp.a_2.d((k0) third, (com.applovin.impl.privacy.cmp.a_2.a_3) fourth, (com.applovin.impl.privacy.cmp.a_2) first, (FormError) second);
                return;
            case 10:
                r1_2.e((r1_2) first, (String) second, (String) third, (Throwable) fourth);
                return;
            case 11:
                EventServiceImpl.b((EventServiceImpl) first, (String) second, (Map) third, (Map) fourth);
                return;
            case 12:
                com.applovin.impl.sdk.c_2.b((com.applovin.impl.sdk.c_2) first, (File) second, (com.applovin.impl.sdk.c_2.c_3) third, (com.applovin.impl.sdk.c_2.a_2) fourth);
                return;
            case 13:
                // Mode 13 expects a String in first rather than an SDK object.
                ImageViewUtils.d((String) first, (com.applovin.impl.sdk.k_2) second, (ImageView) third, (Uri) fourth);
                return;
            case 14:
                t2_2.C((AppLovinAdViewEventListener) first, (AppLovinAd) second, (AppLovinAdView) third, (AppLovinAdViewDisplayErrorCode) fourth);
                return;
            case 15:
                Ea.b((Ea) first, (K2) second, (h3) third, (Long) fourth);
                return;
            case 16:
                re.h((je) first, (Context) second, (le) third, (Context) fourth);
                return;
            case 17:
                o1.a((o1) first, (Context) second, (String) third, (Lazy) fourth);
                return;
            case 18:
                com.vungle.ads.internal.load.d_2.a((File) first, (com.vungle.ads.internal.load.d_2) second, (p_2) third, (com.vungle.ads.internal.load.h) fourth);
                return;
            case 19:
                com.vungle.ads.internal.load.d_2.c((p_2) first, (com.vungle.ads.internal.load.h) second, (com.vungle.ads.internal.load.d_2) third, (com.vungle.ads.internal.downloader.d_2) fourth);
                return;
            case 20:
                // Sends the error code to the collectSignals callback first. It then builds an
                // ErrorReport with a RetryPolicy of 1, 1, 1 plus the collector's current
                // configuration and a zero long, and hands the report to the collector's reporter.
                LineSignalCollector lineSignalCollector = (LineSignalCollector) first;
                AdCheckResult adCheckResult = (AdCheckResult) third;
                ((LineMediationAdapter$collectSignals$1) second).onError(adCheckResult.type.code);
                ErrorReport report = new ErrorReport(null, (SignalProvider) fourth, adCheckResult, new RetryPolicy(1, 1, 1, lineSignalCollector.configProvider.get()), 0L, null, null);
                lineSignalCollector.reporter.report(report);
                return;
            case 21:
                // For mode 21, first holds the state (context in b, config bridge in c, instance
                // list in f). Second is the report activity, third the presenter to complete, and
                // fourth an optional report URL.
                com.google.android.material.datepicker.c_2 reportState = (com.google.android.material.datepicker.c_2) first;
                AdBridge adBridge = (AdBridge) reportState.c;
                // Stops the branch with a NullPointerException before any URL is opened or any
                // view is changed.
                Objects.requireNonNull(adBridge, "informationIconConfig cannot be null");
                String reportUrl = (String) fourth;
                // The URL opens in a Custom Tab only when it is non-null and matches the
                // platform's WEB_URL pattern. Otherwise it is skipped, and the content swap below
                // still runs.
                if (reportUrl != null) {
                    Pattern pattern = Patterns.WEB_URL;
                    if (pattern.matcher(reportUrl).matches()) {
                        Uri parse = Uri.parse(reportUrl);
                        new CustomTabsIntent.Builder().build().launchUrl((AdReportDialogActivity) second, parse);
                    }
                }
                String html = ((AdMarkupHolder) adBridge.delegate).html;
                // When the HTML is null, containers below are only detached and get no new web
                // view.
                g0_2 adWebView = null;
                if (html != null) {
                    adWebView = newAdWebView((Context) reportState.b, html);
                }
                // Iterating a CopyOnWriteArrayList walks a snapshot, so instances added or removed
                // during the loop do not disturb it.
                Iterator it = ((CopyOnWriteArrayList) ((AdInstanceList) reportState.f).instances).iterator();
                while (it.hasNext()) {
                    com.five_corp.ad.a_2 adInstance = (com.five_corp.ad.a_2) ((com.five_corp.ad.internal.hub.ad_instance.d_2) it.next());
                    AdContainerView adContainerView = adInstance.c;
                    if (adContainerView != null) {
                        // Detaches the container's current content view before any replacement is
                        // added.
                        AdHtmlLoader.detach(adContainerView.content.view);
                        if (adWebView != null) {
                            // A view can have only one parent, so each further container gets its
                            // own web view.
                            if (adWebView.getParent() != null) {
                                adWebView = newAdWebView((Context) reportState.b, html);
                            }
                            adContainerView.addView(adWebView);
                        }
                    } else if (adInstance.v != null) {
                        // Reads the playback position once and uses it both in the instance's b
                        // call and in the render task posted below, so both see the same value.
                        int position = adInstance.h.currentPosition();
                        adInstance.b(position);
                        AdWebViewHolder adWebViewHolder = adInstance.v;
                        // getAndSet(true) lets the teardown run at most once per holder. The first
                        // caller sees false, clears the views, drops content and listener, and
                        // finishes the activity. Any later caller sees true and skips all of that.
                        if (!adWebViewHolder.finished.getAndSet(true)) {
                            adWebViewHolder.container.removeAllViews();
                            adWebViewHolder.content = null;
                            adWebViewHolder.listener = null;
                            adWebViewHolder.activity.finish();
                        }
                        // Clears the reference so a later pass neither enters this branch again
                        // nor touches the finished holder.
                        adInstance.v = null;
                        double progress = adInstance.t;
                        AdRenderer adRenderer = adInstance.o;
                        // Posting with mode 8 makes the render task run later on the renderer's
                        // handler thread, not inside this loop.
                        adRenderer.handler.post(new AdRenderTask(adRenderer, position, progress, 8));
                    }
                }
                ((AdPresenter) third).complete();
                return;
            case 22:
                C8.a((String) first, (C8) second, (JSONObject) third, (String) fourth);
                return;
            case 23:
                l7_2.a((l7_2) first, (Context) second, (String) third, (e7_2) fourth);
                return;
            case 24:
                rf.b((com.inmobi.media.h) first, (AdConfig) second, (sf) third, (F5) fourth);
                return;
            case 25:
                InMobiSdk.a((Context) first, (SdkInitializationListener) second, (String) third, (JSONObject) fourth);
                return;
            case 26:
                IronSourceNativeAdAdapter.a((IronSourceNativeAdAdapter) first, (JSONObject) second, (NativeAdSmashListener) third, (String) fourth);
                return;
            case 27: {
                // Mode 27 ignores first. Second is the URL, third a parameter handed to prepare,
                // and fourth the body.
                String url = (String) second;
                String parameter = (String) third;
                String body = (String) fourth;
                HttpsURLConnection connection = null;
                BufferedOutputStream outputStream = null;
                BufferedInputStream inputStream = null;
                // Posts the body and reads (and discards) up to 1024 bytes of a 200 response.
                try {
                    connection = (HttpsURLConnection) new URL(url).openConnection();
                    // Nothing is written, and no response is read, unless prepare accepts the
                    // connection.
                    if (AdRequestResult.prepare(connection, parameter)) {
                        outputStream = new BufferedOutputStream(connection.getOutputStream());
                        // getBytes() uses the platform default charset, which is UTF-8 on Android.
                        outputStream.write(body.getBytes());
                        outputStream.flush();
                        // Any status other than 200 skips the read, but the connection is still
                        // closed in finally.
                        if (connection.getResponseCode() == 200) {
                            byte[] buffer = new byte[1024];
                            inputStream = new BufferedInputStream(connection.getInputStream());
                            inputStream.read(buffer);
                            new String(buffer);
                        }
                    }
                } catch (RuntimeException | IOException e) {
                    Log.e("a", "Error in sendData: ", e);
                } finally {
                    AdRequestResult.closeAll(inputStream, outputStream, connection);
                }
                return;
            }
            case 28:
                LevelPlayNativeAd.b((LevelPlayNativeAd) first, (AdapterNativeAdData) second, (AdapterNativeAdViewBinder) third, (AdInfo) fourth);
                return;
            default:
                // The default mode walks the candidates in list order and stops at the first one
                // the loadability check accepts for this placement's settings and index.
                AdSelectionManager adSelectionManager = (AdSelectionManager) first;
                List<AdCandidate> list = (List) second;
                com.five_corp.ad.internal.adselector.b adSelector = (com.five_corp.ad.internal.adselector.b) fourth;
                AdSelectionContext adSelectionContext = (AdSelectionContext) third;
                AdCheckResult lastError = null;
                AdRequestResult adRequestResult = null;
                for (AdCandidate adCandidate : list) {
                    if (AdLoadabilityChecker.isLoadable(adCandidate.selection, adSelectionContext.placement.info.settings, adSelectionContext.index)) {
                        adRequestResult = new AdRequestResult(true, null, adCandidate.selection);
                    } else {
                        // Every rejected candidate gets the same error type, so lastError ends up
                        // holding the failure of the last candidate checked.
                        adRequestResult = new AdRequestResult(false, new AdCheckResult(AdCheckErrorType.AD_CHECK_ERROR_LAST_FRESH_WIN_AD_NOT_LOADABLE, null, null), null);
                    }
                    if (adRequestResult.success) {
                        break;
                    }
                    lastError = (AdCheckResult) adRequestResult.error;
                }
                // Example: for candidates [A, B] where only B is loadable, A sets lastError, and B
                // breaks the loop with success. B's selection is then loaded, and lastError is
                // ignored.
                if (adRequestResult != null && adRequestResult.success) {
                    // The two callbacks share the manager and the selector and differ only in
                    // their mode, 2 and 3.
                    adSelectionManager.runner.load((AdInstanceSelection) adRequestResult.value, null, adSelectionContext.placement, adSelectionContext.index, new AdSelectionCallback(adSelectionManager, adSelector, 2), new AdSelectionCallback(adSelectionManager, adSelector, 3));
                    return;
                }
                // Reached only when the list was non-empty and every candidate failed.
                if (lastError != null) {
                    adSelectionManager.reportError(adSelector, lastError);
                    return;
                }
                // An empty list leaves both adRequestResult and lastError null, so it is reported
                // as an empty win list.
                AdCheckErrorType adCheckErrorType = AdCheckErrorType.AD_CHECK_ERROR_WIN_AD_LIST_EMPTY;
                adSelectionManager.reportError(adSelector, new AdCheckResult(adCheckErrorType, null, null));
                return;
        }
    }

    /**
     * Builds a web view loaded with the given HTML, with both scroll bars turned off. The HTML is
     * base64-encoded so that characters such as # or % are not read as URL syntax by loadData. A
     * custom client is set only on API 26 and above; older versions keep the default client.
     */
    private static g0_2 newAdWebView(Context context, String html) {
        g0_2 adWebView = new g0_2(context);
        if (Build.VERSION.SDK_INT >= 26) {
            adWebView.setWebViewClient(new AdWebViewClient());
        }
        String encodeToString = Base64.encodeToString(html.getBytes(), 0);
        adWebView.loadData(encodeToString, "text/html", "base64");
        adWebView.setHorizontalScrollBarEnabled(false);
        adWebView.setVerticalScrollBarEnabled(false);
        return adWebView;
    }
}

/*
 * Runs one of several background jobs from run(), picked by the type code. The jobs are: starting
 * a bid or full-screen ad load with an AdPresenter callback; parsing a settings response from a
 * Future into a p_2 object; passing a Future's string to a JavaScript callback in an e0_2 view;
 * attaching an InMobi primary view; sending a crash report and then waiting out a backoff delay;
 * or requeuing the requesters of a failed download. The fields target, source and extra carry the
 * inputs, and each case casts them to the types it expects, so constructor arguments must match
 * the type code.
 */
package ads.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.datastore.preferences.protobuf.f_2;

import adcore.AdCheckResult;
import adcore.AdPresenter;

import adload.LoadParams;

import com.google.ads.mediation.inmobi.ClickInterceptorRelativeLayout;
import com.google.ads.mediation.inmobi.InMobiUnifiedNativeAdMapper;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.internal.g0_2;

import app.evrivik.ArrayUtils;

import crashmodel.CrashReport;
import crashreports.ReportSender;

import helpers.AdHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.imobile.sdkads.android.d_2;
import jp.co.imobile.sdkads.android.e0_2;
import jp.co.imobile.sdkads.android.j;
import jp.co.imobile.sdkads.android.o_2;
import jp.co.imobile.sdkads.android.p_2;

import org.json.JSONException;
import org.json.JSONObject;

import resourcecache.AdResourceRequester;
import resourcecache.DownloadRequest;
import resourcecache.DownloadScheduler;
import resourcecache.RequesterQueue;

import scarads.BidLoader;
import scarads2.FullScreenAdLoader;

import utils.SdkUtils;

// Runs one of several unrelated background jobs, chosen by type.
public final class AdWorkTask implements Runnable {
    /**
     * Selects the job in run(): 0 and 1 are bid loads, 2 is the JavaScript callback, 3 parses
     * settings, 4 and 5 are full-screen loads, 6 is the native view, 7 sends a crash report, and
     * any other value handles a failed download.
     */
    public final int type;
    /**
     * Untyped inputs whose meaning depends on type; for type 2, target is the e0_2 view, source
     * the Future and extra the callback name.
     */
    public final Object target;
    public final Object source;
    public final Object extra;

    public AdWorkTask(int type, Object target, Object source, Object extra) {
        this.type = type;
        this.target = target;
        this.source = source;
        this.extra = extra;
    }

    /**
     * Builds a type-2 job, reordering the arguments so the view becomes target, the Future source
     * and the callback extra, as run() casts them.
     */
    public AdWorkTask(Future future, String callback, e0_2 webView) {
        this(2, webView, future, callback);
    }

    /**
     * Blocks on the Future for the settings response and reports every failure through
     * ad.B.onFailed; on success it copies the result fields into ad, scaling the display sizes and
     * saving the show timeout.
     */
    private void createJsonObject(p_2 ad, Future future) {
        JSONObject jsonObject;
        // Starts as UNKNOWN, so a failure while waiting is reported as unknown; once get()
        // returns, later failures are reported as RESPONSE.
        jp.co.imobile.sdkads.android.a_2 errorReason = jp.co.imobile.sdkads.android.a_2.UNKNOWN;
        try {
            jsonObject = (JSONObject) future.get();
            errorReason = jp.co.imobile.sdkads.android.a_2.RESPONSE;
            // A null response counts as a response failure and returns before any field is read.
            if (jsonObject == null) {
                SdkUtils.trace();
                ad.B.onFailed(errorReason);
                return;
            }
        } catch (InterruptedException e) {
            ad.b(6);
            e.getMessage();
            SdkUtils.trace();
            ad.B.onFailed(errorReason);
            return;
        } catch (ExecutionException e) {
            ad.b(6);
            // An o_2 cause carries its own reason in field a, and that reason is forwarded instead
            // of the generic one.
            if (e.getCause().getClass() == o_2.class) {
                o_2 imobileException = (o_2) e.getCause();
                Objects.toString(imobileException.a);
                SdkUtils.trace();
                ad.B.onFailed(imobileException.a);
            } else {
                e.getMessage();
                SdkUtils.trace();
                ad.B.onFailed(errorReason);
            }

            return;
        }
        try {
            // An error value of the string "null" means success; any other value is read as an
            // object, where code "0002" maps to AUTHORITY and any other code to RESPONSE.
            if (!jsonObject.getString("error").equals("null")) {
                if (jsonObject.getJSONObject("error").getString("code").equals("0002")) {
                    SdkUtils.trace();
                    ad.B.onFailed(jp.co.imobile.sdkads.android.a_2.AUTHORITY);
                } else {
                    SdkUtils.trace();
                    ad.B.onFailed(errorReason);
                }

                return;
            }

            JSONObject result = jsonObject.getJSONObject("result");
            ad.i = result.getInt("intervalTime");
            result.getInt("intervalTime");
            SdkUtils.debug(null);
            ad.g_2 = result.getInt("skipCount");
            result.getInt("skipCount");
            SdkUtils.debug(null);
            ad.j_2 = result.getInt("refreshTime");
            result.getInt("refreshTime");
            SdkUtils.debug(null);
            ad.k = result.getBoolean("sdkRefresh");
            result.getBoolean("sdkRefresh");
            SdkUtils.debug(null);
            ad.l = result.isNull("spotViewUrl") ? null : result.getString("spotViewUrl");
            result.getString("spotViewUrl");
            SdkUtils.debug(null);
            j deviceInfo = j.n;
            // Display sizes are multiplied by j.n.j and rounded to nearest by adding 0.5 before
            // truncation; for example, 320 with a multiplier of 1.5 gives 480.5, which stores 480.
            ad.m_3 = (int) (result.getInt("displayWidth") * j.n.j + 0.5F);
            ad.n = (int) (result.getInt("displayHeight") * j.n.j + 0.5F);
            result.getInt("displayWidth");
            result.getInt("displayHeight");
            SdkUtils.debug(null);
            ad.p = result.getInt("stockCount");
            result.getInt("stockCount");
            SdkUtils.debug(null);
            result.getInt("adReadDelayTime");
            result.getInt("adReadDelayTime");
            SdkUtils.debug(null);
            Context context = d_2.j_2.e;
            // The show timeout is read and saved only when d_2.j_2.e holds a context; the key
            // joins ad.d, ad.e and ad.f so each combination keeps its own value, and commit()
            // writes synchronously on this thread.
            if (context != null) {
                String key = "ImobileSdkAdsShowTimeOut" + ad.d + ad.e + ad.f;
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                ad.t = result.getInt("showTimeOutSeconds");
                pref.edit().putInt(key, ad.t).commit();
                SdkUtils.debug(null);
            }

            result.getString("displayPosition");
            result.getString("displayRepeatPosition");
            // ad.u becomes the current time plus spotDataRefreshTime hours; a value of 24 gives
            // the same time tomorrow.
            int refreshHours = result.getInt("spotDataRefreshTime");
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.HOUR, refreshHours);
            Objects.toString(ad.u = calendar.getTime());
            SdkUtils.debug(null);
            ad.q = result.getString("templateRequestUrl");
            result.getString("templateRequestUrl");
            SdkUtils.debug(null);
            // The template is loaded right after its URL is stored, so ad.r follows ad.q; an o_2
            // thrown here is reported with its own reason.
            ad.r = AdHelper.loadTemplate(ad.q);
        } catch (JSONException e) {
            e.getMessage();
            SdkUtils.trace();
            ad.B.onFailed(errorReason);
        } catch (o_2 e) {
            e.getMessage();
            SdkUtils.trace();
            ad.B.onFailed(e.a);
        }
        // Reached after a successful parse and also after a JSON or o_2 failure, but not after the
        // earlier returns; when ad.C is 2 it posts new g0_2(this, 3) to ad.a.
        if (ad.C == 2) ad.a.post(new g0_2(this, 3));
    }

    /**
     * Waits for the Future's string and, when the callback name is not empty, calls that
     * JavaScript function in the view with the string as a quoted literal; failures are only
     * traced.
     */
    private static void notifyJsStringAndIsSpot(Future future, String callback, e0_2 webView) {
        try {
            String isSpot = (String) future.get();
            if (!callback.equals(""))
                webView.f("javascript:" + callback + "(" + toJsStringLiteral(isSpot) + ");");

            SdkUtils.trace();
        } catch (InterruptedException e) {
            e.getMessage();
            SdkUtils.trace();
        } catch (ExecutionException e) {
            if (e.getCause().getClass() == o_2.class) {
                o_2 imobileException = (o_2) e.getCause();
                Objects.toString(imobileException.a);
            } else {
                e.getMessage();
            }

            SdkUtils.trace();
        }
    }

    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(String.valueOf(value)).replace("%", "\\u0025");
    }

    /**
     * Asks the InMobi ad in owner.a for a primary view as wide as destView, which must be a
     * ClickInterceptorRelativeLayout, adds that view, and reports width over height as the media
     * aspect ratio.
     */
    private static void initNativeView(InMobiUnifiedNativeAdMapper owner, Context context, ViewGroup destView) {
        ClickInterceptorRelativeLayout mediaView = (ClickInterceptorRelativeLayout) destView;
        View primaryView = owner.a.getPrimaryViewOfWidth(context, null, mediaView, mediaView.getWidth());
        if (primaryView != null) {
            mediaView.addView(primaryView);
            int primaryViewHeight = primaryView.getLayoutParams().height;
            // A height of zero or below, such as the negative MATCH_PARENT or WRAP_CONTENT
            // constants, skips the ratio; 640 by 360 gives about 1.78.
            if (primaryViewHeight > 0) {
                float aspectRatio = (float) primaryView.getLayoutParams().width / primaryViewHeight;
                owner.setMediaContentAspectRatio(aspectRatio);
            }
        }

    }

    @Override
    public final void run() {
        switch (type) {
            // Types 0 and 1, and types 4 and 5, differ only in the AdPresenter kind passed as the
            // load callback; ScarAdLoaderFactory uses 0 and 4 for interstitials and 1 and 5 for
            // rewarded ads.
            case 0 -> ((BidLoader) source).loadAd(new AdPresenter(this, 6));
            case 1 -> ((BidLoader) source).loadAd(new AdPresenter(this, 7));
            case 2 -> notifyJsStringAndIsSpot((Future) source, (String) extra, (e0_2) target);
            case 3 ->
                    createJsonObject((p_2) target, (Future) source);
            case 4 -> ((FullScreenAdLoader) source).loadAd(new AdPresenter(this, 21));
            case 5 -> ((FullScreenAdLoader) source).loadAd(new AdPresenter(this, 22));
            case 6 -> initNativeView((InMobiUnifiedNativeAdMapper) target, (Context) source, (ViewGroup) extra);
            case 7 -> {
                ReportSender backgroundDeviceInfo = (ReportSender) target;
                CrashReport actualRequest = (CrashReport) source;
                // The report is sent first; only afterwards is the request counter reset and the
                // thread put to sleep for the computed delay.
                backgroundDeviceInfo.send(actualRequest, (TaskCompletionSource) extra);

                ((AtomicInteger) backgroundDeviceInfo.requestCounter.value).set(0);
                // The base interval spreads ratePerMinute requests over a minute (a rate of 10
                // gives 6000 ms), then grows by base raised to exponent() and is capped at 3.6E06
                // ms, one hour; a base of 2 with exponent 3 gives 48000 ms.
                double initialDelay = 60000.0D / backgroundDeviceInfo.ratePerMinute;


                double exp = Math.pow(backgroundDeviceInfo.base, backgroundDeviceInfo.exponent());
                double delayWithJitterInMillisDouble = initialDelay * exp;
                double actualDelayMillis = Math.min(3.6E06, delayWithJitterInMillisDouble);
                double actualDelaySeconds = actualDelayMillis / 1000.0D;
                String formattedDelay = String.format(Locale.US, "%.2f", actualDelaySeconds);
                String reportIdentifier = actualRequest.identifier;
                Log.isLoggable("FirebaseCrashlytics", 3);

                // The cast truncates the capped milliseconds, so 48000.9 sleeps for 48000 ms.
                long delay = (long) actualDelayMillis;

                try {
                    Thread.sleep(delay);
                } catch (InterruptedException ignored) {
                }
                return;
            }
            default -> {
                // Any other type treats source as a failed DownloadRequest: each waiting requester
                // drops the resource from pending, marks it failed, records an error line, and is
                // requeued by priority before the scheduler finishes the request.
                DownloadRequest downloadRequester = (DownloadRequest) source;
                Iterator iterator = downloadRequester.requesters.iterator();
                DownloadScheduler scheduler = (DownloadScheduler) target;
                while (iterator.hasNext())
                {
                    AdResourceRequester receiver = (AdResourceRequester) iterator.next();
                    LoadParams resource = downloadRequester.resource;
                    receiver.pendingResources.remove(resource);
                    receiver.failedResources.add(resource);
                    // Error lines are collected only until a requester has reported once; this
                    // code sets errorReported but never clears it.
                    if (!receiver.errorReported) {
                        // Created on demand because it is set back to null after a report.
                        if (receiver.downloadErrors == null)
                            receiver.downloadErrors = new HashMap<>();

                        if (!receiver.downloadErrors.containsKey(resource))
                            receiver.downloadErrors.put(resource, new ArrayList<>());

                        List<String> list = (List<String>) receiver.downloadErrors.get(resource);
                        String errorString = ((AdCheckResult) extra).toString();
                        list.add(f_2.k(new StringBuilder("[Download "), resource.url, " failed with DetailedError: ", errorString, "]"));
                        // Once one resource has 10 or more messages, they are joined as "[a,b,]",
                        // each followed by a comma, and enqueued as one event with errorCount and
                        // adId, which ends reporting for this requester.
                        if (list.size() >= 10) {
                            Locale locale = Locale.US;
                            int errorCount = receiver.errorCount;
                            StringBuilder builder = new StringBuilder("[");
                            for (String s : list)
                                builder.append(s).append(",");
                            String errors = builder.append("]").toString();
                            ArrayUtils.enqueueEvent(4, null, f_2.j(androidx.compose.foundation.layout.a_2.t(errorCount, "auxiliary resource cache download error is occurred ", " times for ad ots: "), receiver.adId, ". errors: ", errors), (com.google.android.material.datepicker.d_2) receiver.adContext.eventSink);
                            receiver.errorReported = true;
                            receiver.downloadErrors = null;
                        }
                    }

                    com.unity3d.scar.adapter.common.a_2 priority = receiver.priority;
                    int priorityValue = priority.b;
                    // The priority value is turned into an index: index 0 selects loadedQueue,
                    // index 1 selects playingQueue, and any other index throws.
                    int priorityIndex = ArrayUtils.decrementNonZero(priorityValue);
                    RequesterQueue queue;
                    if (priorityIndex != 0) {
                        if (priorityIndex != 1) {
                            String priorityName;
                            if (priorityValue != 1) {
                                if (priorityValue != 2) {
                                    throw null;
                                }

                                priorityName = "PLAYING";
                            } else {
                                priorityName = "LOADED";
                            }

                            throw new RuntimeException("Unknown DownloadRequesterPriority: ".concat(priorityName));
                        }

                        queue = scheduler.playingQueue;
                    } else {
                        queue = scheduler.loadedQueue;
                    }
                    // Each requester is added back to a queue whether or not its error reporting
                    // has ended.
                    queue.requesters.add(receiver);
                }

                // Runs once, after every requester has been moved, so they are all queued before
                // the request is finished.
                scheduler.finishRequest(downloadRequester);
            }
        }
    }
}

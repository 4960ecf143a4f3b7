/*
 * Bridges an APS interstitial into the AdMob mediation interface. loadAd checks the adapter
 * version extra, then looks up a cached bid by request id and hands BidLoader either the cached
 * response or a fresh request, passing itself as the listener. The ApsAdListener methods forward
 * lifecycle events to AdMob: load results go to the load callback, and open, close and click
 * events go to the interstitial callback stored by onAdLoaded. Until that callback is stored, the
 * null checks drop those events. The failures this class reports all use AdError code 3.
 */
package admob;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBCacheData;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdConfiguration;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

import b0.ApsAdListener;
import h1.AdPresenter;
import i0.ApsLogger;
import q5.TimeoutCallback;
import z.AdResponse;
import z.DebugLog;
import z.InterstitialAd2;

/**
 * The class that load AdMob interstitial ad.
 */

public final class ApsAdMobInterstitialLoader implements MediationInterstitialAd, ApsAdListener {
    /**
     * Configuration for Aps interstitial ad.
     */
    private final MediationInterstitialAdConfiguration configuration;
    /**
     * MediationAdCallBack for AdMob created when we trigger loadCallback.onSuccess.
     */
    private MediationInterstitialAdCallback callback;
    /**
     * load call back.
     */
    private final MediationAdLoadCallback loadCallback;

    /**
     * The ad loader.
     */
    private final BidLoader loader;

    /**
     * Constructor.
     */
    public ApsAdMobInterstitialLoader(
        final @NonNull MediationInterstitialAdConfiguration config,
        final @NonNull MediationAdLoadCallback callback) {
        this.loadCallback = callback;
        this.configuration = config;
        // One loader per instance; showAd later reads its interstitialAd field, so the same object
        // must be used to load and to show.
        loader = new BidLoader();
    }

    /**
     * Load interstitial ad
     */
    public void loadAd(@NonNull final AdPresenter adPresenter, final String extra) {
        // Used as the AdError domain for the version and cache failures reported below.
        final String COM_AMAZON_DEVICE_ADS = "com.amazon.device.ads";
        final MediationAdConfiguration config = this.configuration;
        final MediationAdLoadCallback loadCallback = this.loadCallback;

        try {
             // Wraps the load callback with the value 15; this wrapper, not the raw callback, is
             // what BidLoader receives on both load paths.
             final TimeoutCallback adListener = new TimeoutCallback(loadCallback, 15);

            // Mediation extras.
            final Bundle extras = config.getMediationExtras();

            final Context context = config.getContext();

            // ServerParameters.
            final Bundle serverParams = config.getServerParameters();
            // uid
            final String uid = serverParams.getString("parameter");

            // Check interstitial API version.
            final String EXTRA_ADMOB_ADAPTER_VERSION = "amazon_custom_event_adapter_version";
            final boolean containsKey = extras.containsKey(EXTRA_ADMOB_ADAPTER_VERSION);
            // True only when the key is present and its value is exactly "2.0". An absent key or a
            // stored "1.0" both fail. The "1.0" default applies only when the key maps to null,
            // which also fails.
            final boolean b = containsKey && extras.getString(EXTRA_ADMOB_ADAPTER_VERSION, "1.0").equals("2.0");

            // we don't support migration through DTB API.
            if (!b) {
                loadCallback.onFailure(new AdError(3, "Please upgrade to APS API since we don't support migration through DTB API!", COM_AMAZON_DEVICE_ADS));
                return;
            }

            // Get requestId, with which we can get cache data.
            final String EXTRA_AMAZON_ADMOB_REQUEST_ID = "amazon_custom_event_request_id";
            // May be null when the extra is absent; it is passed on unchecked to the cache lookup
            // and to BidLoader.
            final String requestId = extras.getString(EXTRA_AMAZON_ADMOB_REQUEST_ID);

            // Load APS Interstitial with data from cache.
            final DTBCacheData cacheData = AdRegistration.getAdMobCache(requestId);
            // There are three outcomes. A cached bid failure is reported as an error, and a cached
            // response is loaded directly. No cache entry, or an entry with a null response, falls
            // through to a fresh request.
            if (cacheData != null) {
                if (cacheData.isBidRequestFailed()) {
                    DebugLog.error("c", "Fail to load custom interstitial ad in loadAd because previous bid requests failure");
                    final AdError error = new AdError(3, "Fail to load custom banner ad in loadAd because previous bid requests failure", COM_AMAZON_DEVICE_ADS);
                    loadCallback.onFailure(error);
                    return;
                } else {
                    // The cast assumes the cache holds an AdResponse; any other type throws
                    // ClassCastException, which is handled by the catch below as a load failure.
                    final AdResponse response = (AdResponse) cacheData.getAdResponse();
                    if (response != null) {
                        loader.loadFromResponse(response, context, adListener, uid, requestId, this);
                        return;
                    }
                }
            }

            // Only this path passes the presenter and the extra string; the cached-response path
            // does not use them.
            loader.requestAd(context, adListener, extras, uid, this, adPresenter, extra);
        } catch (RuntimeException runtimeException) {
            final String string = "Fail to execute loadAd method during runtime in APSAdMobInterstitialCustomEventLoader class";
            // Any RuntimeException here, such as from a null bundle or a failed cast, is logged
            // and then reported to AdMob as a load failure.
            ApsLogger.log(1, 1, string, runtimeException);
            final String string2 = "com.amazon.device.ads";
            final String string3 = "Fail to load custom interstitial ad in loadAd method";
            AdError adError = new AdError(3, string3, string2);
            loadCallback.onFailure(adError);
        }
    }

    /**
     * Show the loaded interstitial ad.
     */
    @Override
    public void showAd(final @NonNull Context context) {
        try {
            final InterstitialAd2 interstitialAd = loader.interstitialAd;
            // If the loader has no ad yet, nothing is shown and no callback fires.
            if (interstitialAd != null) {
                interstitialAd.show();
            }
        } catch (RuntimeException runtimeException) {
            // Record the RuntimeException for debugging purpose.
            final String string = "Fail to execute showAd method during runtime in APSAdMobInterstitialCustomEventLoader class";
            ApsLogger.log(1, 1, string, runtimeException);
            final AdError adError = new AdError(3, "Fail to show custom interstitial ad in APSAdMobInterstitialCustomEventLoader class", "com.amazon.device.ads");
            loadCallback.onFailure(adError);
        }
    }

    /**
     * Notifies the ad load callback when an ad is loaded successfully.
     */
    @Override
    public void onAdLoaded(AdResponse response) {
        try {
            final MediationAdLoadCallback loadCallback = this.loadCallback;
            if (loadCallback != null) {
	            // AdMob returns the interstitial callback from onSuccess; it is kept so later
	            // open, close and click events can be forwarded.
	            callback = (MediationInterstitialAdCallback) loadCallback.onSuccess(this);
            }
        } catch (RuntimeException runtimeException) {
            ApsLogger.log(1, 1, "Fail to execute onAdLoaded method during runtime in APSAdMobInterstitialCustomEventLoader class",
                            runtimeException);
        }
    }

    /**
     * Notifies the ad load callback when an ad failed to load.
     */
    @Override
    public void onAdFailedToLoad(AdResponse response) {
        // Built before the try, so the same error object goes to both callbacks.
        final AdError adError = new AdError(3, "Custom interstitial ad failed to load", "com.amazon.device.ads");
        try {
            if (loadCallback != null) {
                loadCallback.onFailure(adError);
            }
            callback.onAdFailedToShow(adError);
        } catch (RuntimeException runtimeException) {
            ApsLogger.log(1, 1, "Fail to execute onAdFailedToShow method during runtime in APSAdMobInterstitialCustomEventLoader class",
                            runtimeException);
        }
    }

    /**
     * Notify AdMob that ad has been opened
     */
    @Override
    public void onAdOpen(AdResponse response) {
        try {
            if (callback != null) {
                callback.onAdOpened();
            }
        } catch (RuntimeException runtimeException) {
            ApsLogger.log(1, 1, "Fail to execute onAdOpen method during runtime in APSAdMobInterstitialCustomEventLoader class", runtimeException);
        }
    }

    /**
     * Ad errors are not forwarded to AdMob.
     */
    @Override
    public void onAdError(AdResponse response) {
    }

    /**
     * Impressions are not forwarded to AdMob.
     */
    @Override
    public void onImpressionFired(AdResponse response) {
    }

    /**
     * Notify AdMob that ad has been dismissed
     */
    @Override
    public void onAdClosed(AdResponse response) {
        try {
            if (callback != null) {
                callback.onAdClosed();
            }
        } catch (RuntimeException runtimeException) {
            ApsLogger.log(1, 1, "Fail to execute onAdClosed method during runtime in APSAdMobInterstitialCustomEventLoader class", runtimeException);
        }
    }

    /**
     * Notify AdMob that ad has been clicked
     */
    @Override
    public void onAdClicked(AdResponse response) {
        try {
            if (callback != null) {
                callback.reportAdClicked();
            }
        } catch (RuntimeException runtimeException) {
            ApsLogger.log(1, 1, "Fail to execute reportAdClicked method during runtime in APSAdMobInterstitialCustomEventLoader class",
                            runtimeException);
        }
    }

    /**
     * Video completion is not forwarded to AdMob.
     */
    @Override
    public void onVideoCompleted(AdResponse response) {
    }
}

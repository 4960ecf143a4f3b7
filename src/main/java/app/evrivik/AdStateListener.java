/*
 * Routes ad-selection and ad-instance events into one of four ad holder classes, chosen by the tag
 * given at construction, and moves that holder between the LOADED, CLOSED and ERROR states. Every
 * write to a holder's ad or state happens while holding that holder's own lock. Ad construction,
 * listener notification and error delivery run outside the lock. A successful selection builds an
 * ad object from the holder's context, loaders, cache, reporter and event hub, stores it and then
 * calls b() on each listener in that hub. Failures go to the holder's load listener when one is
 * set, and otherwise are only written to its error reporter.
 */
package app.evrivik;

import app.events.AdCheckErrorType;
import app.events.AdCheckResult;
import config.NativeConfig;
import loading.LoadListener;
import model.AdContext;

import reporting.ErrorReport;

import com.five_corp.ad.EvriVikInterface;

import java.util.Iterator;

/**
 * One listener type serves four ad classes. The tag must match the runtime class of evriVik, or the
 * casts below throw ClassCastException.
 */
public final class AdStateListener implements com.five_corp.ad.internal.adselector.b,
        com.five_corp.ad.internal.hub.ad_instance.b, com.five_corp.ad.internal.hub.ad_instance.j {
    // Selects which kind of ad evriVik is: 0 fullscreen, 1 interstitial, 2 native instance, else simple.
    public final int switching_field;
    public final EvriVikInterface evriVik;

    public AdStateListener(EvriVikInterface evriVik, int tag) {
        this.switching_field = tag;
        this.evriVik = evriVik;
    }

    /**
     * Drops the stored ad and marks the holder CLOSED, in the same way for every tag.
     */
    @Override
    public final void a() {
        switch (this.switching_field) {
            case 0:
                EvriVikFullscreen fullscreen = (EvriVikFullscreen) this.evriVik;
                synchronized (fullscreen.lock) {
                    fullscreen.ad = null;
                    fullscreen.state = AdState.CLOSED;
                }
                return;
            case 1:
                EvriVikInterstitial interstitial = (EvriVikInterstitial) this.evriVik;
                synchronized (interstitial.lock) {
                    interstitial.ad = null;
                    interstitial.state = AdState.CLOSED;
                }
                return;
            case 2:
                EvriVikInstance instance = (EvriVikInstance) this.evriVik;
                synchronized (instance.lock) {
                    instance.ad = null;
                    instance.state = AdState.CLOSED;
                }
                return;
            default:
                EvriVikSimpleInstance simple = (EvriVikSimpleInstance) this.evriVik;
                synchronized (simple.lock) {
                    simple.ad = null;
                    simple.state = AdState.CLOSED;
                }
                return;
        }
    }

    /**
     * Marks the holder ERROR. Only the interstitial case and the default case also drop the stored
     * ad. The fullscreen and native instance holders keep theirs, so code reading ad after an
     * error must check state rather than assume null.
     */
    @Override
    public final void b() {
        switch (this.switching_field) {
            case 0:
                EvriVikFullscreen fullscreen = (EvriVikFullscreen) this.evriVik;
                synchronized (fullscreen.lock) {
                    fullscreen.state = AdState.ERROR;
                }
                return;
            case 1:
                EvriVikInterstitial interstitial = (EvriVikInterstitial) this.evriVik;
                synchronized (interstitial.lock) {
                    interstitial.ad = null;
                    interstitial.state = AdState.ERROR;
                }
                return;
            case 2:
                EvriVikInstance instance = (EvriVikInstance) this.evriVik;
                synchronized (instance.lock) {
                    instance.state = AdState.ERROR;
                }
                return;
            default:
                EvriVikSimpleInstance simple = (EvriVikSimpleInstance) this.evriVik;
                synchronized (simple.lock) {
                    simple.ad = null;
                    simple.state = AdState.ERROR;
                }
                return;
        }
    }

    /**
     * Builds the ad outside the lock, then stores the ad and the LOADED state together under it,
     * so a reader holding the lock never sees LOADED paired with an older ad.
     */
    @Override
    public final void a(AdContext adContext) {
        switch (this.switching_field) {
            case 0:
                EvriVikFullscreen fullscreen = (EvriVikFullscreen) this.evriVik;
                // The fullscreen case passes the holder's view factory, as the native instance
                // case does.
                com.five_corp.ad.a_2 fullscreenAd = com.five_corp.ad.a_2.a(fullscreen.context, fullscreen.sdkContext, fullscreen.viewFactory, fullscreen.adLoader, fullscreen.resourceCache, adContext, fullscreen.errorReporter, fullscreen.eventHub);
                synchronized (fullscreen.lock) {
                    fullscreen.ad = fullscreenAd;
                    fullscreen.state = AdState.LOADED;
                }
                Iterator<com.five_corp.ad.internal.hub.ad_instance.c_2> it = fullscreen.eventHub.listeners.iterator();
                while (it.hasNext()) {
                    it.next().b();
                }
                return;
            case 1:
                EvriVikInterstitial interstitial = (EvriVikInterstitial) this.evriVik;
                // The interstitial and simple holders pass null where the other two pass their
                // view factory.
                com.five_corp.ad.a_2 interstitialAd = com.five_corp.ad.a_2.a(interstitial.context, interstitial.sdkContext, null, interstitial.adLoader, interstitial.resourceCache, adContext, interstitial.errorReporter, interstitial.eventHub);
                synchronized (interstitial.lock) {
                    interstitial.ad = interstitialAd;
                    interstitial.state = AdState.LOADED;
                }
                Iterator<com.five_corp.ad.internal.hub.ad_instance.c_2> it2 = interstitial.eventHub.listeners.iterator();
                while (it2.hasNext()) {
                    it2.next().b();
                }
                return;
            case 2:
                EvriVikInstance instance = (EvriVikInstance) this.evriVik;
                // A native instance needs a usable size. A missing config, or a width or height of
                // zero, ends the load in ERROR before any ad object is made, and the previously
                // stored ad is left in place.
                NativeConfig nativeConfig = adContext.creative.nativeConfig;
                if (nativeConfig == null || nativeConfig.width == 0 || nativeConfig.height == 0) {
                    synchronized (instance.lock) {
                        // The state is set before the listener is called, so a listener that
                        // inspects the holder already sees ERROR.
                        instance.state = AdState.ERROR;
                    }
                    LoadListener loader = instance.loader;
                    if (loader != null) {
                        // With no loader set, the failure has no listener to reach and is only
                        // recorded through the error reporter.
                        loader.onLoadError(instance.slot, new AdCheckResult(AdCheckErrorType.FIVE_AD_NATIVE_CONFIG_HEIGHT_TO_WIDTH_RATIO_UNAVAILABLE, null, null));
                    } else {
                        instance.errorReporter.report(new ErrorReport(4, "notifyLoadError failed @ EvriVikInterstitial.onAdSuccessfullySelected"));
                    }
                    return;
                }
                com.five_corp.ad.a_2 instanceAd = com.five_corp.ad.a_2.a(instance.context, instance.sdkContext, instance.viewFactory, instance.adLoader, instance.resourceCache, adContext, instance.errorReporter, instance.eventHub);
                synchronized (instance.lock) {
                    instance.ad = instanceAd;
                    instance.state = AdState.LOADED;
                }
                // The ratio is height over width as a double. For example, width 320 and height
                // 180 give 0.5625. The zero checks above keep this division from producing
                // infinity or NaN.
                instance.adView.heightToWidthRatio = ((double) nativeConfig.height) / nativeConfig.width;
                // Listeners are notified only after the ad, the state and, for native ads, the
                // view ratio are all set.
                Iterator<com.five_corp.ad.internal.hub.ad_instance.c_2> it3 = instance.eventHub.listeners.iterator();
                while (it3.hasNext()) {
                    it3.next().b();
                }
                return;
            default:
                EvriVikSimpleInstance simple = (EvriVikSimpleInstance) this.evriVik;
                com.five_corp.ad.a_2 simpleAd = com.five_corp.ad.a_2.a(simple.context, simple.sdkContext, null, simple.adLoader, simple.resourceCache, adContext, simple.errorReporter, simple.eventHub);
                synchronized (simple.lock) {
                    simple.ad = simpleAd;
                    simple.state = AdState.LOADED;
                }
                Iterator<com.five_corp.ad.internal.hub.ad_instance.c_2> it4 = simple.eventHub.listeners.iterator();
                while (it4.hasNext()) {
                    it4.next().b();
                }
                return;
        }
    }

    /**
     * Selection failed. Every tag marks the holder ERROR under its lock, keeps the stored ad and
     * passes the given result unchanged to the load listener together with the holder's slot.
     */
    @Override
    public final void a(AdCheckResult adCheckResult) {
        switch (this.switching_field) {
            case 0: {
                EvriVikFullscreen fullscreen = (EvriVikFullscreen) this.evriVik;
                synchronized (fullscreen.lock) {
                    fullscreen.state = AdState.ERROR;
                }
                // The listener is read once into a local, so the null check and the call see the
                // same reference.
                LoadListener loader = fullscreen.loader;
                if (loader != null) {
                    loader.onLoadError(fullscreen.slot, adCheckResult);
                } else {
                    fullscreen.errorReporter.report(new ErrorReport(4, "notifyLoadError failed @ EvriVikInterstitial.onFailureToSelectAd"));
                }
                return;
            }
            case 1: {
                EvriVikInterstitial interstitial = (EvriVikInterstitial) this.evriVik;
                synchronized (interstitial.lock) {
                    interstitial.state = AdState.ERROR;
                }
                LoadListener loader = interstitial.loader;
                if (loader != null) {
                    loader.onLoadError(interstitial.slot, adCheckResult);
                } else {
                    interstitial.errorReporter.report(new ErrorReport(4, "notifyLoadError failed @ EvriVikInterstitial.onFailureToSelectAd"));
                }
                return;
            }
            case 2: {
                EvriVikInstance instance = (EvriVikInstance) this.evriVik;
                synchronized (instance.lock) {
                    instance.state = AdState.ERROR;
                }
                LoadListener loader = instance.loader;
                if (loader != null) {
                    loader.onLoadError(instance.slot, adCheckResult);
                } else {
                    instance.errorReporter.report(new ErrorReport(4, "notifyLoadError failed @ EvriVikInterstitial.onFailureToSelectAd"));
                }
                return;
            }
            default: {
                EvriVikSimpleInstance simple = (EvriVikSimpleInstance) this.evriVik;
                synchronized (simple.lock) {
                    simple.state = AdState.ERROR;
                }
                LoadListener loader = simple.loader;
                if (loader != null) {
                    loader.onLoadError(simple.slot, adCheckResult);
                } else {
                    simple.errorReporter.report(new ErrorReport(4, "notifyLoadError failed @ EvriVikVideoReward.onFailureToSelectAd"));
                }
                return;
            }
        }
    }
}

/*
 * Delivers the result of an image load to one of four target kinds, picked by the switch value.
 * Two bridge types receive the bitmap, or null on failure. A DualTextAdView gets a new image view
 * attached to its layout. Any other value sets the bitmap on an AdImageView. The target is stored
 * as Object and cast on each call, so it must match the type its switch value expects, or the cast
 * throws.
 */
package app.evrivik;

import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.ads.util.AdBridge;
import ad.view.DualTextAdView;
import ads.layout.TouchInterceptLayout;
import app.events.AdCheckResult;
import app.events.AdRenderer;

import widget.AdImageView;

public final class ImageLoadCallback implements com.five_corp.ad.internal.cache.e {
    public final int switching_field;
    public final Object target;

    public ImageLoadCallback(Object target, int switcher) {
        this.switching_field = switcher;
        this.target = target;
    }

    private final void ignoreError(AdCheckResult adCheckResult) {
    }

    @Override // com.five_corp.ad.internal.cache.e
    public final void a(AdCheckResult adCheckResult) {
        switch (this.switching_field) {
            case 0:
                ((com.google.ads.mediation.line.a_2) this.target).onImageLoad(null);
                return;
            case 1:
                ((AdBridge) this.target).onImageLoad(null);
                return;
            case 2:
                ((DualTextAdView) this.target).adInstance.c(0, adCheckResult);
                return;
            default:
                return;
        }
    }

    @Override // com.five_corp.ad.internal.cache.e
    public final void a(Bitmap bitmap) {
        switch (this.switching_field) {
            case 0:
                ((com.google.ads.mediation.line.a_2) this.target).onImageLoad(bitmap);
                return;
            case 1:
                ((AdBridge) this.target).onImageLoad(bitmap);
                return;
            case 2:
                DualTextAdView adView = (DualTextAdView) this.target;
                // A new ImageView is created on each success and added using the layout's stored
                // content parameters.
                adView.imageView = new ImageView(adView.context);
                adView.imageView.setImageBitmap(bitmap);
                TouchInterceptLayout layout = adView.layout;
                layout.addView(adView.imageView, (FrameLayout.LayoutParams) layout.content);
                com.five_corp.ad.a_2 adInstance = adView.adInstance;
                adInstance.r = true;
                adInstance.k = Long.MAX_VALUE;
                AdRenderer renderer = adInstance.o;
                // eventSent means event 16 is sent at most once per renderer, and only when the
                // creative's settings enable events. The flag is set even when events are
                // disabled, so turning them on later will not send it.
                if (!renderer.eventSent) {
                    renderer.eventSent = true;
                    if (renderer.adData.creative.settings.eventsEnabled) {
                        renderer.sendEvent(16, 0L, 0.0, null, null);
                        return;
                    }
                    return;
                }
                return;
            default:
                ((AdImageView) this.target).setImageBitmap(bitmap);
                return;
        }
    }
}

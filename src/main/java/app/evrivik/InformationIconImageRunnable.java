/*
 * Completes an information-icon image request with no image: mode 0 first logs that loading must
 * wait for the ad, and every mode then calls onImageLoad(null).
 */
package app.evrivik;

import android.util.Log;

import app.ads.util.AdBridge;

public final class InformationIconImageRunnable
        implements Runnable
{
    public final int mode;
    public final AdBridge callback;

    public InformationIconImageRunnable(AdBridge callback, int mode)
    {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        if (this.mode == 0)
            Log.e("com.five_corp.ad.EvriVikNative", "You can use `loadInformationIconImageAsync` after ad is loaded.");
        this.callback.onImageLoad(null);
    }
}

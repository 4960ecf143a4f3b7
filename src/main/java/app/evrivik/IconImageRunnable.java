/*
 * Completes an icon-image request with no image: mode 0 first logs that loading must wait for the
 * ad, and every mode then calls onImageLoad(null).
 */
package app.evrivik;

import android.util.Log;

import com.google.ads.mediation.line.a_2;

public final class IconImageRunnable
        implements Runnable
{
    public final int mode;
    public final a_2 callback;

    public IconImageRunnable(a_2 callback, int mode)
    {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        if (this.mode == 0)
            Log.e("com.five_corp.ad.EvriVikNative", "You can use `loadIconImageAsync` after ad is loaded.");
        this.callback.onImageLoad(null);
    }
}

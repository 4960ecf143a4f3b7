/*
 * Native ad image backed by an in-memory Drawable at a fixed scale of 1.0. It has no URI, so
 * getUri returns null and callers must use the drawable.
 */
package app.mediation;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.formats.NativeAd;

public final class NativeImage extends NativeAd.Image {
    
    public final Drawable drawable;
    
    public final double scale;

    public final Drawable getDrawable() {
        
        return this.drawable;
    }

    public final double getScale() {
        
        return this.scale;
    }

    public final Uri getUri() {
        
        return null;
    }

    public NativeImage(Drawable drawable) {
        
        this.drawable = drawable;
        this.scale = 1.0;
    }
}

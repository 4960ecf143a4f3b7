// Stand-in for Google Mobile Ads' com.google.android.gms.ads.admanager.AdManagerAdView (an Ad Manager banner view).
package com.google.android.gms.ads.admanager;

import android.content.Context;
import com.google.android.gms.ads.BaseAdView;

public final class AdManagerAdView extends BaseAdView {
    /** Set by tests only: Ad Manager banners then report no fill. */
    public static boolean noFill;

    public AdManagerAdView(Context context) {
        super(context);
    }

    @Override
    protected boolean noFill() { return noFill; }

    @Override
    protected int placeholderColor() { return 0xFF00838F; }
}

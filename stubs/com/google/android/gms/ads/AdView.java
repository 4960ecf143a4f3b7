// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView (an AdMob banner view).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    /** Set by tests only: AdMob banners then report no fill. */
    public static boolean noFill;

    public AdView(Context context) {
        super(context);
    }

    @Override
    protected boolean noFill() { return noFill; }

    @Override
    protected int placeholderColor() { return 0xFF1565C0; }
}

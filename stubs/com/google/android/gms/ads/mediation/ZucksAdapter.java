// Stand-in for the Zucks AdMob mediation adapter class com.google.android.gms.ads.mediation.ZucksAdapter:
// only its name is used, as the key of the network extras the interstitial request carries.
package com.google.android.gms.ads.mediation;

public final class ZucksAdapter {
    private ZucksAdapter() {}
}

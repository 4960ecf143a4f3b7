/*
 * Keeps two counters of ad-paid events in a private preferences file, the summed value in micros
 * and the number of events, and updates both in one static call.
 */
package jp.co.ixvomex.ad.adprofit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 広告収益（IAA）の記録
 */
public final class AdprofitAnalyzeAds {

    private AdprofitAnalyzeAds() {}

    /** Adds a paid event's value (in micros) to the running IAA revenue total and counts the event. */
    public static void recordIaaRevenue(Context context, long valueMicros) {
        SharedPreferences prefs = context.getSharedPreferences("adprofit_iaa", Context.MODE_PRIVATE);
        // Missing counters start at zero; e.g. a stored 1,500,000 plus 250,000 gives 1,750,000,
        // and the event count rises by one in the same asynchronous edit.
        prefs.edit()
                .putLong("iaa_revenue_micros", prefs.getLong("iaa_revenue_micros", 0L) + valueMicros)
                .putInt("iaa_paid_events", prefs.getInt("iaa_paid_events", 0) + 1)
                .apply();
    }
}

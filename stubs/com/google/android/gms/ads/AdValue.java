// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdValue (the value of a paid event).
package com.google.android.gms.ads;

public class AdValue {
    /**
     * Only ESTIMATED here; the real class also defines UNKNOWN, PUBLISHER_PROVIDED, PRECISE.
     */
    public static final int PRECISION_TYPE_ESTIMATED = 1;

    private final int precisionType;
    private final String currencyCode;
    private final long valueMicros;

    public AdValue(int precisionType, String currencyCode, long valueMicros) {
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public int getPrecisionType() { return precisionType; }

    public String getCurrencyCode() { return currencyCode; }

    public long getValueMicros() { return valueMicros; }
}

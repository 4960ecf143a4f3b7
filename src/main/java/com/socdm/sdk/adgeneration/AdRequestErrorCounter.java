/*
 * Counts ad request errors up to a fixed cap of five.
 */
package com.socdm.sdk.adgeneration;

final class AdRequestErrorCounter
{
    private final int maxErrors;
    private int errorCount;

    public AdRequestErrorCounter() {
        this(0);
    }

    public final void increment() {
        // Stops at the cap, so the equality check in isLimitReached turns true after the fifth
        // call and stays true on any later call.
        if (errorCount < maxErrors) {
            errorCount++;
        }
    }

    public final boolean isLimitReached() {
        return errorCount == maxErrors;
    }

    // The argument is ignored; the limit is always 5.
    public AdRequestErrorCounter(final int limit) {
        this.maxErrors = 5;
        this.errorCount = 0;
    }
}

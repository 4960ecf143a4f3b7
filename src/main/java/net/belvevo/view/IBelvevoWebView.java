package net.belvevo.view;

/**
 * The WebView an ad view shows its creative in.
 */
public interface IBelvevoWebView {
    /** Whether the creative has finished loading. */
    boolean isReadied();

    /** Tells the creative whether it is now at least half on screen. */
    void notifyExposure(boolean isViewable);
}

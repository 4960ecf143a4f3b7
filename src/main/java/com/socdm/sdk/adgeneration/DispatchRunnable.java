/*
 * Packages a handler call as a Runnable for later execution, pairing a target with one argument
 * whose type depends on the handler chosen in run.
 */
package com.socdm.sdk.adgeneration;

import android.webkit.WebView;

/**
 * Runs one of several handlers, chosen by type.
 */
public final class DispatchRunnable implements Runnable {

    public final int type;
    public final Object target;
    /**
     * Its expected type follows the type field: a WebView for 0, an ADGErrorCode for 1, and any
     * object for other values, passed uncast to handlePostedResult.
     */
    public final Object argument;

    public DispatchRunnable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ADG.ADGWebViewClient.handlePostedWebView(
                        (ADG.ADGWebViewClient) target,
                        (WebView) argument
                );
                return;
            case 1:
                ADGController.handleAdError(
                        (ADGController) target,
                        (ADGConsts.ADGErrorCode) argument
                );
                return;
            default:
                ADGController.handlePostedResult(
                        (ADGController) target,
                        argument
                );
        }
    }
}

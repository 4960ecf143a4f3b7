/*
 * Lets one object be registered as ADG's load callback, WebView consumer and native template
 * listener at once. Each callback goes to a static ADG handler together with the held instance.
 */
package com.socdm.sdk.adgeneration;

import android.webkit.WebView;

import com.socdm.d.adgeneration.nativead.template.ADGNativeAdTemplateListener;

import core.Consumer;
import core.Result;

public final class ADGListenerAdapter implements ADGController.OnAdLoadCallback,
                                          Consumer,
                                          ADGNativeAdTemplateListener {
    public final ADG adg;

    public ADGListenerAdapter(ADG adg) {
        this.adg = adg;
    }

    @Override
    public void onAdLoaded(Result result) {
        ADG.handleAdLoaded(adg, result);
    }

    @Override
    public void accept(Object webView) {
        // The generic Consumer gives an Object, so anything other than a WebView here throws
        // ClassCastException.
        ADG.handleWebView(adg, (WebView) webView);
    }

    @Override
    public void onClickAd() {
        ADG.handleClickAd(adg);
    }
}

/*
 * Serves four unrelated callbacks from one owner/payload pair. Each method casts the two fields to
 * what its handler needs: client result delivery, MRAID handler hand-off to ADG, ad-load
 * completion for ADGController, or a viewable change for ADGWebViewClient.
 */
package com.socdm.sdk.adgeneration;

import android.webkit.WebView;

import com.socdm.d.adgeneration.mraid.MRAIDHandler;
import com.socdm.d.adgeneration.viewable.OnViewableChangeListener;
import com.socdm.d.adgeneration.viewable.ViewableDisposableMeasurement;

import core.Consumer;
import core.Result;
import net.CompletionCallback;

public final class ViewableCallbackHandler implements OnViewableChangeListener,
                                      AdClient.Completable,
                                      Consumer {

    /**
     * The types depend on the method used. payload must be a CompletionCallback, WebView,
     * OnAdLoadCallback or ViewableDisposableMeasurement, and owner a Client, ADG, ADGController or
     * MRAIDHandler, for handleResult, accept, onComplete and onViewableChanged respectively.
     * Otherwise the cast throws.
     */
    public final Object owner;
    public final Object payload;

    public ViewableCallbackHandler(Object owner, Object payload) {
        this.owner = owner;
        this.payload = payload;
    }

    public void handleResult(Result result) {
        AdClient.Client.deliverResult((AdClient.Client) owner, (CompletionCallback) payload, result);
    }

    @Override
    public void accept(final Object handler) {
        ADG.handleMraidHandler(
                (ADG) owner,
                (WebView) payload,
                (MRAIDHandler) handler
        );
    }

    @Override
    public void onComplete(Result result) {
        ADGController.completeAdLoad(
                (ADGController.OnAdLoadCallback) payload,
                (ADGController) owner,
                result
        );
    }

    @Override
    public void onViewableChanged(boolean b, double v) {
        ADG.ADGWebViewClient.handleMraidViewableChange((MRAIDHandler) owner, (ViewableDisposableMeasurement) payload, b, v);
    }
}

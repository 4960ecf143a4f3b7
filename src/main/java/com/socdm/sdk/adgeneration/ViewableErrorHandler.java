/*
 * Holds three untyped references and reads them in two ways: as ADG, ADGResponse and measurement
 * on a viewable change, or as client, completion callback and request when an error is reported.
 */
package com.socdm.sdk.adgeneration;

import com.socdm.d.adgeneration.viewable.OnViewableChangeListener;
import com.socdm.d.adgeneration.viewable.ViewableDisposableMeasurement;

import net.CompletionCallback;

public final class ViewableErrorHandler implements OnViewableChangeListener {

    public final Object client;
    public final Object callback;
    /**
     * The role of each field depends on the method invoked, so a handler built for one path throws
     * ClassCastException if used for the other.
     */
    public final Object request;

    public ViewableErrorHandler(final Object client, final Object callback, final Object request) {
        this.client = client;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onViewableChanged(boolean isShowing, double percentage) {
        ADG.handleViewableChange((ADG) client, (ADGResponse) callback, (ViewableDisposableMeasurement) request, isShowing, percentage);
    }

    public void onError(Exception error) {
        AdClient.Client.handleRequestError((AdClient.Client) client, (CompletionCallback) callback, (AdRequest) request, error);
    }
}

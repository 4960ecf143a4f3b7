/*
 * Routes network responses for one request to a client method chosen by an integer type fixed at
 * construction. One listener class therefore serves five response paths, and the same client and
 * request are passed along with each event.
 */
package com.socdm.sdk.adgeneration;

import core.Event;
import net.ResponseListener;

/**
 * Forwards responses to one of several client handlers, chosen by type.
 */
public final class AnalyticsCallbackHandler implements ResponseListener {

    /**
     * Selects the branch in onResponse. Values 1 to 4 pick a dedicated method, and any other
     * value, including 0 or a negative, falls through to handleResponse.
     */
    public final int type;
    public final AdClient.Client client;
    public final AdRequest request;

    public AnalyticsCallbackHandler(AdClient.Client client, AdRequest request, int type) {
        this.type = type;
        this.client = client;
        this.request = request;
    }

    /**
     * Outside the switch, so it goes to handleRequestEvent whatever the type.
     */
    public void onEvent(androidx.media3.exoplayer.analytics.b time) {
        AdClient.Client.handleRequestEvent(client, request, time);
    }

    @Override
    public void onResponse(Event event, androidx.media3.exoplayer.analytics.b time) {
        switch (type) {
            case 1:
                AdClient.Client.processResponse(client, request, event, time);
                return;
            case 2:
                AdClient.Client.forwardResponse(client, request, event, time);
                return;
            case 3:
                AdClient.Client.recordResponse(client, request, event, time);
                return;
            case 4:
                AdClient.Client.finishResponse(client, request, event, time);
                return;
            default:
                AdClient.Client.handleResponse(client, request, event, time);
        }
    }
}

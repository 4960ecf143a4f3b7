/*
 * Binds a request to its completion callback so a result arriving through either interface reaches
 * the client. process goes to processRequestResult and handle goes to handleRequestResult, and
 * both receive the same stored pair.
 */
package com.socdm.sdk.adgeneration;

import callback.ResultCallback;
import callback.ResultHandler;
import core.Result;
import net.CompletionCallback;

public final class ClientCallbackAdapter implements ResultCallback, ResultHandler {

    public final AdRequest request;
    public final CompletionCallback callback;

    public ClientCallbackAdapter(AdRequest request, CompletionCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void process(Result result) {
        AdClient.Client.processRequestResult(request, callback, result);
    }

    @Override
    public void handle(Result result) {
        AdClient.Client.handleRequestResult(request, callback, result);
    }
}

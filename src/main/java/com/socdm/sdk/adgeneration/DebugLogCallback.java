/*
 * Implements three callback interfaces over one untyped target, each forwarding the result to a
 * different static handler.
 */
package com.socdm.sdk.adgeneration;

import android.content.Context;

import callback.ResultCallback;
import callback.ResultHandler;
import core.Result;
import net.CompletionCallback;

public final class DebugLogCallback implements CompletionCallback,
                                        ResultHandler,
                                        ResultCallback {

    /**
     * Must be an AdClient.Completable for onComplete, a Result for process, or a Context for
     * handle; any other pairing throws ClassCastException.
     */
    public final Object target;

    public DebugLogCallback(Object target) {
        this.target = target;
    }

    @Override
    public void onComplete(Result result) {
        AdClient.Client.notifyComplete((AdClient.Completable) target, result);
    }

    @Override
    public void process(Result result) {
        ADGDebugUtils.handleChainedResult((Result) target, result);
    }

    @Override
    public void handle(Result result) {
        ADGDebugUtils.handleContextResult((Context) target, result);
    }
}

/*
 * A Kotlin Function1 that reacts only to a non-null Throwable and always returns Unit. Kind 0
 * cancels the loader's coroutine scope, and kind 1 tells the loader's status listener that loading
 * FAILED. The constructor used fixes the kind, so a single class serves both completion handlers.
 */
package app.flow;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.bid.BidRequest;

import app.coroutine.ScopeUtils;

import app.result.LoadStatus;

public final class ErrorCallback implements Function1 {
    // 0 cancels the loader's scope on failure, 1 reports a failed status
    public final int kind;
    public final BidLoader loader;

    public ErrorCallback(BidLoader loader) {
        this.kind = 0;
        this.loader = loader;
    }

    public ErrorCallback(BidLoader loader, BidRequest request) {
        this.kind = 1;
        this.loader = loader;
    }

    @Override
    public final Object invoke(Object o) {
        int i = this.kind;
        Throwable th = (Throwable) o;
        switch (i) {
            case 0:
                // A null argument means normal completion, so nothing is done.
                if (th != null) {
                    ScopeUtils.cancel(this.loader.scope, null);
                }
                return Unit.INSTANCE;
            default:
                if (th != null) {
                    this.loader.statusListener.onStatus(LoadStatus.FAILED);
                }
                return Unit.INSTANCE;
        }
    }
}

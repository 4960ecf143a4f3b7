/*
 * Resolver that works from the constraints held by the given RequestHolder, wrapping them in an
 * AdPresenter and awaiting through FlowUtils.awaitFirst.
 */
package ui;

import coroutines.Continuation;
import app.events.AdPresenter;
import flow.FlowUtils;
import app.units.Resolver;

public final class RequestSupplier implements Resolver {
    public final RequestHolder source;

    public RequestSupplier(RequestHolder source) {
        this.source = source;
    }

    @Override
    public Object resolve(Continuation continuation) {
        return FlowUtils.awaitFirst(new AdPresenter(this.source.constraints, 11), continuation);
    }
}

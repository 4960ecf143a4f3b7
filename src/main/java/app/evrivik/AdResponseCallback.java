/*
 * Receives a bid response and does not act on it directly. It posts a new AdLoadTask to the
 * owner's handler, so the loadability check and the load start on that handler's thread. It pairs
 * the response with the bidder's selection, the slot's id as the bid id, and the slot index,
 * config and callback fixed at construction.
 */
package app.evrivik;

import model.AdResponse;

import selection.SelectionRequest;

public final class AdResponseCallback implements com.five_corp.ad.internal.context.p_2 {
    public final com.five_corp.ad.i_2 callback;
    public final int slotIndex;
    public final com.five_corp.ad.h adConfig;
    public final SelectionRequest bidder;
    public final SignalProvider slot;
    public final AdLoadController owner;

    public AdResponseCallback(
                    AdLoadController owner,
                    SelectionRequest bidder,
                    SignalProvider slot,
                    int slotIndex,
                    com.five_corp.ad.h adConfig,
                    com.five_corp.ad.i_2 callback) {
        this.owner = owner;
        this.bidder = bidder;
        this.slot = slot;
        this.slotIndex = slotIndex;
        this.adConfig = adConfig;
        this.callback = callback;
    }

    @Override
    public final void a(AdResponse response) {
        // bidder.selection and slot.slotId are read when the response arrives, not when this
        // callback was constructed.
        this.owner.handler.post(new AdLoadTask(this.owner,
                        this.bidder.selection,
                        response,
                        this.slotIndex,
                        this.callback,
                        this.slot.slotId,
                        this.adConfig));
    }
}

/*
 * Checks whether a bid response's ad can be loaded for a slot and then either reports the failure
 * or starts the load. AdResponseCallback posts it to the controller's handler. It reads the
 * controller, selection, response, slot index, callback, bid id and config, all fixed when the
 * task is built, so each task describes exactly one load attempt. Only one of the two branches
 * runs on each call to run().
 */
package app.evrivik;

import app.events.AdCheckErrorType;
import app.events.AdCheckResult;
import app.events.AdLoadabilityChecker;

import model.AdResponse;

import selection.AdInstanceSelection;

import com.applovin.impl.m9_2;

public final class AdLoadTask implements Runnable {
    public final AdLoadController owner;
    public final AdInstanceSelection adInfo;
    public final AdResponse response;
    public final int slotIndex;
    public final com.five_corp.ad.i_2 callback;
    public final String bidId;
    public final com.five_corp.ad.h adConfig;

    public AdLoadTask(
                    AdLoadController owner,
                    AdInstanceSelection adInfo,
                    AdResponse response,
                    int slotIndex,
                    com.five_corp.ad.i_2 callback,
                    String bidId,
                    com.five_corp.ad.h adConfig) {
        this.owner = owner;
        this.adInfo = adInfo;
        this.response = response;
        this.slotIndex = slotIndex;
        this.callback = callback;
        this.bidId = bidId;
        this.adConfig = adConfig;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AdLoadController controller = this.owner;
        AdResponse response = this.response;
        String adId = response.bid.adId;
        AdInstanceSelection selection = this.adInfo;
        int slotIndex = this.slotIndex;
        com.five_corp.ad.i_2 callback = this.callback;
        String bidId = this.bidId;
        // The check gets the selection, the ad id taken from the response's bid and the slot
        // index. When it fails, the loader is never called.
        if (!AdLoadabilityChecker.isLoadable(selection, adId, slotIndex)) {
            AdCheckResult adCheckResult = new AdCheckResult(AdCheckErrorType.LOAD_AD_ERROR_LOAD_ERROR_BID_RESPONSE_AD_UNLOADABLE, null, null);
            // The failure is not delivered inline. It goes back through the controller's handler
            // as a posted runnable that carries the controller, callback, unloadable-ad result,
            // selection and bid.
            controller.handler.post(new androidx.media3.exoplayer.audio.k_2(controller, callback, adCheckResult, selection, response.bid, 7));
            return;
        }
        // The two completion objects both capture the controller. The first also takes the ad
        // config, and the second takes the selection, response and callback.
        controller.loader.load(selection, bidId, response, slotIndex, new androidx.media3.exoplayer.analytics.b(20, controller, this.adConfig), new m9_2(6, controller, selection, response, callback));
    }
}

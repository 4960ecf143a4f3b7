/*
 * Forwards bid tokens from two ad SDK callback interfaces to one mediation SignalCallbacks. Each
 * collected token goes to onSuccess unchanged, and a token error goes to onFailure as a fixed
 * AdError.
 */
package bidding;

import com.bytedance.sdk.openadsdk.api.init.BiddingTokenCallback;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.rtb.SignalCallbacks;
import com.vungle.ads.BidTokenCallback;

public final class SignalCallbackAdapter implements BiddingTokenCallback, BidTokenCallback {
    /**
     * Receives every result; whichever SDK calls back first reaches this one target.
     */
    public final SignalCallbacks callbacks;

    public SignalCallbackAdapter(SignalCallbacks signalCallbacks) {
        this.callbacks = signalCallbacks;
    }

    public void onBidTokenCollected(String token) {
        this.callbacks.onSuccess(token);
    }

    /**
     * The SDK's message is ignored, so every error reports the same code 108 and mediation domain.
     */
    public void onBidTokenError(String message) {
        AdError error = new AdError(108, "Liftoff Monetize returned an empty bid token.", "com.google.ads.mediation.vungle");
        error.toString();
        this.callbacks.onFailure(error);
    }

    public void onBiddingTokenCollected(String token) {
        this.callbacks.onSuccess(token);
    }
}

// Stand-in for the Five ad SDK's load listener (FiveAdLoadListener, here com.five_corp.ad.EvriVikLoadListener).
package com.five_corp.ad;

public interface EvriVikLoadListener {
    void onEvriVikAdLoad(EvriVikInterface ad);

    void onEvriVikAdLoadError(EvriVikInterface ad, int errorCode);
}

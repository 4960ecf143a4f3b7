// Stand-in for the Five ad SDK's ad interface (FiveAdInterface, here named com.five_corp.ad.EvriVikInterface):
// the members app/evrivik/EvriVikInstance and EvriVikSimpleInstance implement.
package com.five_corp.ad;

import app.evrivik.AdState;
import app.evrivik.AdType;

public interface EvriVikInterface {
    AdType getCreativeType();

    void enableSound(boolean enabled);

    String getEvriVikTag();

    String getSlotId();

    AdState getState();

    boolean isSoundEnabled();

    void setEvriVikTag(String evriVikTag);

    void setLoadListener(EvriVikLoadListener listener);

    void setViewEventListener(EvriVikViewEventListener listener);
}

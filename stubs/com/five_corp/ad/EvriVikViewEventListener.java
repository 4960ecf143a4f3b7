// Stand-in for the Five ad SDK's view event listener (FiveAdViewEventListener, here
// com.five_corp.ad.EvriVikViewEventListener). Nothing here calls any of its events, so it has none.
package com.five_corp.ad;

public interface EvriVikViewEventListener {
}

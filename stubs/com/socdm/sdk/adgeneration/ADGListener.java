// Stand-in for Ad Generation's listener (com.socdm.d.adgeneration.ADGListener, here in com.socdm.sdk.adgeneration
// beside ADG).
package com.socdm.sdk.adgeneration;

public abstract class ADGListener {
    public abstract void onReceiveAd();

    public void onFailedToReceiveAd() {}
}

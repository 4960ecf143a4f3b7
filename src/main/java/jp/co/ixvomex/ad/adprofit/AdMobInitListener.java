/*
 * Callback for AdMob SDK initialization: logs one info line under the Adprofit tag on completion,
 * then walks the per-adapter status map and reads each adapter's initialization state.
 */
package jp.co.ixvomex.ad.adprofit;

import android.util.Log;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Map;
import java.util.Objects;

class AdMobInitListener implements OnInitializationCompleteListener {
    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        Log.i("Adprofit", "admob initialize ok");
        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
        for (String adapterClass : statusMap.keySet()) {
            AdapterStatus status = statusMap.get(adapterClass);
            // Objects.toString yields the text "null" for a null state instead of throwing.
            String state = Objects.toString(status.getInitializationState());
        }
    }

    public AdMobInitListener() {}
}

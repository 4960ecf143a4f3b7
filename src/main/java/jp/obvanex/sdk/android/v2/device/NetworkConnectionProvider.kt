/*
 * Classifies the active network once at construction as Wi-Fi, cellular or none, using the
 * transport capabilities reported by the connectivity manager.
 */
package jp.obvanex.sdk.android.v2.device

import android.content.Context.CONNECTIVITY_SERVICE
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import jp.obvanex.sdk.android.v2.IContextWrapper

class NetworkConnectionProvider(contextWrapper: IContextWrapper): INetworkConnectionProvider{

    override var networkType = NetworkConnectionType.None

    init{
        networkType = NetworkConnectionType.None

        val manager = contextWrapper.getGetContext().getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager

        // With no active network the type stays None, and a network with neither transport, such
        // as Ethernet, also stays None.
        if(manager.activeNetwork != null) {
            val activeCapabilities = manager.getNetworkCapabilities(manager.activeNetwork)!!
            // Wi-Fi is checked first, so a network reporting both transports counts as Wifi.
            if (activeCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                networkType = NetworkConnectionType.Wifi
            else if (activeCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                networkType = NetworkConnectionType.Cellular
        }
    }
}

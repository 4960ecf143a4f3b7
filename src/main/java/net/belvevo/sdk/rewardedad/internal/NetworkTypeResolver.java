/*
 * Classifies the device's current connection as one of four NetworkType values, or null when it
 * cannot tell. getNetworkType asks ConnectivityManager for the active Network and its
 * capabilities, then hands them to the capability-based overload. The int overload maps the older
 * ConnectivityManager TYPE_ constants onto the same enum. Each apiCode is the text form of a type.
 */
package net.belvevo.sdk.rewardedad.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

public class NetworkTypeResolver
{
    @Nullable
    @VisibleForTesting
    public NetworkTypeResolver.NetworkType getActiveNetworkType(int transportType)
    {
        // Any other TYPE_ constant, such as TYPE_WIMAX, yields null.
        switch( transportType )
        {
            case ConnectivityManager.TYPE_BLUETOOTH:
                return NetworkType.BLUETOOTH;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.ETHERNET;
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.CELLULAR;
            default:
                return null;
        }
    }

    /**
     * デバイスのネットワーク種別を取得します。
     */
    @Nullable
    public NetworkTypeResolver.NetworkType getNetworkType( final Context context )
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService( Context.CONNECTIVITY_SERVICE);
        Network network = connectivityManager.getActiveNetwork();
        // Returns null without a type when there is no active network, or when its capabilities
        // are unavailable because it went away between the two calls.
        if( network == null )
        {
            return null;
        }

        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities( network);
        if( networkCapabilities == null )
        {
            return null;
        }

        return getActiveNetworkType( networkCapabilities );
    }

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @VisibleForTesting
    public NetworkType getActiveNetworkType(@androidx.annotation.NonNull final NetworkCapabilities networkCapabilities)
    {
        // Checks run in a fixed priority and the first match wins: Ethernet, then Wi-Fi, then
        // cellular, then Bluetooth. For example, a network with both Wi-Fi and cellular transports
        // reports WIFI. A network with none of these four transports yields null.
        if( networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) )
        {
            return NetworkType.ETHERNET;
        }

        if( networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) )
        {
            return NetworkType.WIFI;
        }

        if( networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) )
        {
            return NetworkType.CELLULAR;
        }

        if( networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) )
        {
            return NetworkType.BLUETOOTH;
        }

        return null;
    }

    /**
     * ネットワークの種類
     */
    public enum NetworkType
    {
        /**
         * WiFi接続
         */
        WIFI( "WiFi" ),

        /**
         * モバイル接続
         */
        CELLULAR( "MOBILE" ),

        /**
         * 有線
         */
        ETHERNET( "ETHERNET" ),

        /**
         * Bluetooth
         */
        BLUETOOTH( "BLUETOOTH" );

        /**
         * サーバーへ送る文字列
         */
        @Nullable
        public final String apiCode;

        /**
         * Two apiCode strings differ from their constant names: WIFI sends WiFi and CELLULAR sends
         * MOBILE.
         */
        NetworkType(final @Nullable String apiCode)
        {
            this.apiCode = apiCode;
        }
    }
}

/*
 * Kinds of active connection the network provider can report.
 */
package jp.obvanex.sdk.android.v2.device

enum class NetworkConnectionType {
    None,
    Wifi,
    Cellular
}

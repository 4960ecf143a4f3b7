// Stand-in for i-mobile's failure reason enum (FailNotificationReason, obfuscated jp.co.imobile.sdkads.android.a_2).
package jp.co.imobile.sdkads.android;

public enum a_2 {
    AUTHORITY, NETWORK, NETWORK_NOT_READY, PERMISSION, RESPONSE, UNKNOWN
}

/*
 * Operating system tags; Device always reports android.
 */
package jp.obvanex.sdk.android.v2.device

enum class OsType{
    android,
    ios
}

/*
 * Immutable holder for brand, OS release, language code and device name.
 */
package jp.obvanex.sdk.android.v2.device

class Build(override val deviceBrand: String, override val osVersion: String, override val language: String, override val deviceName: String): IBuild {
}

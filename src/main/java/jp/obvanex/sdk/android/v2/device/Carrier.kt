/*
 * Holds one network operator's name, mobile country code and network code.
 */
package jp.obvanex.sdk.android.v2.device

class Carrier(override val carrierName: String, override val mcc: String, override val mnc: String?, override val isUsing: Boolean): ICarrier {
}

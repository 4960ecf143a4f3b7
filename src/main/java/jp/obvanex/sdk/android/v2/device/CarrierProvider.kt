/*
 * Reads the current network operator from the telephony manager at construction and exposes it as
 * a one-element carrier array marked as in use.
 */
package jp.obvanex.sdk.android.v2.device

import android.content.Context.TELEPHONY_SERVICE
import android.telephony.TelephonyManager

import jp.obvanex.sdk.android.v2.IContextWrapper

class CarrierProvider(contextWrapper: IContextWrapper): ICarrierProvider{
    private var carrierName = ""
    private var mcc = ""
    private var mnc:String? = ""

    override var carrier: Array<ICarrier>

    init{
        var manager: TelephonyManager = contextWrapper.getGetContext().getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        carrierName = manager.networkOperatorName
        val operator = manager.networkOperator
        // The operator string is a three-digit country code followed by the network code, so
        // "44010" gives mcc "440" and mnc "10"; when it is empty, mcc and mnc keep their
        // empty-string defaults.
        if(operator != "") {
            mcc = operator.substring(0, 3)
            mnc = operator.substring(3, operator.length)
        }
        carrier = arrayOf(Carrier(carrierName, mcc, mnc, true))
    }

}

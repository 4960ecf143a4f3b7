/*
 * Gathers build, display, carrier, advertising id, audio and network values into one device record
 * tagged as Android, and renders it as a multi-line text dump.
 */
package jp.obvanex.sdk.android.v2.device

class Device(build: IBuild, override val carrier: Array<ICarrier>, display: IDisplay, override val ifa: String, override val audio: Array<IAudio>, override val network: NetworkConnectionType): IDevice{
    /**
     * Build and display values are read once into fields here, so later reads of this record do
     * not consult those objects again.
     */
    override val deviceBrand: String = build.deviceBrand
    override val osVersion: String = build.osVersion
    override val language: String = build.language
    override val displayWidth = display.displayWidth
    override val displayHeight = display.displayHeight
    override val deviceName = build.deviceName
    override val displayResolution = display.displayResolution
    override val osType: OsType = OsType.android

    override fun toString(): String {
        var out = "DEVICE \n\n"
        out += "deviceBrand='$deviceBrand'\n"
        out += "osVersion=$osVersion\n"
        out += "language=$language\n"
        out += "ifa=$ifa\n"
        // Only the first carrier is printed, and an empty carrier array makes this index throw.
        out += "carrierName=${carrier[0].carrierName}\n"
        out += "mcc=${carrier[0].mcc}\n"
        // A null mnc is printed as the text "null".
        out += "mnc=${carrier[0].mnc}\n"
        out += "displayWidth=$displayWidth\n"
        out += "displayHeight=$displayHeight\n"
        out += "displayResolution=$displayResolution\n"
        // Audio values are joined with commas, so values "2" and "3" print as "2,3", and an empty
        // array prints nothing after the equals sign.
        out += "audioPorts=${audio.joinToString(separator = ",") {it.value}}\n"
        out += "networkConnectionType=$network\n"
        out += "osType=$osType\n"
        return out
    }
}

/*
 * Copies a Device's fields into a string-keyed map, one entry per key, with the OS type and
 * network type turned into strings through toString and the other values stored as they are.
 */
package jp.obvanex.sdk.android.v2.player

import jp.obvanex.sdk.android.v2.device.Device

class DeviceInfoMap(device: Device) : HashMap<String, Any?>() {
    init {
        put("deviceBrand", device.deviceBrand)
        put("deviceName", device.deviceName)
        put("osType", device.osType.toString())
        put("osVersion", device.osVersion)
        put("userAgent", "userAgent")
        put("language", device.language)
        put("ifa", device.ifa)
        put("networkType", device.network.toString())
        put("displayWidth", device.displayWidth)
        put("displayHeight", device.displayHeight)
        put("displayResolution", device.displayResolution)
    }
}

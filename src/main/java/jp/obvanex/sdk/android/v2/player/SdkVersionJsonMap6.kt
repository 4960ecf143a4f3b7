/*
 * Copies a Version's major, minor, patch and preRelease into a map keyed by those names.
 */
package jp.obvanex.sdk.android.v2.player

import jp.obvanex.sdk.android.v2.Version

class SdkVersionJsonMap6(v: Version) : HashMap<String, Any?>() {
    init {
        put("major", v.major)
        put("minor", v.minor)
        put("patch", v.patch)
        put("preRelease", v.preRelease)
    }
}

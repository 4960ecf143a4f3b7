/*
 * Supplies brand, OS release, default locale language and device name, all read once when the
 * provider is built.
 */
package jp.obvanex.sdk.android.v2.device

import java.util.Locale

class BuildProvider: IBuildProvider{
    override var build: IBuild = Build(
        android.os.Build.BRAND,
        android.os.Build.VERSION.RELEASE,
        Locale.getDefault().language,
        android.os.Build.DEVICE
    )
}

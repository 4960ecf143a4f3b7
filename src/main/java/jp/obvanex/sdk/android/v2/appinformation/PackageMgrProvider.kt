/*
 * Reads the host app's version code and package name from the Android package manager once, during
 * construction, and packs them into a PackageMgr exposed through packageMgr.
 */
package jp.obvanex.sdk.android.v2.appinformation

import android.annotation.TargetApi
import android.content.pm.PackageManager
import android.os.Build
import jp.obvanex.sdk.android.v2.IContextWrapper
import jp.obvanex.sdk.android.v2.Logger

@TargetApi(Build.VERSION_CODES.P)
class PackageMgrProvider(contextWrapper: IContextWrapper) : IPackageMgrProvider {
    override var packageMgr: IPackageMgr
    var version: String = "0"
    private var bundleName: String = ""

    init {
        val packageManager = contextWrapper.getContext.packageManager
        try {
            val packageInfo =
                packageManager.getPackageInfo(contextWrapper.getContext.packageName, 0)

            // API 28 and later use longVersionCode; older releases fall back to the int
            // versionCode.
            version = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toString()
            } else {
                packageInfo.versionCode.toString()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // If the lookup fails, version keeps its default "0" and construction still completes.
            Logger.error("Failed to find packages.", e)
        }
        bundleName = contextWrapper.getContext.packageName

        packageMgr = PackageMgr(version, bundleName);
    }
}

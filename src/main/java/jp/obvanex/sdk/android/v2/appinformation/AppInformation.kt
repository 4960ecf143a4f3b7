package jp.obvanex.sdk.android.v2.appinformation

/**
 * An adapter class that adapts SDK and application information to information in a format that can be handled by the SDK.
 */
internal class AppInformation(sdkVersion: String, packageMgr: IPackageMgr) : IAppInformation {
    /**
     * maio SDK version
     */
    override val sdkVersion: String = sdkVersion

    /**
     * Application version.
     */
    override val version: String = packageMgr.version
    /**
     * Application packageName.
     */
    override val bundleName: String = packageMgr.bundleName
}

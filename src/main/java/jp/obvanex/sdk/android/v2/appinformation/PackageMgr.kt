package jp.obvanex.sdk.android.v2.appinformation

/**
 * An adapter class that adapts information of the application indicated by packageManager to information in a format that can be handled by the SDK.
 */
internal class PackageMgr(override val version: String, override val bundleName: String) : IPackageMgr

/*
 * Fetches the Google advertising id on a background thread started at construction and writes it
 * into ifa when it arrives. Until that thread finishes, or if it fails or ad tracking is limited,
 * ifa stays an empty string. Readers such as the device factory may therefore see either value
 * depending on timing. Failures are logged, and only an IllegalStateException is rethrown, which
 * ends that thread.
 */
package jp.obvanex.sdk.android.v2.device

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException

import java.io.IOException

import jp.obvanex.sdk.android.v2.IContextWrapper
import jp.obvanex.sdk.android.v2.Logger

class IfaProvider(contextWrapper: IContextWrapper): IIfaProvider {
    override var ifa:String = ""

    init{
        // getAdvertisingIdInfo blocks and throws if called on the main thread, so the call runs on
        // its own thread.
        Thread { fetchAdvertisingId(contextWrapper, this) }.start()
    }

    companion object{
        private fun fetchAdvertisingId(contextWrapper: IContextWrapper, provider: IfaProvider){
            try {
                // Google Play による情報取得を試みる
                val info = AdvertisingIdClient.getAdvertisingIdInfo(contextWrapper.getGetContext())
                // A limited-tracking setting leaves ifa empty, as does a null or empty id.
                if (info != null && !info.isLimitAdTrackingEnabled) {
                    // Google Play にて取得成功
                    val gadid = info.id
                    if(gadid?.isNotEmpty() == true) {
                        provider.ifa = gadid
                    }
                }
            }catch (e: IOException) {
                Logger.error("Failed to get AdvertisingIdInfo.", e)
            } catch (e: GooglePlayServicesNotAvailableException) {
                Logger.error("Failed to get AdvertisingIdInfo.", e)
            } catch (e: IllegalStateException) {
                Logger.error("Failed to get AdvertisingIdInfo.", e)
                throw e
            } catch (e: GooglePlayServicesRepairableException) {
                Logger.error("Failed to get AdvertisingIdInfo.", e)
            } catch (e: VerifyError) {
                Logger.error("Failed to get AdvertisingIdInfo. Exception: VerifyError")
            } catch (e: NullPointerException){
                Logger.error("Failed to get AdvertisingIdInfo.", e)
            }
        }
    }
}

/*
 * Connects an ad WebView to native code: pages request data or report events by loading
 * native-scheme URLs, and http or https links open outside the app. handleUrlRequest decodes each
 * request, records it in methodCalls and passes it to processMethod, which runs a handler and
 * answers through sendCallback as JavaScript in the same WebView. Subscription methods start
 * coroutines that watch the visible, active or store event flows and call sendEventback on each
 * matching value. Store ids index a list filled by loadStore, so loadStore must come before any
 * call that passes a storeId. Ad lifecycle events go to the listener from setEventListener and are
 * dropped while none is set.
 */
package jp.obvanex.sdk.android.v2.banner.container

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.webkit.WebView

import jp.obvanex.sdk.android.v2.ContextWrapper
import jp.obvanex.sdk.android.v2.Logger
import jp.obvanex.sdk.android.v2.Version
import jp.obvanex.sdk.android.v2.appinformation.AppInformation
import jp.obvanex.sdk.android.v2.appinformation.PackageMgrProvider
import jp.obvanex.sdk.android.v2.banner.BannerAdError
import jp.obvanex.sdk.android.v2.banner.BannerAdRequest
import jp.obvanex.sdk.android.v2.device.AudioProvider
import jp.obvanex.sdk.android.v2.device.BuildProvider
import jp.obvanex.sdk.android.v2.device.CarrierProvider
import jp.obvanex.sdk.android.v2.device.Device
import jp.obvanex.sdk.android.v2.device.DisplayProvider
import jp.obvanex.sdk.android.v2.device.IfaProvider
import jp.obvanex.sdk.android.v2.device.NetworkConnectionProvider
import jp.obvanex.sdk.android.v2.errorcode.ErrorCode

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Each instance owns its listener, store list and call log. Every subscription coroutine it starts
 * runs in coroutineScope, so cancelling that scope is what stops the eventbacks.
 */
class RealBannerWebViewBridge(
    private val context: Context,
    private val bannerAdRequest: BannerAdRequest,
    private val visibleState: StateFlow<Boolean>,
    private val activeState: StateFlow<Boolean>,
    private val adContainer: AdContainer,
    private val coroutineScope: CoroutineScope
): BannerWebViewBridge {

    /**
     * A decoded native call: the method name, its optional argument object and the id the page
     * waits on for an answer. A null callbackId means no callback is sent.
     */
    data class SdkRequest(
        val method: String,
        val args: JSONObject?,
        val callbackId: String?
    )

    /**
     * A store entry created by loadStore; its position in the store list is the storeId the page
     * uses later.
     */
    data class Store(
        val appId: String
    ) {
        /**
         * Has no replay, so an event emitted while no subscription coroutine is collecting is
         * lost; a Store.onOpened or Store.onClosed subscription only sees events after its
         * collector starts.
         */
        val events = MutableSharedFlow<StoreEvent>()
    }

    /**
     * Emitted by handleShowStore: opened right after the store activity is started, closed once
     * the app goes inactive and then active again.
     */
    enum class StoreEvent {
        opened,
        closed
    }

    /**
     * Mock test API response.
     * @property result 成功時のレスポンス.
     * @property error エラーレスポンス.
     * @property handler 引数からレスポンスを返すハンドラー.
     */
    data class MockResponse(
        val result: String? = null,
        val error: BannerAdError? = null,
        val handler: ((JSONObject) -> String)? = null
    )

    data class CallbackCall(
        val webView: WebView,
        val callbackId: String,
        val result: String?,
        val error: BannerAdError?
    )

    data class EventbackCall(
        val webView: WebView,
        val eventbackId: String,
        val result: String?,
        val error: BannerAdError?
    )

    data class MethodCall(
        val webView: WebView,
        val method: String,
        val args: JSONObject?
    )

    /**
     * Exposes the same list object the bridge appends to, so a reader also sees later calls. Each
     * native call is logged before it is processed, including ones later rejected or unknown.
     */
    val methodCalls: List<MethodCall> get() = _methodCalls

    private var _listener: BannerWebViewBridge.BannerEventListener? = null
    /**
     * Indexed by storeId. Entries are only added, never removed, so ids stay valid for the
     * bridge's lifetime.
     */
    private val _stores = mutableListOf<Store>()
    private val _methodCalls: MutableList<MethodCall> = mutableListOf()

    /**
     * Returns true when it handled the URL itself. Returns false for other schemes, or when
     * anything throws, including malformed native request JSON or a failed activity start.
     */
    override fun handleUrlRequest(webView: WebView, url: Uri): Boolean {
        try {
            when (url.scheme) {
                "native" -> {
                    // The request JSON arrives as the single query parameter name, and the set's
                    // bracketed toString turns it into a JSON array. For example, a query of
                    // {"method":"Miraibox.ready","callbackId":"3"} becomes
                    // [{"method":"Miraibox.ready","callbackId":"3"}], whose first object is read
                    // below.
                    val queryParams = JSONArray(url.queryParameterNames.toString())
                    val queryParam = queryParams.getJSONObject(0)
                    val method = queryParam.getString("method")
                    val args = queryParam.optJSONObject("args")
                    val callbackId = queryParam.optString("callbackId", null)
                    _methodCalls += MethodCall(webView, method, args)
                    processMethod(webView, method, args, callbackId, url)
                    return true
                }
                "http", "https" -> {
                    Logger.debug("Call http: $url")
                    val intent = Intent(Intent.ACTION_VIEW, url)
                    // Starting an activity from a context that is not an Activity requires
                    // NEW_TASK, and context need not be an Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                    // Called after startActivity, so a failed start throws first and the listener
                    // hears nothing.
                    _listener?.onLeftApplication(adContainer)
                    return true
                }
                else -> {}
            }
            Logger.debug("Call url: $url")
        } catch (_: Exception) {}
        return false
    }

    /**
     * Reads method, args and callbackId again from the URL itself; methodName is consulted only in
     * the fallback branch. JSON errors in this parsing happen outside the try, so they propagate
     * to handleUrlRequest and no callback is sent.
     */
    @Throws(JSONException::class)
    private fun processMethod(
        webView: WebView, methodName: String, args: JSONObject?, callbackId: String?, url: Uri
    ) {
        val queryParams = JSONArray(url.queryParameterNames.toString())
        val queryParam = queryParams.getJSONObject(0)
        val method = queryParam.getString("method")
        val args = queryParam.optJSONObject("args")
        val callbackId = queryParam.optNullableString("callbackId")
        val request = SdkRequest(method, args, callbackId)
        var result: String?
        var error: BannerAdError? = null
        try {
            // Read from args for every method but used only by the subscription handlers; it is
            // null when args or the key is missing.
            val eventbackId = request.args?.optNullableString("eventbackId")
            // Getter branches return JSON text that is inserted raw into the callback script.
            // Notification branches give null, which reaches the page as JavaScript null.
            result = when (method) {
                "Miraibox.getAdRequest" -> {
                    getAdRequestInfo()
                }
                "Miraibox.getApp" -> {
                    getAppInfo()
                }
                "Miraibox.getDevice" -> {
                    getDeviceInfo()
                }
                "Miraibox.getGeometry" -> {
                    getGeometryInfo(webView)
                }
                "Miraibox.getSdkVersion" -> {
                    getVersionInfo()
                }
                "Miraibox.notifyClicked" -> {
                    handleNotifyClick(request.args)
                    null
                }
                "Miraibox.notifyImpression" -> {
                    handleNotifyImpression(request.args)
                    null
                }
                "Miraibox.notifyReward" -> {
                    handleNotifyReward(request.args)
                    null
                }
                "Miraibox.onAppear" -> {
                    handleOnAppear(eventbackId, webView)
                    null
                }
                "Miraibox.onDisappear" -> {
                    handleOnDisappear(eventbackId, webView)
                    null
                }
                "Miraibox.onEnter" -> {
                    handleOnEnter(eventbackId, webView)
                    null
                }
                "Miraibox.onLeave" -> {
                    handleOnLeave(eventbackId, webView)
                    null
                }
                "Miraibox.exit" -> {
                    handleExit(request.args)
                    null
                }
                "Miraibox.loadStore" -> {
                    // Returns the new store's index as text, e.g. "0" for the first store, which
                    // arrives in the page as the number 0.
                    handleLoadStore(request, null)
                }
                "Miraibox.openUrl" -> {
                    handleOpenUrl(request.args)
                    null
                }
                "Miraibox.ready" -> {
                    handleReady(webView)
                    null
                }
                "Miraibox.showCloseButton" -> {
                    // Accepted with a null result and no further effect.
                    null
                }
                "Store.onClosed" -> {
                    // Without args the subscription is skipped silently, yet a callback with a
                    // null result is still sent.
                    if (request.args != null) {
                        handleCloseStore(eventbackId, request.args, webView)
                    }
                    null
                }
                "Store.onOpened" -> {
                    if (request.args != null) {
                        handleOpenStore(eventbackId, request.args, webView)
                    }
                    null
                }
                "Store.show" -> {
                    handleShowStore(request)
                    null
                }
                else -> {
                    // Falls back to methodName for video and playable methods, which are answered
                    // with an invalidResponse error. Any other name returns here with no callback
                    // at all.
                    when (methodName) {
                        "Miraibox.loadVideo",
                        "Miraibox.loadPlayable",
                        "Video.onFailed",
                        "Video.onPlayed",
                        "Video.onEnded",
                        "Video.onPaused",
                        "Video.onTimeUpdated",
                        "Video.play",
                        "Video.pause",
                        "Video.rewind",
                        "Video.getDuration",
                        "Video.setMuted",
                        "Video.getMuted",
                        "Playable.start",
                        "Playable.showCloseButton",
                        "Playable.bringToFront",
                        "Playable.bringToBack",
                        "Playable.evaluateScript",
                        "Playable.onRequestNativeAPI",
                        "Playable.onNotifyClose" -> {
                            error = BannerAdError(
                                ErrorCode.invalidResponse.value, "$methodName is not supported."
                            )
                            null
                        }
                        else -> {
                            return
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any handler exception, such as a missing key or an out-of-range storeId, becomes an
            // unknown-code error carrying the exception message or, if there is none, its class
            // name.
            result = null
            error = BannerAdError(ErrorCode.unknown.value, e.message ?: e.javaClass.simpleName)
        }
        // Only requests that carried a callbackId get an answer; for the others the result and
        // error are discarded.
        request.callbackId?.let {
            sendCallback(webView, it, result, error)
        }
    }

    /**
     * A null size or bidData is left out rather than written, since JSONObject.put with a null
     * value removes the key. So the page sees no size key for a request without one.
     */
    private fun getAdRequestInfo(): String {
        val json = JSONObject()
        json.put("zoneId", bannerAdRequest.zoneId)
        json.put("test", bannerAdRequest.test)
        json.put("size", bannerAdRequest.size?.let { size ->
            JSONObject().also {
                it.put("width", size.width)
                it.put("height", size.height)
            }
        })
        json.put("bidData", bannerAdRequest.bidData)
        return json.toString()
    }

    /**
     * Builds the app identity from the package manager and nests the SDK version as separate
     * major, minor, patch and preRelease fields.
     */
    private fun getAppInfo(): String {
        val json = JSONObject()
        val version = Version.getInstance()
        val packageMgrProvider = PackageMgrProvider(ContextWrapper(context))
        val appInformation = AppInformation(version.toString(), packageMgrProvider.packageMgr)
        json.put("bundleId", appInformation.bundleName)
        json.put("ver", appInformation.version)
        json.put("sdkVer", JSONObject().also {
            it.put("major", version.major)
            it.put("minor", version.minor)
            it.put("patch", version.patch)
            it.put("preRelease", version.preRelease)
        })
        return json.toString()
    }

    /**
     * Collects the device snapshot fresh on each call, then adds the carrier and audio port lists
     * as arrays, which are empty when the device reports none.
     */
    private fun getDeviceInfo(): String {
        val contextWrapper = ContextWrapper(context)
        val device = Device(
            BuildProvider().build,
            CarrierProvider(contextWrapper).carrier,
            DisplayProvider(contextWrapper).display,
            IfaProvider(contextWrapper).ifa,
            AudioProvider(contextWrapper).audio,
            NetworkConnectionProvider(contextWrapper).networkType,
        )
        // The anonymous HashMap subclass fills its entries in init, and the JSONObject constructor
        // copies them.
        return JSONObject(object : HashMap<String, Any?>() {
            init {
                put("deviceName",device.deviceName)
                put("deviceBrand",device.deviceBrand)
                put("osType",device.osType.toString())
                put("osVersion",device.osVersion)
                put("language",device.language)
                put("ifa",device.ifa)
                put("networkType",device.network.toString())
                put("displayWidth",device.displayWidth)
                put("displayHeight",device.displayHeight)
                put("displayResolution",device.displayResolution)
            }
        }).also {
            it.put("carriers", JSONArray().also { array->
                for (carrier in device.carrier) {
                    array.put(JSONObject().also { carrierObj ->
                        carrierObj.put("carrierName", carrier.carrierName)
                        carrierObj.put("mcc", carrier.mcc)
                        carrierObj.put("mnc", carrier.mnc)
                        carrierObj.put("isUsing", carrier.isUsing)
                    })
                }
            })
            it.put("audioPorts", JSONArray().also { array->
                for (audioPort in device.audio) {
                    array.put(JSONObject().also { audioPortObj ->
                        audioPortObj.put("value", audioPort.value)
                    })
                }
            })
        }.toString()
    }

    /**
     * All values are in dp. geometry is the WebView's position in its window plus its size,
     * onScreenGeometry is the part visible on screen, and viewport is the display size.
     */
    private fun getGeometryInfo(webView: WebView): String {
        val json = JSONObject()
        json.put("geometry", JSONObject().also { geometry ->
            val locationOnScreen = IntArray(2)
            webView.getLocationInWindow(locationOnScreen)
            geometry.put("x", pxToDp(locationOnScreen[0]))
            geometry.put("y", pxToDp(locationOnScreen[1]))
            geometry.put("width", pxToDp(webView.width))
            geometry.put("height", pxToDp(webView.height))
        })
        json.put("onScreenGeometry", JSONObject().also { onScreen ->
            val rect = Rect()
            // When no part is visible, getGlobalVisibleRect returns false and the rect is zeroed,
            // so the page gets 0 for all four values.
            if (! webView.getGlobalVisibleRect(rect)) rect.set(0, 0, 0, 0)
            onScreen.put("x", pxToDp(rect.left))
            onScreen.put("y", pxToDp(rect.top))
            onScreen.put("width", pxToDp(rect.width()))
            onScreen.put("height", pxToDp(rect.height()))
        })
        json.put("viewport", JSONObject().also { viewport ->
            val display = DisplayProvider(ContextWrapper(context)).display
            viewport.put("width", pxToDp(display.displayWidth))
            viewport.put("height", pxToDp(display.displayHeight))
        })
        return json.toString()
    }

    private fun getVersionInfo(): String {
        val version = Version.getInstance()
        return JSONObject().also {
            it.put("major", version.major)
            it.put("minor", version.minor)
            it.put("patch", version.patch)
            it.put("preRelease", version.preRelease)
        }.toString()
    }

    /**
     * Expects storeId nested under an inner args object, e.g.
     * {"eventbackId":"5","args":{"storeId":0}}. The lookup runs before launch, so a bad id throws
     * into processMethod's catch. After that, the coroutine sends an eventback for every closed
     * event until the scope ends.
     */
    private fun handleCloseStore(eventbackId: String?, args: JSONObject, webView: WebView) {
        eventbackId ?: throw IllegalArgumentException("eventbackId cannot be null.")
        val store = _stores[args.getJSONObject("args").getInt("storeId")]
        coroutineScope.launch(Dispatchers.Main) {
            store.events.collect {
                if (it == StoreEvent.closed) {
                    sendEventback(webView, eventbackId, null, null)
                }
            }
        }
    }

    /**
     * An error object in args reports failure with its code and message; without one, the ad is
     * reported finished. An error object missing code or message throws instead.
     */
    private fun handleExit(args: JSONObject?) {
        val error = args?.optJSONObject("error")?.let {
            BannerAdError(it.getInt("code"), it.getString("message"))
        }
        if (error == null) {
            _listener?.onFinish(adContainer)
        } else {
            _listener?.onFailed(adContainer, error)
        }
    }

    /**
     * Requires args with appId. Appending and then returning size minus one gives each store the
     * next index, so the second load returns "1".
     */
    private fun handleLoadStore(sdkReq: SdkRequest, result: String?): String {
        _stores.add(Store(sdkReq.args!!.getString("appId")))
        return (_stores.size - 1).toString()
    }

    private fun handleNotifyClick(args: JSONObject?) {
        _listener?.onClick(adContainer)
    }

    private fun handleNotifyImpression(args: JSONObject?) {
        _listener?.onImpression(adContainer)
    }

    /**
     * A missing rewardData or value still reports a reward, with an empty string as its value;
     * null args report nothing.
     */
    private fun handleNotifyReward(args: JSONObject?) {
        if (args == null) return
        val rewardValue = args.optJSONObject("rewardData")
            ?.optNullableString("value")
            ?: ""
        _listener?.onReward(adContainer, rewardValue)
    }

    /**
     * StateFlow delivers its current value at once, so if the ad is already visible the eventback
     * fires immediately, then again on each change to visible. Each call adds another collector
     * that lasts as long as coroutineScope.
     */
    private fun handleOnAppear(eventbackId: String?, webView: WebView) {
        eventbackId ?: throw IllegalArgumentException("eventbackId cannot be null.")
        coroutineScope.launch(Dispatchers.Main) {
            visibleState.collect {
                if (it) {
                    sendEventback(webView, eventbackId, null, null)
                }
            }
        }
    }

    /**
     * Same pattern as onAppear, but fires on each change to not visible, and at once if the ad is
     * hidden now.
     */
    private fun handleOnDisappear(eventbackId: String?, webView: WebView) {
        eventbackId ?: throw IllegalArgumentException("eventbackId cannot be null.")
        coroutineScope.launch(Dispatchers.Main) {
            visibleState.collect {
                if (! it) {
                    sendEventback(webView, eventbackId, null, null)
                }
            }
        }
    }

    /**
     * Watches activeState instead of visibleState, firing now if already active and on every later
     * change to active.
     */
    private fun handleOnEnter(eventbackId: String?, webView: WebView) {
        eventbackId ?: throw IllegalArgumentException("eventbackId cannot be null.")
        coroutineScope.launch(Dispatchers.Main) {
            activeState.collect {
                if (it) {
                    sendEventback(webView, eventbackId, null, null)
                }
            }
        }
    }

    /**
     * Fires on each change to inactive, and at once if inactive when called.
     */
    private fun handleOnLeave(eventbackId: String?, webView: WebView) {
        eventbackId ?: throw IllegalArgumentException("eventbackId cannot be null.")
        coroutineScope.launch(Dispatchers.Main) {
            activeState.collect {
                if (! it) {
                    sendEventback(webView, eventbackId, null, null)
                }
            }
        }
    }

    /**
     * Same nested storeId lookup as handleCloseStore, but forwards opened events. It must be
     * subscribed before Store.show, since the events flow keeps no replay.
     */
    private fun handleOpenStore(eventbackId: String?, args: JSONObject, webView: WebView) {
        eventbackId ?: throw IllegalArgumentException("eventbackId cannot be null.")
        val store = _stores[args.getJSONObject("args").getInt("storeId")]
        coroutineScope.launch(Dispatchers.Main) {
            store.events.collect {
                if (it == StoreEvent.opened) {
                    sendEventback(webView, eventbackId, null, null)
                }
            }
        }
    }

    /**
     * Does nothing without args; a missing url key throws and becomes an error callback.
     */
    private fun handleOpenUrl(args: JSONObject?) {
        if (args == null) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(args.getString("url")))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
        _listener?.onLeftApplication(adContainer)
    }

    /**
     * The page's readiness both reports the load and immediately tells the page to start the ad.
     */
    private fun handleReady(webView: WebView) {
        _listener?.onLoad(adContainer)
        startAd(webView)
    }

    /**
     * Here storeId is read directly from args, unlike the subscriptions' nested form. An unknown
     * id throws before any activity starts.
     */
    private fun handleShowStore(sdkReq: SdkRequest) {
        val store = _stores[sdkReq.args!!.getInt("storeId")]
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${store.appId}"))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Launched before the store opens. It waits for activeState to go false and then true, and
        // takes that return as the store being closed; if the state is already false, the first
        // wait ends at once.
        coroutineScope.launch {
            // 非アクティブになるまで待つ
            activeState.first { ! it }
            // アクティブになるまで待つ
            activeState.first { it }
            // 画面から戻ってきた
            store.events.emit(StoreEvent.closed)
        }
        context.startActivity(intent)
        // opened is emitted in a coroutine after startActivity and reaches only collectors already
        // running.
        coroutineScope.launch {
            store.events.emit(StoreEvent.opened)
        }
        _listener?.onLeftApplication(adContainer)
    }

    /**
     * px 値を dp 値に変換
     *
     * @param px 変換する px 値
     */
    private fun pxToDp(px: Int) : Int {
        // The division truncates toward zero: at density 2.75, 1080 px gives 392.7 and becomes 392
        // dp.
        val density = context.resources.displayMetrics.density
        return (px / density).toInt()
    }

    /**
     * Yields JSON text with code and message, which is inserted as an object literal in the
     * callback or eventback script.
     */
    private fun BannerAdError.toJson(): String {
        return JSONObject().also {
            it.put("code", this.code)
            it.put("message", this.message)
        }.toString()
    }

    override fun sendCallback(webView: WebView, callbackId: String, result: String?, error: BannerAdError?) {
        // The id and result are inserted without quoting, so result must already be a JavaScript
        // expression such as JSON text. For callbackId 3, result "1" and no error, the script is
        // window.miraibox.callback(3, 1, null). The script's return value is ignored because no
        // result callback is passed.
        webView.evaluateJavascript("window.miraibox.callback($callbackId, $result, ${error?.toJson()})", null)
    }

    /**
     * EventbackをWebViewに送信する.
     */
    override fun sendEventback(webView: WebView, eventbackId: String, result: String?, error: BannerAdError?) {
        // Every handler in this class passes null result and error, so a typical script is
        // window.miraibox.eventback(5, null, null).
        webView.evaluateJavascript("window.miraibox.eventback($eventbackId, $result, ${error?.toJson()})", null)
    }

    override fun setEventListener(listener: BannerWebViewBridge.BannerEventListener) {
        // Replaces any earlier listener; only one is held.
        _listener = listener
    }

    override fun startAd(webView: WebView) {
        // Also called by handleReady as soon as the page reports ready.
        webView.evaluateJavascript("window.miraibox.startAd()", null)
    }
}

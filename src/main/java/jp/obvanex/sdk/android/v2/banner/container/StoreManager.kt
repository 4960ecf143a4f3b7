/*
 * Keeps a list of Play Store targets addressed by their list index, opens a store's details page
 * with a market intent, and signals OPENED and CLOSED on that store's shared flow. Ids come from
 * addStore and must be passed to registerStoreEventHandler and showStore. Out-of-range ids are
 * logged and ignored.
 */
package jp.obvanex.sdk.android.v2.banner.container

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import java.util.concurrent.ConcurrentHashMap
import jp.obvanex.sdk.android.v2.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

internal class StoreManager(private val context: Context, private val coroutineScope: CoroutineScope) {
    private val stores = mutableListOf<Store>()
    private val eventHandlers = ConcurrentHashMap<String, (WebView, String) -> Unit>()

    // ストアを追加したら、一意のIdを振って返す
    fun addStore(appId: String): Int {
        val store = Store(appId)
        stores.add(store)
        // The id is the list index, so the third store added gets 2; ids stay valid because
        // nothing removes stores.
        return stores.size - 1
    }

    // storeId・イベント・eventbackIdの組でコールバックを登録する
    fun registerStoreEventHandler(
        storeId: Int,
        eventbackId: String,
        event: StoreEvent,
        callback: (WebView, String) -> Unit
    ) {
        if (storeId < 0 || storeId >= stores.size) {
            Logger.error("Invalid store ID: $storeId")
            return
        }

        val store = stores[storeId]

        // A second registration with the same store, event and eventbackId replaces the earlier
        // callback.
        val key = "$storeId-$event-$eventbackId"
        eventHandlers[key] = callback

        // サブスクしておく
        coroutineScope.launch {
            store.events.collect { }
        }
    }

    /**
     * showStoreは、storeIDが渡される。それをもとにストアマネージャーが管理するストアにアクセスする
     */
    internal fun showStore(storeId: Int, adContainer: AdContainer) {
        if (storeId < 0 || storeId >= stores.size) {
            Logger.error("Invalid store ID: $storeId")
            return
        }

        val store = stores[storeId]

        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("market://details?id=${store.appId}")
        )
        // The flag is required because startActivity runs on a plain Context, not necessarily an
        // Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Requiring false and then true again means CLOSED fires only when the container becomes
        // active after having gone inactive.
        coroutineScope.launch {
            // activeがfalseになるまで待つ
            adContainer._active.first { it == false }
            // もう一回activeがtrueになるまで待つ
            adContainer._active.first { it == true }
            // CLOSEDを通知する
            store.events.emit(StoreEvent.CLOSED)
        }
        // アクティビティを起動する
        context.startActivity(intent)
        // OPENEDを通知する
        coroutineScope.launch {
            store.events.emit(StoreEvent.OPENED)
        }
    }

    /**
     * Without replay or buffer, an emitted event reaches only collectors subscribed at that
     * moment.
     */
    data class Store(val appId: String, val events: MutableSharedFlow<StoreEvent> = MutableSharedFlow())

    enum class StoreEvent {
        OPENED,
        CLOSED
    }
}

/*
 * A banner view that takes its zone id and size from the constructor or XML attributes, checks for
 * a usable network on each load, then adds a hidden AdContainer for the request. Each container
 * reports back through a private listener, which moves the callbacks onto the main dispatcher and
 * forwards them to the public listener. When a container loads it becomes the shown one, and the
 * one shown before it is hidden and removed after a delay. Window focus, window visibility and
 * pause/resume feed two state flows that every container reads.
 */
package jp.obvanex.sdk.android.v2.banner

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.allViews
import jp.obvanex.sdk.android.v2.R
import jp.obvanex.sdk.android.v2.banner.container.AdContainer
import jp.obvanex.sdk.android.v2.errorcode.ErrorCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MaioBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    @JvmOverloads
    constructor(
        context: Context,
        zoneId: String,
        size: MaioBannerSize? = null
    ) : this(context, null, 0) {
        // These run after the init block, and with null attrs that block reads nothing, so here
        // they are the only source of zone id and size.
        this.zoneId = zoneId
        this.size = size
    }

    var listener: MaioBannerListener? = null
    /**
     * While true, pause() holds _active at false and focus changes are ignored until resume()
     * clears it.
     */
    private var _fixedActive: Boolean = false

    var zoneId: String? = null
    var size: MaioBannerSize? = null
    private val viewContext: Context = context

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.MaioBannerView)
            // The Elvis keeps a value already set, and size below is only read when still null; a
            // missing attribute leaves the field null.
            zoneId = zoneId ?: a.getString(R.styleable.MaioBannerView_zoneId)
            if (size == null) {
                size = a.getString(R.styleable.MaioBannerView_size)
                    ?.let { size ->
                        MaioBannerSize.fromString(size)
                    }
            }
            // The typed array is recycled once both attributes are read.
            a.recycle()
        }
    }

    /**
     * Each container gets both flows read-only; _visible follows window visibility, _active
     * follows window focus unless paused.
     */
    private val _visible = MutableStateFlow(false)
    /**
     * Starts true, so containers see the banner as active before any focus change arrives.
     */
    private val _active = MutableStateFlow(true)

    private val _Banner_adListener = BannerListener(this)

    /**
     * The container last reported loaded; null until the first onLoad and again after destroy().
     */
    internal var _adContainer: AdContainer? = null

    internal fun postRemove(
        container: AdContainer
    ) {
        // Removal and destroy wait ten seconds, so a replaced or failed container is not torn down
        // inside its own callback. Destroy runs while the container is still attached, so the
        // teardown it posts is run.
        postDelayed(
            {
                container.destroy()
                removeView(container)
            },
            10 * 1000L
        )
    }

    fun destroy() {
        zoneId = null
        size = null
        listener = null
        _adContainer = null

        // Every AdContainer among the descendants, loaded or still pending, is scheduled for
        // delayed removal, while the banner view itself stays attached.
        allViews
            .filterIsInstance<AdContainer>()
            .forEach { container ->
                postRemove(container)
            }
    }


    fun isReady(): Boolean {
        // Only a container that reached onLoad counts; a load still in progress gives false.
        return _adContainer?.isLoaded ?: false
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        val size = size ?: run {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        // Example: a banner 320 wide at density 2.75 under an AT_MOST spec measures
        // Math.round(880.0) = 880 px.
        val density = resources.displayMetrics.density

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        val width = when (widthMode) {
            MeasureSpec.AT_MOST, MeasureSpec.UNSPECIFIED -> {
                // no fixed size from the parent: use the banner size
                Math.round(size.width.times(density))
            }

            else -> {
                // exact size from the parent
                MeasureSpec.getSize(widthMeasureSpec)
            }
        }

        val height = when (heightMode) {
            MeasureSpec.AT_MOST, MeasureSpec.UNSPECIFIED -> {
                // no fixed size from the parent: use the banner size
                Math.round(size.height.times(density))
            }

            else -> {
                // exact size from the parent
                MeasureSpec.getSize(heightMeasureSpec)
            }
        }

        setMeasuredDimension(width, height)

        // Children are measured against the chosen width and height as EXACTLY specs, and
        // FrameLayout resolves those specs to the same values, so the size set above stands.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)

        // While paused, regaining focus must not switch containers back to active.
        if (!_fixedActive) {
            _active.value = hasWindowFocus
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)

        _visible.value = visibility == View.VISIBLE
    }

    fun pause() {
        _fixedActive = true
        _active.value = false
    }

    fun resume() {
        _fixedActive = false
        _active.value = true
    }

    @JvmOverloads
    fun load(
        test: Boolean = false,
        bidData: String? = null
    ) {
        // Each early return reports through the listener and adds no container.
        val zoneId = zoneId ?: run {
            listener?.failedToLoad(this, ErrorCode.zoneNotFound.value)
            return
        }

        val size = size ?: run {
            listener?.failedToLoad(this, ErrorCode.nullBannerSize.value)
            return
        }

        (viewContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).let { cm ->
            cm.activeNetwork?.let { n ->
                cm.getNetworkCapabilities(n)?.let { nc ->
                    if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    ) {
                        // A network counts only with Wi-Fi, cellular or Ethernet transport; no
                        // active network, no capabilities, or any other transport reports
                        // noNetwork and stops the load.
                        Unit
                    } else {
                        listener?.failedToLoad(this, ErrorCode.noNetwork.value)
                        return
                    }
                } ?: run {
                    listener?.failedToLoad(this, ErrorCode.noNetwork.value)
                    return
                }
            } ?: run {
                listener?.failedToLoad(this, ErrorCode.noNetwork.value)
                return
            }
        }

        val adRequest = BannerAdRequest(
            zoneId = zoneId,
            size = size,
            isTest = test,
            bidData = bidData
        )

        val container = AdContainer(
            context = viewContext,
            bannerAdRequest = adRequest,
            _visible = _visible.asStateFlow(),
            _active = _active.asStateFlow(),
            _listener = _Banner_adListener
        )

        // The new container stays hidden until its onLoad shows it, so the banner already on
        // screen keeps showing while it loads.
        container.visibility = View.GONE
        addView(container)
    }

    private class BannerListener(
        private val view: MaioBannerView
    ) : BannerAdListener {

        /* async */
        override fun onClick(container: AdContainer) {
            // The public listener is always invoked on the main dispatcher, whatever thread
            // reported the event.
            CoroutineScope(Dispatchers.Main).launch {
                view.listener?.clicked(view)
            }
        }

        /* async */
        override fun onFailed(container: AdContainer, error: BannerAdError) {
            CoroutineScope(Dispatchers.Main).launch {
                // isLoaded separates a failed load from a failure after showing: only an unloaded
                // container is removed and reported as failedToLoad, while a loaded one stays as
                // _adContainer.
                if (!container.isLoaded) {
                    view.postRemove(container)
                    view.listener?.failedToLoad(view, error.code)
                } else {
                    view.listener?.failedToShow(view, error.code)
                }
            }
        }

        override fun onFinish(
            container: AdContainer
        ): Boolean {
            return view.post {
            }
        }

        /* async */
        override fun onImpression(container: AdContainer) {
            CoroutineScope(Dispatchers.Main).launch {
                view.listener?.impression(view)
            }
        }

        /* async */
        override fun onLeftApplication(container: AdContainer) {
            CoroutineScope(Dispatchers.Main).launch {
                view.listener?.leftApplication(view)
            }
        }

        override fun onReward(
            container: AdContainer,
            reward: String
        ): Boolean {
            return view.post {
            }
        }

        /* async */
        override fun onLoad(container: AdContainer) {
            CoroutineScope(Dispatchers.Main).launch {
                // show the new container, hide the previous one and remove it later
                val prevRef = view._adContainer?.apply {
                    visibility = View.GONE
                }

                container.visibility = View.VISIBLE
                view._adContainer = container

                prevRef?.let { ref ->
                    view.postRemove(ref)
                }

                // loaded fires only after the new container is current, so isReady() already
                // returns true inside the callback.
                view.listener?.loaded(view)
            }
        }
    }
}

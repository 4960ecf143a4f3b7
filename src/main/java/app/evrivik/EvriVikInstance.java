/*
 * Holds one ad slot together with its view: an AspectRatioFrameLayout wrapping an inner frame that
 * the ad renders into. Both constructors wire a ListenerHolder, a per-instance sound tracker
 * seeded from the SDK's current sound setting, the shared dispatcher, and a LifecycleListener
 * registered on both lists of a fresh AdInstanceList. The slot-id constructor starts NOT_LOADED
 * with a loader and no ad. The AdContext constructor starts LOADED, with the ad built at once and
 * no loader.
 */
package app.evrivik;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.five_corp.ad.EvriVikInterface;
import com.five_corp.ad.EvriVikLoadListener;
import com.five_corp.ad.EvriVikViewEventListener;
import com.five_corp.ad.a_2;
import com.google.android.material.datepicker.d_2;

import adinfo.AdContext;
import callbacks.AdInstanceList;
import geometry.AdSize;
import listener.ListenerHolder;
import loader.AdLoader;
import tracking.AdEventTracker;

import java.util.concurrent.CopyOnWriteArrayList;

public final class EvriVikInstance
        implements EvriVikInterface
{
    public final Context context;
    /**
     * Guards reads of ad and state; getters copy the ad reference out under it and use it after
     * release.
     */
    public final Object lock = new Object();
    public final AdInstanceList callbackHub;
    public final BidLoader slot;
    public final ListenerHolder listenerHolder;
    public final d_2 dispatcher;
    public final LifecycleListener lifecycleListener;
    public final Handler mainHandler;
    public final AdEventTracker soundController;
    public final FrameLayout adFrame;
    public final AspectRatioFrameLayout adView;
    /**
     * Null until an ad exists; the getters then return null or AdType.NOT_LOADED.
     */
    public a_2 ad;
    public final AdLoader loader;
    public final SdkComponents adConfig;
    public AdState state;
    public String evriVikTag;

    /**
     * Reads ad under lock and returns its l field, or null when no ad is held.
     */
    public final AdContext getAdInfo()
    {
        a_2 currentAd;
        synchronized (lock)
        {
            currentAd = this.ad;
        }
        if (currentAd != null)
            return currentAd.l;
        else
            return null;
    }

    public EvriVikInstance(final Context context, final String bidId)
    {
        this.adConfig = EvriVikSdk.getInstance();
        this.context = context;
        // Each instance gets its own AdInstanceList. The constructor later casts its listeners and
        // observers to CopyOnWriteArrayList and adds lifecycleListener to both, which throws
        // ClassCastException if either holds another type.
        this.callbackHub = new AdInstanceList(0);
        // The slot is resolved by id through the SDK singleton's slot table.
        this.slot = this.adConfig.slots.lookup(bidId);
        this.listenerHolder = new ListenerHolder(this, this.callbackHub);
        this.listenerHolder.initialize();
        final AdEventTracker soundController = new AdEventTracker(this.adConfig.soundSettings.current());
        this.soundController = soundController;
        this.dispatcher = this.adConfig.dispatcher;
        this.adFrame = new FrameLayout(context);
        this.state = AdState.NOT_LOADED;
        this.loader = new AdLoader(soundController, this.dispatcher, this.callbackHub);
        // Mode 2 here; EvriVikSimpleInstance passes 3.
        this.lifecycleListener = new LifecycleListener(this, 2);
        this.ad = null;
        this.adView = new AspectRatioFrameLayout(context, this.adFrame, this.dispatcher);
        this.mainHandler = new Handler(Looper.getMainLooper());
        ((CopyOnWriteArrayList) this.callbackHub.listeners).add(this.lifecycleListener);
        ((CopyOnWriteArrayList) this.callbackHub.observers).add(this.lifecycleListener);
    }

    public EvriVikInstance(Context context, SdkComponents config, AdContext adInfo)
    {
        this.context = context;
        this.adConfig = config;
        this.callbackHub = new AdInstanceList(0);
        this.slot = adInfo.slotSetting.slot;
        this.listenerHolder = new ListenerHolder(this, this.callbackHub);
        this.listenerHolder.initialize();
        AdEventTracker soundController = new AdEventTracker(config.soundSettings.current());
        this.soundController = soundController;
        this.dispatcher = config.dispatcher;
        this.adFrame = new FrameLayout(context);
        this.state = AdState.LOADED;
        // No loader: this instance only wraps an AdContext that is already loaded.
        this.loader = null;
        this.lifecycleListener = new LifecycleListener(this, 2);
        // The ad is created immediately and renders into adFrame, so getCreativeType and getAdInfo
        // work right after construction.
        this.ad = a_2.a(context, this.adConfig, this.adFrame, this.listenerHolder, soundController, adInfo, this.dispatcher, this.callbackHub);
        this.adView = new AspectRatioFrameLayout(context, this.adFrame, config.dispatcher);
        AdSize adSize = adInfo.displaySetting.size;
        // E.g. 320 wide by 50 high gives 0.15625. A missing or non-positive size leaves the ratio
        // at 0, so the view does no fitting.
        if (adSize != null && adSize.width > 0 && adSize.height > 0)
            this.adView.aspectRatio = (double)adSize.height / adSize.width;
        this.mainHandler = new Handler(Looper.getMainLooper());
        ((CopyOnWriteArrayList) callbackHub.listeners).add(this.lifecycleListener);
        ((CopyOnWriteArrayList) callbackHub.observers).add(this.lifecycleListener);
    }

    @Override
    public final AdType getCreativeType()
    {
        a_2 currentAd;
        synchronized (lock)
        {
            currentAd = this.ad;
        }
        // Falls back to AdType.NOT_LOADED rather than null while no ad is held.
        if (currentAd != null)
            return currentAd.l.creative.creativeType;
        else
            return AdType.NOT_LOADED;
    }

    @Override
    public final void enableSound(boolean enabled)
    {
        // Goes to the tracker created in the constructor; isSoundEnabled reads back from the same
        // tracker.
        soundController.setSoundEnabled(enabled);
    }

    @Override
    public final String getEvriVikTag()
    {
        return this.evriVikTag;
    }

    @Override
    public final String getSlotId()
    {
        // Throws NullPointerException if slot is null.
        return this.slot.slotId;
    }

    @Override
    public final AdState getState()
    {
        synchronized(lock)
        {
            return state;
        }
    }

    @Override
    public final boolean isSoundEnabled() {
        return soundController.getSoundState().isEnabled();
    }

    @Override
    public final void setEvriVikTag(final String evriVikTag)
    {
        // Not synchronized, unlike state; set and read without the lock.
        this.evriVikTag = evriVikTag;
    }

    @Override
    public final void setLoadListener(final EvriVikLoadListener adListener)
    {
        // Handed to the holder's loadListener; this class keeps no reference of its own.
        this.listenerHolder.loadListener.set(adListener);
    }

    @Override
    public final void setViewEventListener(final EvriVikViewEventListener evListener)
    {
        this.listenerHolder.viewEventListener.set(evListener);
    }
}

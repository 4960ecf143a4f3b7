/*
 * Holds one ad slot without any view. The wiring matches EvriVikInstance: SDK config, slot,
 * ListenerHolder, per-instance sound tracker, shared dispatcher, and a LifecycleListener on both
 * lists of a fresh AdInstanceList. There are no frames and no handler. The slot-id constructor
 * starts NOT_LOADED with a loader and no ad. The AdContext constructor starts LOADED, builds the
 * ad at once with a null container, and has no loader.
 */
package app.evrivik;

import android.content.Context;

import com.five_corp.ad.EvriVikInterface;
import com.five_corp.ad.EvriVikLoadListener;
import com.five_corp.ad.EvriVikViewEventListener;
import com.five_corp.ad.a_2;
import com.google.android.material.datepicker.d_2;

import adinfo.AdContext;
import callbacks.AdInstanceList;
import listener.ListenerHolder;
import loader.AdLoader;
import tracking.AdEventTracker;

import java.util.concurrent.CopyOnWriteArrayList;

public final class EvriVikSimpleInstance implements EvriVikInterface
{
    /**
     * Class.toString adds a prefix, giving "class app.evrivik.EvriVikSimpleInstance".
     */
    public static final String logTag = EvriVikSimpleInstance.class.toString();

    /**
     * Per-instance lock for ad and state; getters copy ad out under it.
     */
    public final Object lock;
    public final AdInstanceList callbackHub;
    public final BidLoader slot;
    public final ListenerHolder listenerHolder;
    public final AdLoader loader;
    public final d_2 dispatcher;
    public final SdkComponents adConfig;
    public final Context context;
    public final LifecycleListener lifecycleListener;
    public AdState state;
    public a_2 ad;
    public final AdEventTracker soundController;
    public String evriVikTag;

    public EvriVikSimpleInstance(Context context, String slotId) {
        Object lockObject = new Object();
        this.lock = lockObject;
        this.adConfig = EvriVikSdk.getInstance();
        this.context = context;
        // The listeners and observers lists are cast to CopyOnWriteArrayList below, which throws
        // ClassCastException if either holds another type.
        AdInstanceList hub = new AdInstanceList(0);
        this.callbackHub = hub;
        // The slot is resolved by id through the SDK singleton's slot table.
        this.slot = this.adConfig.slots.lookup(slotId);
        ListenerHolder holder = new ListenerHolder(this, this.callbackHub);
        this.listenerHolder = holder;
        this.listenerHolder.initialize();
        AdEventTracker tracker = new AdEventTracker(this.adConfig.soundSettings.current());
        this.soundController = tracker;
        d_2 eventDispatcher = this.adConfig.dispatcher;
        this.dispatcher = eventDispatcher;
        this.state = AdState.NOT_LOADED;
        this.loader = new AdLoader(this.soundController, this.dispatcher, this.callbackHub);
        // Mode 3 here, where EvriVikInstance passes 2.
        LifecycleListener lifecycle = new LifecycleListener(this, 3);
        this.lifecycleListener = lifecycle;
        this.ad = null;
        ((CopyOnWriteArrayList) hub.listeners).add(lifecycle);
        ((CopyOnWriteArrayList) hub.observers).add(lifecycle);
    }

    public EvriVikSimpleInstance(Context context, SdkComponents config, AdContext ctx) {
        Object lockObject = new Object();
        this.lock = lockObject;
        this.adConfig = config;
        this.context = context;
        AdInstanceList hub = new AdInstanceList(0);
        this.callbackHub = hub;
        this.slot = ctx.slotSetting.slot;
        ListenerHolder holder = new ListenerHolder(this, hub);
        this.listenerHolder = holder;
        this.listenerHolder.initialize();
        AdEventTracker tracker = new AdEventTracker(config.soundSettings.current());
        this.soundController = tracker;
        d_2 eventDispatcher = config.dispatcher;
        this.dispatcher = eventDispatcher;
        // Starts LOADED because the AdContext already holds a loaded ad.
        this.state = AdState.LOADED;
        this.loader = null;
        LifecycleListener lifecycle = new LifecycleListener(this, 3);
        this.lifecycleListener = lifecycle;
        // Null container, since this class has no frame; EvriVikInstance passes its adFrame here.
        this.ad = a_2.a(context, this.adConfig, null, this.listenerHolder, tracker, ctx, eventDispatcher, hub);
        AdInstanceList registeredHub = this.callbackHub;
        CopyOnWriteArrayList listenerList = (CopyOnWriteArrayList) registeredHub.listeners;
        LifecycleListener firstListener = this.lifecycleListener;
        listenerList.add(firstListener);
        CopyOnWriteArrayList observerList = (CopyOnWriteArrayList) registeredHub.observers;
        LifecycleListener secondListener = this.lifecycleListener;
        observerList.add(secondListener);
    }

    @Override
    public final AdType getCreativeType() {
        a_2 currentAd;
        synchronized(this.lock) {
            currentAd = this.ad;
        }
        // Returns AdType.NOT_LOADED rather than null while no ad is held.
        if(currentAd != null) {
            return currentAd.l.creative.creativeType;
        } else {
            return AdType.NOT_LOADED;
        }
    }

    @Override
    public final void enableSound(boolean enabled) {
        // Goes to the tracker created in the constructor; isSoundEnabled reads the same tracker.
        this.soundController.setSoundEnabled(enabled);
    }

    @Override
    public final String getEvriVikTag() {
        return this.evriVikTag;
    }

    @Override
    public final String getSlotId() {
        // Throws NullPointerException if slot is null.
        return this.slot.slotId;
    }

    @Override
    public final AdState getState() {
        synchronized(this.lock) {
            return this.state;
        }
    }

    @Override
    public final boolean isSoundEnabled() {
        return soundController.getSoundState().isEnabled();
    }

    @Override
    public final void setEvriVikTag(String evriVikTag) {
        // Not synchronized, unlike state.
        this.evriVikTag = evriVikTag;
    }

    @Override
    public final void setLoadListener(EvriVikLoadListener listener) {
        this.listenerHolder.loadListener.set(listener);
    }

    @Override
    public final void setViewEventListener(EvriVikViewEventListener listener) {
        this.listenerHolder.viewEventListener.set(listener);
    }
}

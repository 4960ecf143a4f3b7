// Stand-in for the Five ad SDK's banner view (FiveAdCustomLayout, here com.five_corp.ad.EvriVikCustomLayout):
// a View that implements EvriVikInterface. loadAdAsync shows a plain placeholder and reports it loaded, or
// reports no fill when a test has switched it to no fill.
package com.five_corp.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import app.evrivik.AdState;
import app.evrivik.AdType;
import standin.AdPlaceholder;

public class EvriVikCustomLayout extends FrameLayout implements EvriVikInterface {
    /** Set by tests only: Five ads then report no fill. */
    public static boolean noFill;
    public static final int ERROR_NO_FILL = 2;

    private final String slotId;
    private String evriVikTag;
    private boolean soundEnabled;
    private AdState state = AdState.NOT_LOADED;
    private EvriVikLoadListener loadListener;

    public EvriVikCustomLayout(Context context, String slotId, int width) {
        super(context);
        this.slotId = slotId;
    }

    public void loadAdAsync() {
        state = AdState.LOADING;
        new Handler(Looper.getMainLooper()).post(() -> {
            EvriVikLoadListener listener = loadListener;
            if (noFill) {
                state = AdState.ERROR;
                if (listener != null) listener.onEvriVikAdLoadError(this, ERROR_NO_FILL);
                return;
            }
            removeAllViews();
            addView(AdPlaceholder.view(getContext(), 0xFF2E7D32), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            state = AdState.LOADED;
            if (listener != null) listener.onEvriVikAdLoad(this);
        });
    }

    @Override public AdType getCreativeType() { return state == AdState.LOADED ? AdType.IMAGE : AdType.NOT_LOADED; }

    @Override public void enableSound(boolean enabled) { soundEnabled = enabled; }

    @Override public String getEvriVikTag() { return evriVikTag; }

    @Override public String getSlotId() { return slotId; }

    @Override public AdState getState() { return state; }

    @Override public boolean isSoundEnabled() { return soundEnabled; }

    @Override public void setEvriVikTag(String evriVikTag) { this.evriVikTag = evriVikTag; }

    @Override public void setLoadListener(EvriVikLoadListener listener) { this.loadListener = listener; }

    @Override public void setViewEventListener(EvriVikViewEventListener listener) {}
}

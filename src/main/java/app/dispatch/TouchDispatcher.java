/*
 * Routes a view's touch events to one of six handlers chosen by kind, casting the shared target to
 * whatever that handler needs. Kinds 0 and 3 handle the event inline, while the others delegate
 * and return the handler's result, which tells the view whether the touch was consumed.
 */
package app.dispatch;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import gesture.TouchHandler;

import com.amazon.aps.ads.activity.ApsInterstitialActivity;
import com.amazon.aps.ads.util.adview.h;
import com.google.android.material.textfield.g;
import com.unity3d.ads.adplayer.AndroidWebViewContainer;

import java.lang.ref.WeakReference;

import jp.obvanex.sdk.android.v2.player.ForceCloseView;

public final class TouchDispatcher implements View.OnTouchListener {

    public final int kind;

    public final Object target;

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handled = true;
        Object target = this.target;
        switch (this.kind) {
            case 0: {
                WeakReference weakReference = ApsInterstitialActivity.e;
                // Consumes only ACTION_DOWN (0) and calls b() on the activity; any other action
                // returns false so the event passes on.
                if (motionEvent.getAction() == 0) {
                    ((ApsInterstitialActivity) target).b();
                } else {
                    handled = false;
                }
                return handled;
            }
            case 1:
                return TouchHandler.handleTouch((TouchHandler) target, view, motionEvent);
            case 2:
                return ((h) target).detectAdClick(motionEvent);
            case 3: {
                g delegate = (g) target;
                // On ACTION_UP (1), if the last touch was at 1000 ms, one at 1150 ms keeps j set
                // for u(), while one at 1400 ms clears it first; afterwards j and l are reset, so
                // the next touch is measured from this one.
                if (motionEvent.getAction() == 1) {
                    long elapsed = System.currentTimeMillis() - delegate.l;
                    // Only a touch within 300 ms of the last activation keeps the flag set.
                    if (!(elapsed >= 0L && elapsed <= 300L)) {
                        delegate.j = false;
                    }
                    delegate.u();
                    delegate.j = true;
                    delegate.l = System.currentTimeMillis();
                }
                // Always returns false so the view still receives the event.
                return false;
            }
            case 4:
                return AndroidWebViewContainer.a((AndroidWebViewContainer) target, view, motionEvent);
            // Kind 5 and any other value not listed end up here.
            default:
                return ForceCloseView.a((GestureDetector) target, view, motionEvent);
        }
    }

    public TouchDispatcher(Object obj, int i2) {
        this.kind = i2;
        this.target = obj;
    }
}

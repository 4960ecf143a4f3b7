/*
 * A FrameLayout with two behaviors, chosen by which constructor ran and stored in mode. Mode 0
 * holds an AdLayoutView in content and claims any touch that lands on an active click area. It
 * does this by returning true from onInterceptTouchEvent, so the touch goes to this layout instead
 * of its children. Mode 1 makes addView(View) use the FrameLayout.LayoutParams stored in content.
 */
package ads.layout;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.check.LogListener;

import app.evrivik.ArrayUtils;

import app.instance.AdInstanceList;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TouchInterceptLayout extends FrameLayout {
    /**
     * Fixed at construction: 0 for the layouter constructor, 1 for the context-only constructor.
     */
    public final int mode;
    public Object content;

    public TouchInterceptLayout(Context context) {
        super(context);
        this.mode = 1;
    }

    public TouchInterceptLayout(AdLayoutView layouter, Context context) {
        super(context);
        this.mode = 0;
        this.content = layouter;
    }

    @Override
    public void addView(View view) {
        switch (this.mode) {
            case 1:
                // Relies on content holding a FrameLayout.LayoutParams by the time a view is
                // added.
                addView(view, (FrameLayout.LayoutParams) this.content);
                return;
            default:
                super.addView(view);
                return;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (this.mode) {
            case 0:
                AdLayoutView layouter = (AdLayoutView) this.content;
                boolean result = false;
                try {
                    // Coordinates are relative to this layout, which is the space findHitElement
                    // scales into.
                    if (layouter.findHitElement(event.getX(), event.getY()) != null) {
                        result = true;
                    }
                    return result;
                } catch (Exception error) {
                    // On failure the stack trace goes to every registered log listener at level 6,
                    // and the touch is left to the children.
                    AdInstanceList listeners = layouter.listenerHolder;
                    String message = Log.getStackTraceString(error);
                    Iterator it = ((CopyOnWriteArrayList) listeners.logListeners).iterator();
                    while (it.hasNext()) {
                        LogListener listener = (LogListener) it.next();
                        ArrayUtils.enqueueEvent(6, listener.tag, message, listener.target);
                    }
                    return false;
                }
            default:
                return super.onInterceptTouchEvent(event);
        }
    }
}

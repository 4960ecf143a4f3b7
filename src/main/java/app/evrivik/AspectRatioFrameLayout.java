/*
 * Wraps one content frame and, while measuring, fills in whichever dimension the parent leaves
 * unspecified from aspectRatio (height divided by width). It then sizes and centres the content
 * frame inside to keep that ratio. A ratio of 0 turns the fitting off. Any failure while measuring
 * is sent to the dispatcher as an event, and the parent measure still runs.
 */
package app.evrivik;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import events.AdEvent;

import com.google.android.material.datepicker.d_2;

public final class AspectRatioFrameLayout extends FrameLayout
{
    public final FrameLayout contentFrame;
    public final d_2 dispatcher;
    /**
     * Height divided by width; 0 means unknown, which skips the fitting and makes any derived
     * dimension 0.
     */
    public double aspectRatio;

    public AspectRatioFrameLayout(final Context context, final FrameLayout contentFrame, final d_2 dispatcher)
    {
        super(context);
        this.contentFrame = contentFrame;
        this.dispatcher = dispatcher;
        this.aspectRatio = 0.0;
        // The content frame is the only child added here.
        this.addView(contentFrame);
    }

    @Override
    public final void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent event)
    {
        // callOnClick returns true only when a click listener is set, so with one set, every touch
        // event seen here fires a click and is taken away from the children.
        return this.callOnClick();
    }

    // Fills in an unspecified dimension from the aspect ratio and fits the content frame into the measured size
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        View contentView = this.contentFrame;
        // Stays 0 when the ratio is 0, so a derived dimension becomes an exact 0.
        int derivedSize = 0;
        try
        {
            int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
            // width unspecified: derive it from the height
            if  (widthMode == 0)
            {
                int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
                if(this.aspectRatio != 0.0)
                {
                    // E.g. height 900 with ratio 0.5625 gives width 1600.
                    derivedSize = (int)(heightSize / this.aspectRatio);
                }
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(derivedSize, View.MeasureSpec.EXACTLY);
            }
            // height unspecified: derive it from the width
            else if (heightMode == 0)
            {
                int availableWidth = View.MeasureSpec.getSize(widthMeasureSpec);
                if(this.aspectRatio != 0.0)
                {
                    // E.g. width 1600 with ratio 0.5625 gives height 900.
                    derivedSize = (int)(availableWidth * this.aspectRatio);
                }
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(derivedSize, View.MeasureSpec.EXACTLY);
            }

            int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            if (this.aspectRatio != 0.0)
            {
                // height is the limit: narrow the content to keep the ratio
                if (measuredHeight < this.aspectRatio * measuredWidth)
                {
                    // E.g. 1600x600 at ratio 0.5625: 600 < 900, so the content gets 1066x600,
                    // centred.
                    FrameLayout.LayoutParams layoutParams =
                            new FrameLayout.LayoutParams((int)(measuredHeight / this.aspectRatio), measuredHeight, Gravity.CENTER);
                    contentView.setLayoutParams(layoutParams);
                }
                // width is the limit: shorten the content to keep the ratio
                else
                {
                    // E.g. 1600x1000 at ratio 0.5625: 1000 is not below 900, so the content gets
                    // 1600x900, centred.
                    FrameLayout.LayoutParams layoutParams =
                            new FrameLayout.LayoutParams(measuredWidth, (int)(measuredWidth * this.aspectRatio), Gravity.CENTER);
                    contentView.setLayoutParams(layoutParams);
                }
            }
        }
        catch (Throwable th)
        {
            // The whole stack trace becomes an event of type 6, so a failure is reported instead
            // of breaking layout.
            String descEx = Log.getStackTraceString(th);
            AdEvent adEvent = new AdEvent(6, descEx);
            dispatcher.b(adEvent);
        }
        // Runs after a caught failure too, so the view is measured with the specs as they stood at
        // that point.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

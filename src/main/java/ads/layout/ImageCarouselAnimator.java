/*
 * Cycles the frames of an AnimationSpec through a FrameLayout, one image at a time. The image view
 * for each frame is created on first display and kept in images for later rounds. Each run clears
 * the container, adds the current frame filling it, and advances index. It then reposts itself on
 * the layouter's main-thread handler after the spec's interval until the frames run out, or
 * forever when loop is set. Any exception is wrapped in an AdCheckResult and handed to the
 * layouter's viewFactory, which stops the cycle.
 */
package ads.layout;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.animation.AnimationSpec;

import app.check.AdCheckErrorType;
import app.check.AdCheckResult;

import app.load.LoadParams;

import app.resource.AdImageView;

import app.viewutil.AdHtmlLoader;

import java.util.ArrayList;

public final class ImageCarouselAnimator implements Runnable {
    public final AnimationSpec animation;
    public int index;
    public final ImageView[] images;
    public final FrameLayout container;
    public final AdLayoutView layouter;

    public ImageCarouselAnimator(AdLayoutView layouter, AnimationSpec animation, FrameLayout container) {
        this.layouter = layouter;
        this.animation = animation;
        this.container = container;
        // One slot per frame, filled as each frame is first shown.
        this.images = new ImageView[((ArrayList) animation.frames).size()];
        this.index = 0;
    }

    @Override
    public final void run() {
        ImageView[] imageViews = this.images;
        ViewGroup carouselContainer = this.container;
        AdLayoutView layouter = this.layouter;
        Exception error;
        l1: {
            ImageView current;
            try {
                // An index outside the array throws here and is reported like any other failure
                // below.
                current = imageViews[this.index];
            } catch (Exception e) {
                error = e;
                break l1;
            }
            AnimationSpec carousel = this.animation;
            try {
                // Creates and caches the frame's view the first time this index is shown.
                if (current == null) {
                    int count = ((ArrayList) carousel.frames).size();
                    int idx = this.index;
                    if (count > idx) {
                        LoadParams params = (LoadParams) ((ArrayList) carousel.frames).get(idx);
                        AdImageView view = layouter.resourceManager.imageViewFactory.createImageView(layouter.context, params);
                        imageViews[this.index] = view;
                        current = view;
                    }
                }
                int childIndex = 0;
                while (childIndex < carouselContainer.getChildCount()) {
                    AdHtmlLoader.detachFromParent(carouselContainer.getChildAt(childIndex));
                    childIndex++;
                }
                // The frame fills the container in both directions.
                carouselContainer.addView(current, new FrameLayout.LayoutParams(-1, -1));
                int nextIndex = this.index + 1;
                this.index = nextIndex;
                // With 3 frames and loop set, showing frame 2 makes index 3, which wraps to 0.
                // Without loop, index stays 3, no repost happens, and the last frame stays on
                // screen.
                if (nextIndex >= ((ArrayList) carousel.frames).size() && carousel.loop) {
                    this.index = 0;
                }
                if (this.index < ((ArrayList) carousel.frames).size()) {
                    layouter.handler.postDelayed(this, carousel.interval);
                    return;
                }
                return;
            } catch (Exception e2) {
                error = e2;
            }
        }
        // Reached only when one of the try blocks above throws.
        layouter.viewFactory.a(new AdCheckResult(AdCheckErrorType.RESIZABLE_CUSTOM_LAYOUT_CREATE_ANIMATED_IMAGE, null, error));
    }
}

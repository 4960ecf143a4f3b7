/*
 * Base surface for a card table. It turns touches into taps, selections, drags and flicks for a
 * game controller, and runs a background Painter thread that repaints the surface and plays queued
 * card animations. Touch handling runs on the UI thread under the cardGame monitor, which also
 * guards dirtyRect, the area the next frame repaints; null means the whole surface. Requests reach
 * the painter through the static paintState: 1 to 3 ask for one frame, 4 to 8 drain animQueue, and
 * 0 lets it replay a saved touch or sleep until setState wakes it. The animate methods hand the
 * pending start and end actions to the queued item, and the surface callbacks start the painter on
 * creation and stop and join it on destruction.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.games.CardGame;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyNotificationCenter;

/**
 * Subclasses supply drawContent, and may override drawBackground, onAnimateExtra and
 * onReleaseResources. The view is its own surface callback and gesture listener, so the detector
 * built in the constructor calls back into onDoubleTap, onLongPress and onSingleTapConfirmed
 * below.
 */
public abstract class UIBaseView extends SurfaceView implements SurfaceHolder.Callback, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{
    public SurfaceHolder holder;
    public GestureDetector gestureDetector;
    public CardGame cardGame;
    /**
     * dragging turns true once held cards have moved past the drag threshold; tapHandled is set by
     * the detector callbacks so handleGesture skips raw handling; tapConsumed stops
     * onSingleTapConfirmed from acting on a tap that the ACTION_UP branch already handled.
     */
    public boolean dragging, fullRedraw, pendingAction, animating, animatingSecondary, dragStarted, tapHandled, skipLongPress, tapConsumed, querying;
    /**
     * Last point at which the dragged cards were moved; each ACTION_MOVE drags by the gap from
     * here and then resets it, so drag steps are incremental.
     */
    public float dragStartX, dragStartY;
    /**
     * Time of the last ACTION_DOWN, used for flick timing; set to 0 after a flick so one gesture
     * reports only one flick.
     */
    public long tapTime;
    public float downX = -1, downY = -1;
    /**
     * Union of screen areas that need repainting, read and written under the cardGame monitor;
     * null makes drawFrame lock and redraw the whole canvas.
     */
    public Rect dirtyRect;
    /**
     * Working frame count and duration in seconds for the animation now playing; run sets them per
     * item and the run methods may scale them.
     */
    public int stepCount;
    public float speed;
    public Painter painter;
    /**
     * Static, so it is shared by every instance; true between surfaceCreated and surfaceDestroyed,
     * and the painter loop and each animation frame check it to stop early.
     */
    public static boolean running;
    /**
     * Cards picked up at ACTION_DOWN, first card first; a nonempty list means a drag may start on
     * the next move.
     */
    public final ArrayList<TCard> dragCards = new ArrayList<TCard>();
    /**
     * Static request code read by the painter loop; see run for what each value does.
     */
    public static int paintState = 0;
    /**
     * Cards chosen by a tap and waiting for a second tap that names where they go; null when
     * nothing is selected.
     */
    public ArrayList<TCard> selectedCards;
    public TCard hoverCard;
    public CardGame gameController;
    public float areaWidth, areaHeight;
    /**
     * offsetX and offsetY shift touch points into game coordinates, and computeBounds adds them
     * back for screen rectangles; bottomInset only trims getDrawHeight.
     */
    public int offsetX, offsetY, bottomInset;
    /**
     * Guarded by its own monitor; the UI thread appends items, callback items go to the front, and
     * the painter takes items from index 0.
     */
    public final ArrayList<AnimeItem> animQueue = new ArrayList<AnimeItem>();
    /**
     * A copy of a touch end that arrived while the view was busy with cards held; the painter
     * replays it once it is idle.
     */
    public MotionEvent pendingEvent;
    /**
     * Static frame counts retuned by adjustSteps within fixed ranges: maxSteps 11 to 22, midSteps
     * 8 to 12, minSteps 4 to 7.
     */
    public static int maxSteps = 11;
    public static int midSteps = 8;
    public static int minSteps = 4;
    /**
     * Set by every animate method; handleSingleTap clears it before passing a tap on and reads it
     * afterwards to learn whether the controller started an animation.
     */
    public boolean animStarted;
    /**
     * Pending actions for the next animation; each animate method moves both lists into its item
     * and puts fresh lists here.
     */
    public ArrayList<Runnable> startActions = new ArrayList<Runnable>();
    public ArrayList<Runnable> endActions = new ArrayList<Runnable>();

    public interface OnUIEventListener
    {
        public boolean onSingleTap(TCard card);
        public boolean onSingleTapNoWait(TCard card);
        public boolean onSingleTapBack();
        public void onDoubleTap(TCard card);
        public void onSelectionCleared();
        public void onDeselected(ArrayList<TCard> cards);
        public void onMultiTouch(TCard view);
        public void onLongPress(TCard card);
        public boolean onDragStart(TCard view);
        public boolean onDrop(ArrayList<TCard> cards, TCard target);
        public void onDropped();
        public void onDragCancel(TCard view);
        public boolean onFlick(int dir);
    }

    /**
     * A touch action with coordinates already shifted by offsetX and offsetY, so handleTouchEvent
     * works in game-area coordinates.
     */
    public static class MyEvent
    {
        public final float x;
        public final float y;
        public final int action;

        public MyEvent(int action, float x, float y)
        {
            this.x = x;
            this.y = y;
            this.action = action;
        }
    }

    /**
     * The drawing thread. Each frame is drawn under the cardGame monitor, so frames and UI-thread
     * touch handling never run at the same time; waiting and waking use the Painter's own monitor.
     */
    public class Painter extends Thread
    {
        public Paint paint;

        public final void drawFrame()
        {
            if (cardGame == null) {
                return;
            }
            synchronized (cardGame) {
                if (holder != null) {
                    // UIObject.parentView is a static shared reference; it is pointed back at this
                    // view if another view took it over.
                    if (UIObject.parentView != UIBaseView.this) {
                        UIObject.parentView = UIBaseView.this;
                    }
                    Canvas canvas;
                    // With no known dirty area, or after invalidateAll asked for a full redraw,
                    // the whole canvas is locked; otherwise only dirtyRect is locked, and a
                    // partial draw leaves dirtyRect as it is for the animation loops to replace.
                    if (dirtyRect == null || fullRedraw) {
                        dirtyRect = null;
                        fullRedraw = false;
                        canvas = holder.lockCanvas();
                    } else {
                        canvas = holder.lockCanvas(dirtyRect);
                    }
                    // lockCanvas returns null when the surface cannot be drawn on; the frame is
                    // then skipped, with nothing posted.
                    if (canvas != null) {
                        if (paint == null) {
                            paint = new Paint();
                        }
                        drawBackground(canvas, paint);
                        drawContent(canvas, paint);
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }

        /**
         * Sets the request and calls notifyAll on the painter's monitor in one step, which is what
         * wakes a painter sleeping in waitIfIdle.
         */
        public static void setState(Painter painter, int state)
        {
            synchronized (painter) {
                paintState = state;
                painter.notifyAll();
            }
        }

        /**
         * Holds the painter's monitor, so a setState call cannot land between the idle check and
         * the wait. Items queued without a wake-up switch the state to 4, so run drains them
         * instead of sleeping.
         */
        public final synchronized void waitIfIdle()
        {
            if (paintState == 0 && running) {
                if (animQueue.size() > 0) {
                    paintState = 4;
                } else {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Drops the dirty area, so the next draw repaints the whole surface; a detached game has
         * none.
         */
        private void clearDirtyRect()
        {
            CardGame game = cardGame;
            if (game != null) {
                synchronized (game) {
                    dirtyRect = null;
                }
            }
        }

        /**
         * Resets to idle after every frame; the animation branch of run keeps draining the queue
         * whatever paintState holds, so this reset does not end an animation.
         */
        public final void drawAndReset()
        {
            drawFrame();
            paintState = 0;
        }

        /**
         * Moves every card of the item by the same vector, the one that takes the first card to
         * item.target, so a stack keeps its shape. Start actions run first, and an empty card list
         * just redraws and runs the end actions.
         */
        public final void runMoveAnimation(AnimeItem item)
        {
            runStartActions(item);
            if (item.cards.size() <= 0) {
                drawAndReset();
                finishAnimation(item);
                return;
            }
            animating = true;
            animatingSecondary = true;
            UIObject root = item.cards.get(0);
            float dx = item.target.x - root.mX;
            float dy = item.target.y - root.mY;

            // Short moves get fewer frames and less time. Example: stepCount 11 and a 300 px move
            // on a 600 px short screen side give rate 0.5, so 5 frames and half the time. The
            // floor is 2 frames when speed is at most 0.05 s and minSteps otherwise; the check
            // reads speed before it is scaled.
            if (item.accelerate) {
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                float scrSize = Math.min(getWidth(), getHeight());
                float rate = Math.min(distance / scrSize, 1.0f);
                stepCount = (int) (stepCount * rate);
                if (speed <= 0.05f) {
                    if (stepCount <= 1) {
                        stepCount = 2;
                    }
                } else if (stepCount < minSteps) {
                    stepCount = minSteps;
                }
                speed *= rate;
            }

            // Per-frame displacement and per-frame time in seconds; for example, speed 0.2 over 11
            // frames is about 18 ms a frame.
            float stepX = dx / stepCount;
            float stepY = dy / stepCount;

            float time = speed / stepCount;

            // Number of steps not yet applied when the loop stops early.
            int canceled = 0;

            long curtime = System.currentTimeMillis();
            // total time spent sleeping
            long elapsed = 0;
            // The cards' starting area is marked dirty before the first move, so the first frame
            // erases them there.
            addDirtyRect(computeBounds(item.cards));

            for (int i = 0; i < stepCount; i++) {
                // Stopped before this frame moved anything, so this step and all later ones are
                // still owed.
                if (!running) {
                    canceled = stepCount - i;
                    break;
                }
                if (i > 0) {
                    // Frame i is due i*time seconds after the start, measured on the wall clock;
                    // the thread sleeps only when more than 20 ms early, and a late frame is drawn
                    // at once without skipping any.
                    long sleep = (long) (i * time * 1000 - (System.currentTimeMillis() - curtime));
                    if (sleep > 20) {
                        try {
                            Thread.sleep(sleep);
                            elapsed += sleep;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                for (UIObject view : item.cards) {
                    view.move(stepX, stepY);
                }
                Rect bounds = computeBounds(item.cards);
                addDirtyRect(bounds);
                // This frame's step has already been applied, hence the extra minus one.
                if (!running || cardGame == null) {
                    canceled = stepCount - i - 1;
                    break;
                }
                drawAndReset();
                if (!running || cardGame == null) {
                    canceled = stepCount - i - 1;
                    break;
                }
                // After a frame, dirtyRect becomes just that frame's card area, so the next frame
                // repaints the old spot together with the new one that addDirtyRect adds.
                synchronized (cardGame) {
                    dirtyRect = bounds;
                }
            }
            // The next ordinary frame repaints the whole surface.
            clearDirtyRect();

            // Jumps the owed distance in one move so the cards end where a full run would leave
            // them; for example, 3 owed steps of 10 px become one 30 px move.
            if (canceled > 0) {
                for (UIObject view : item.cards) {
                    view.move(stepX * canceled, stepY * canceled);
                }
            }
            long endtime = System.currentTimeMillis();
            // Only complete runs feed their timing to adjustSteps.
            if (canceled == 0) {
                adjustSteps(endtime - curtime, speed, elapsed);
            }
            finishAnimation(item);
        }

        /**
         * Moves each card to its own entry in targetPoints, all in lockstep over the same frame
         * count. cards and targetPoints must be the same size, since the setup reads one card for
         * each point and the frame loop reads one step for each card.
         */
        public final void runPointAnimation(AnimeItem item)
        {
            runStartActions(item);
            if (item.cards.size() <= 0) {
                drawAndReset();
                finishAnimation(item);
                return;
            }
            animating = true;
            animatingSecondary = true;
            boolean canceled = true;
            int count = item.targetPoints.size();
            PointF[] steps = new PointF[count];
            PointF point = null;

            for (int n = 0; n < count; n++) {
                UIObject view = item.cards.get(n);
                point = item.targetPoints.get(n);
                PointF step = steps[n] = new PointF();
                float dx = point.x - view.mX;
                float dy = point.y - view.mY;
                // Only the first card's distance rescales stepCount; later cards divide by the
                // result, so all cards arrive on the same frame.
                if (n == 0 && item.accelerate) { // alter root view only
                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                    float scrSize = Math.min(getWidth(), getHeight());
                    float rate = Math.min(distance / scrSize, 1.0f);
                    stepCount = (int) (stepCount * rate);
                    // keepSpacing sets a floor of twice minSteps (8 by default) and leaves speed
                    // unscaled, so short group moves still take their full time.
                    if (item.keepSpacing) {
                        if (stepCount < minSteps * 2) {
                            stepCount = minSteps * 2;
                        }
                    } else {
                        if (speed <= 0.05f) {
                            if (stepCount <= 1) {
                                stepCount = 2;
                            }
                        } else if (stepCount < minSteps) {
                            stepCount = minSteps;
                        }
                        speed *= rate;
                    }
                }
                step.x = dx / stepCount;
                step.y = dy / stepCount;
            }

            float time = speed / stepCount;

            long curtime = System.currentTimeMillis();
            // total time spent sleeping
            long elapsed = 0;
            addDirtyRect(computeBounds(item.cards));

            int i = 0;
            while (true) {
                if (i >= stepCount) {
                    canceled = false;
                    break;
                }
                if (!running) {
                    break;
                }
                if (i > 0) {
                    long sleep = (long) (i * time * 1000 - (System.currentTimeMillis() - curtime));
                    if (sleep > 20) {
                        try {
                            Thread.sleep(sleep);
                            elapsed += sleep;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                int n = -1;
                for (UIObject view : item.cards) {
                    n++;
                    PointF step = steps[n];
                    view.move(step.x, step.y);
                }
                Rect bounds = computeBounds(item.cards);
                addDirtyRect(bounds);
                if (!running || cardGame == null) {
                    break;
                }
                drawAndReset();
                if (!running || cardGame == null) {
                    break;
                }
                // The frame counter advances under the same lock as dirtyRect.
                synchronized (cardGame) {
                    dirtyRect = bounds;
                    i++;
                }
            }
            clearDirtyRect();
            // A stopped run snaps each card onto its target point instead of applying the owed
            // steps.
            if (canceled) {
                for (int n = 0; n < count; n++) {
                    item.cards.get(n).setPoint(item.targetPoints.get(n));
                }
            }
            long endtime = System.currentTimeMillis();
            if (!canceled) {
                adjustSteps(endtime - curtime, speed, elapsed);
            }
            finishAnimation(item);
        }

        /**
         * Staggered move: card k starts k frames after the first, and each card takes stepCount
         * equal steps toward its own point. Timing of this kind does not feed adjustSteps.
         */
        public final void runGroupAnimation(AnimeItem item)
        {
            runStartActions(item);
            if (item.cards.size() <= 0) {
                drawAndReset();
                finishAnimation(item);
                return;
            }
            if (cardGame == null) {
                return;
            }
            animating = true;
            animatingSecondary = true;

            int count = item.targetPoints.size();
            PointF[] steps = new PointF[count];
            // counts[k] is how many steps card k has taken so far; a card stops once it reaches
            // stepCount.
            int[] counts = new int[item.targetPoints.size()];
            boolean canceled = true;

            for (int n = 0; n < count; n++) {
                UIObject view = item.cards.get(n);
                PointF point = item.targetPoints.get(n);
                float dx = point.x - view.mX;
                float dy = point.y - view.mY;
                // As in runPointAnimation, only the first card's distance rescales the frame count
                // and the time, and the speed floor check reads the unscaled speed.
                if (n == 0 && item.accelerate) { // alter top view only
                    int orignSteps = stepCount;
                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                    float scrSize = Math.min(getWidth(), getHeight());
                    float rate = Math.min(distance / scrSize, 1.0f);
                    stepCount = (int) (stepCount * rate);
                    if (speed <= 0.05f) {
                        if (stepCount <= 1) {
                            stepCount = 2;
                        }
                    } else if (stepCount < minSteps) {
                        stepCount = minSteps;
                    }
                    speed *= rate;
                }
                PointF step = steps[n] = new PointF();
                step.x = dx / stepCount;
                step.y = dy / stepCount;
            }

            float time = speed / stepCount;

            long curtime = System.currentTimeMillis();

            int timeStep = 0;
            int n = item.cards.size();
            int offset = 0;
            // number of cards moving in the current frame
            int ncount = 1;
            // number of cards that still had steps left in the last frame
            int moved = 1;
            // The run lasts endcount = stepCount + n - 1 frames. Example, n 3 and stepCount 4:
            // card 0 moves on frames 0 to 3, card 1 on 1 to 4, card 2 on 2 to 5, and the loop ends
            // at frame 6.
            int extra = stepCount;
            int endcount = extra + n - 1;
            addDirtyRect(computeBounds(item.cards));

            while (true) {
                // Also ends early once a whole frame moved no card.
                if (timeStep >= endcount || moved <= 0) {
                    canceled = false;
                    break;
                }
                if (!running) {
                    break;
                }
                if (timeStep > 0) {
                    long sleep = (long) (timeStep * time * 1000 - (System.currentTimeMillis() - curtime));
                    if (sleep > 20) {
                        try {
                            Thread.sleep(sleep);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                moved = 0;
                // The moving window runs from offset to offset + ncount - 1; cards in it that have
                // already taken all their steps are skipped by the counts check.
                for (int i = 0; i < ncount; i++) {
                    int idx = i + offset;
                    if (idx >= n) {
                        break;
                    }
                    if (counts[idx] < stepCount) {
                        moved++;
                        UIObject view = item.cards.get(idx);
                        PointF step = steps[idx];
                        view.move(step.x, step.y);
                        counts[idx]++;
                    }
                }

                Rect bounds = computeBounds(item.cards);
                addDirtyRect(bounds);
                if (!running || cardGame == null) {
                    break;
                }
                drawAndReset();
                if (!running || cardGame == null) {
                    break;
                }
                synchronized (cardGame) {
                    dirtyRect = bounds;
                }
                // The window widens by one card per frame up to n. Once extra has counted down
                // stepCount frames, offset advances past cards that have already finished.
                ++ncount;
                if (ncount > n) {
                    ncount = n;
                }
                if (extra > 0) {
                    --extra;
                } else {
                    offset++;
                }
                ++timeStep;
            }

            if (cardGame == null) {
                return;
            }
            synchronized (cardGame) {
                dirtyRect = null;
            }

            // A stopped run snaps each card onto its target point.
            if (canceled) {
                for (n = 0; n < count; n++) {
                    item.cards.get(n).setPoint(item.targetPoints.get(n));
                }
            }
            long endtime = System.currentTimeMillis();
            finishAnimation(item);
        }

        @Override
        public final void finalize() throws Throwable
        {
            super.finalize();
        }

        /**
         * Loops until running goes false; surfaceDestroyed clears it and wakes the thread so that
         * this loop exits.
         */
        @Override
        public final void run()
        {
            for (;running;) {
                switch (paintState) {
                // States 1 to 3 each draw one frame and go idle.
                case 1:
                    drawFrame();
                    paintState = 0;
                    continue;
                case 2:
                    drawAndReset();
                    continue;
                case 3:
                    drawFrame();
                    paintState = 0;
                    continue;
                // These states equal the AnimeItem type codes, so setPaintState(item.type) lands
                // here; whichever of them is set, every queued item is played in order.
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    {
                        queue:
                        while (animQueue.size() > 0) {
                            AnimeItem item;
                            // Checked again under the lock, since stopAnimations may empty the
                            // queue between the size check and the removal.
                            synchronized (animQueue) {
                                if (animQueue.isEmpty()) {
                                    break;
                                }
                                item = animQueue.remove(0);
                            }
                            // Default frame count per item: speed 0.3 gives maxSteps (11 at start)
                            // and speed 0.2 gives midSteps (8 at start); the run methods may scale
                            // it further.
                            speed = item.speed;
                            stepCount = maxSteps;
                            if (speed < 0.25f) {
                                stepCount = midSteps;
                            }
                            switch (item.type) {
                            case AnimeItem.TYPE_MOVE_ONE:
                                runMoveAnimation(item);
                                break;
                            case AnimeItem.TYPE_MOVE_GROUP:
                                runGroupAnimation(item);
                                break;
                            case AnimeItem.TYPE_MOVE_STACK:
                                runPointAnimation(item);
                                break;
                            case AnimeItem.TYPE_EXTRA:
                                onAnimateExtra();
                                break;
                            // Callback animation: CALLBACK_STEPS frames per second of speed, e.g.
                            // speed 0.4 gives 20 frames of 20 ms; onProgress gets the frame index
                            // and the last index, so the first value is 0 and the last is count -
                            // 1.
                            case AnimeItem.TYPE_CALLBACK:
                                runStartActions(item);
                                if (cardGame == null) {
                                    // Without a game, this item is left before any frame, with no
                                    // onFinish call and no end actions.
                                    continue;
                                }
                                animating = true;
                                animatingSecondary = true;
                                float time = speed;
                                int count = (int) (AnimeItem.CALLBACK_STEPS * time);
                                time = time / count;
                                long millis = (long) (time * 1000);
                                long curtime = System.currentTimeMillis();
                                boolean canceled = true;
                                addDirtyRect(computeBounds(item.cards));
                                int i = 0;
                                while (true) {
                                    if (i >= count) {
                                        canceled = false;
                                        break;
                                    }
                                    if (!running) {
                                        break;
                                    }
                                    if (i > 0) {
                                        long sleep = i * millis - (System.currentTimeMillis() - curtime);
                                        if (sleep > 20) {
                                            try {
                                                Thread.sleep(sleep);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        } else if (sleep < 0 && i < count - 1) {
                                            // running late: skip up to three frames
                                            if (i < count - 2 && sleep < -2 * millis) {
                                                // Example, 20 ms frames: frame 5 is due at 100 ms;
                                                // at 170 ms sleep is -70, below -60, so i jumps to
                                                // 8. Each guard keeps i below count, so the last
                                                // index is still reported.
                                                if (i < count - 3 && sleep < -3 * millis) {
                                                    i += 3;
                                                } else {
                                                    i += 2;
                                                }
                                            } else {
                                                i++;
                                            }
                                        }
                                    }
                                    item.callback.onProgress(i, count - 1);
                                    // Same union as computeBounds but built from getBounds, with
                                    // no offsets added.
                                    float left = 0, top = 0, right = 0, bottom = 0;
                                    int k = -1;
                                    for (UIObject view : item.cards) {
                                        ++k;
                                        Rect rect = view.getBounds();
                                        if (k == 0) {
                                            left = rect.left;
                                            top = rect.top;
                                            right = Math.max(left, rect.right);
                                            bottom = Math.max(top, rect.bottom);
                                        }
                                        right = Math.max(right, rect.left);
                                        bottom = Math.max(bottom, rect.top);
                                        right = Math.max(right, rect.right);
                                        bottom = Math.max(bottom, rect.bottom);
                                        left = Math.min(left, rect.left);
                                        top = Math.min(top, rect.top);
                                    }
                                    Rect bounds = new Rect((int) left, (int) top, (int) (right + 0.5), (int) (bottom + 0.5));
                                    addDirtyRect(bounds);
                                    drawAndReset();
                                    if (cardGame == null) {
                                        // A game detached mid-animation moves on to the next item
                                        // without onFinish or end actions.
                                        continue queue;
                                    }
                                    synchronized (cardGame) {
                                        dirtyRect = bounds;
                                        i++;
                                    }
                                }
                                clearDirtyRect();

                                // cancel comes first when the run stopped early; onFinish follows
                                // either way once the loop ends.
                                if (canceled) {
                                    item.callback.cancel();
                                }
                                item.callback.onFinish();
                                long endtime = System.currentTimeMillis();
                                finishAnimation(item);
                                break;
                            }
                        }
                    }
                    // Queue drained, so the painter goes idle.
                    paintState = 0;
                    break;

                // State 0 and any other value: replay a touch that onTouchEvent saved while busy
                // and repaint what it changed, otherwise sleep until woken.
                default:
                    if (pendingEvent != null) {
                        MotionEvent event = pendingEvent;
                        pendingEvent = null;
                        handleGesture(event);
                        redrawDirty();
                    } else {
                        waitIfIdle();
                    }
                    break;
                }
            }
        }
    }

    /**
     * One queued animation. target is read by single moves, targetPoints by stack and group moves,
     * and callback by callback items; speed is the whole duration in seconds.
     */
    public static class AnimeItem
    {
        public static final int TYPE_MOVE_ONE = 4;
        public static final int TYPE_MOVE_GROUP = 5;
        public static final int TYPE_MOVE_STACK = 6;
        public static final int TYPE_EXTRA = 7;
        public static final int TYPE_CALLBACK = 8;
        /**
         * Frames per second of speed for callback animations.
         */
        public static final int CALLBACK_STEPS = 50;

        public final ArrayList<UIObject> cards = new ArrayList<UIObject>();
        public float speed;
        public final PointF target = new PointF();
        public ArrayList<PointF> targetPoints;
        public int type;
        public boolean accelerate, keepSpacing;
        public CallbackAnimeIF callback;
        public ArrayList<Runnable> startActions = new ArrayList<Runnable>();
        public ArrayList<Runnable> endActions = new ArrayList<Runnable>();
    }

    /**
     * The painter calls onProgress once per frame, then cancel if the run stopped early, then
     * onFinish.
     */
    public interface CallbackAnimeIF
    {
        public void onProgress(float step, float total);
        public void cancel();
        public void onFinish();
    }

    /**
     * Registers the view as surface callback and gesture listener; painting does not start until
     * surfaceCreated starts the Painter thread.
     */
    public UIBaseView(Context context, AttributeSet as)
    {
        super(context, as);

        paintState = 0;
        holder = getHolder();
        holder.addCallback(this);
        holder.setFixedSize(getWidth(), getHeight());

        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
    }

    /**
     * Unhooks the view from its holder and detector; UIObject.parentView is cleared only if it
     * still points here, so a view that took it over keeps it.
     */
    public void release()
    {
    	if (holder != null) {
    		holder.removeCallback(this);
    		holder = null;
    	}
    	if (gestureDetector != null) {
    		gestureDetector = null;
    	}
    	if (painter != null) {
    		painter = null;
    	}
    	if (UIObject.parentView == this) {
    		UIObject.parentView = null;
    	}
    }

    /**
     * Does nothing while no painter exists, before surfaceCreated or after surfaceDestroyed.
     */
    public final void setPaintState(int state)
    {
        if (painter != null) {
            Painter.setState(painter, state);
        }
    }

    /**
     * Sets fullRedraw so drawFrame locks the whole canvas even if a dirty area is added before the
     * frame runs.
     */
    public final void invalidateAll()
    {
        synchronized (cardGame) {
            fullRedraw = true;
            dirtyRect = null;
        }
        setPaintState(2);
    }

    /**
     * Adds the area to what is already dirty and asks for one frame.
     */
    public final void invalidateRect(Rect rect)
    {
        addDirtyRect(rect);
        setPaintState(2);
    }

    public void drawBackground(Canvas canvas, Paint paint)
    {
    }

    public abstract void drawContent(Canvas canvas, Paint paint);

    /**
     * Drawable size leaves out the left and top offsets, and for height also the bottom inset.
     */
    public final int getDrawWidth()
    {
        return getWidth() - offsetX;
    }

    public final int getDrawHeight()
    {
        return getHeight() - offsetY - bottomInset;
    }

    /**
     * The same conditions onTouchEvent uses to hold touches back, except for autoPlay.
     */
    public final boolean isBusy()
    {
        return paintState != 0 || animating || animatingSecondary || pendingAction;
    }

    /**
     * Grows the dirty area under the game lock; with no game attached nothing is recorded.
     */
    public final void addDirtyRect(Rect rect)
    {
        if (cardGame != null) {
            synchronized (cardGame) {
                dirtyRect = MyHelpers.unionRect(dirtyRect, rect);
            }
        }
    }

    /**
     * Requests a frame only when something is marked dirty, so idle touches do not wake the
     * painter.
     */
    public final void redrawDirty()
    {
        if (cardGame == null) {
            return;
        }
        synchronized (cardGame) {
            if (dirtyRect != null) {
                setPaintState(2);
            }
        }
    }

    public final void clearDirtyRect()
    {
        synchronized (cardGame) {
            dirtyRect = null;
        }
    }

    /**
     * The detector sees the event first, and its callbacks may set tapHandled; only when none did
     * is the raw event passed to handleTouchEvent. Both references are checked again under the
     * lock, since another thread may clear them meanwhile.
     */
    public final void handleGesture(MotionEvent event)
    {
        tapHandled = false;
        if (gestureDetector == null || cardGame == null) {
            return;
        }
        synchronized (cardGame) {
            if (gestureDetector == null || cardGame == null) {
                return;
            }
            gestureDetector.onTouchEvent(event);
            if (!tapHandled) {
                handleTouchEvent(new MyEvent(event.getAction(), event.getX() - offsetX, event.getY() - offsetY));
            }
        }
    }

    public final boolean isAutoMoveMode()
    {
        boolean automove = (GameOptions.INSTANCE.touchMode == 2);
        return automove;
    }

    /**
     * Overrides View.isSelected to report whether any cards are selected.
     */
    @Override
    public final boolean isSelected()
    {
        return (selectedCards != null && selectedCards.size() > 0);
    }

    /**
     * Tries a tap-selection. A first card with a negative type is refused; if the game acts on the
     * tap itself, the selection and held cards are cleared and the tap counts as consumed.
     */
    public final void selectCards(ArrayList<TCard> cards)
    {
        if (!(canSelect())) {
            return;
        }
        if (cards.size() > 0 && cards.get(0).type < 0) {
            return;
        }
        if (cards.size() > 1 || cards.size() == 1) {
            if (cardGame.onSingleTapInCard(cards)) {
                gameController.onSelectionCleared();
                tapConsumed = true;
                selectedCards = null;
                dragCards.clear();
                return;
            }
        }
        // In auto-move mode (touchMode 2) a selection is never kept.
        if (isAutoMoveMode()) {
            return;
        }
        selectedCards = cards;
        highlightSelection(true, true);
    }

    /**
     * Taps on a card: a pending selection is dropped onto the tapped card, or only deselected if
     * the tapped card is its first card. With no selection the tap goes to the controller, and
     * only if that starts no animation does the card under the point become the new selection.
     */
    public final void handleSingleTap(TCard card, MyEvent event)
    {
        ArrayList<TCard> saved = selectedCards;
        clearHover(false);
        highlightSelection(false, true);
        tapConsumed = true;
        if (canSelect() && saved != null) {
            if (saved.get(0) != card) {
                dropCards(saved, card);
            }
            dragCards.clear();
            return;
        }
        animStarted = false;
        gameController.onSingleTap(card);
        gameController.onSelectionCleared();
        if (animStarted) {
            return;
        }
        if (canSelect()) {
            querying = true;
            ArrayList<TCard> cards = cardGame.getCardsInRect(event.x, event.y);
            querying = false;
            if (cards != null && cards.size() > 0) {
                selectCards(cards);
            }
        }
    }

    /**
     * A tap on the background or outside play; if the controller does not handle it,
     * "singleTapBack" is dispatched through MyNotificationCenter.
     */
    public final void notifySingleTapBack()
    {
        if (!(gameController.onSingleTapBack())) {
            MyNotificationCenter.instance.dispatch("singleTapBack");
        }
    }


    /**
     * Switches the game's highlight for hoverCard and, when bounds is given, passes each card that
     * highlightCard returns to addBounds; turning it off also forgets hoverCard.
     */
    public final void updateHoverCards(boolean set, boolean redraw, Rect bounds)
    {
        if (hoverCard == null) {
            return;
        }
        ArrayList<TCard> cards = cardGame.highlightCard(hoverCard, set, redraw);
        if (bounds != null) {
            for (TCard hover : cards) {
                hover.addBounds(bounds);
            }
        }
        if (!set) {
            hoverCard = null;
        }
    }

    /**
     * Takes the hover card's bounds before updateHoverCards clears hoverCard, so that area can
     * still be marked dirty.
     */
    public final void clearHover(boolean redraw)
    {
        Rect bounds = null;
        if (hoverCard != null) {
            bounds = hoverCard.getBounds();
        }
        updateHoverCards(false, redraw, bounds);
        if (bounds != null) {
            addDirtyRect(bounds);
        }
    }

    /**
     * Turns the highlight of every selected card on or off; turning it off also tells the
     * controller and empties the selection. The second argument only decides whether the cards'
     * area is added to the dirty rect.
     */
    public final void highlightSelection(boolean select, boolean beep)
    {
        if (selectedCards == null) {
            return;
        }
        Rect bounds = null;
        for (TCard card : selectedCards) {
            if (beep) {
                bounds = MyHelpers.unionRect(bounds, card.getBounds());
            }
            card.toHighlight(select);
        }
        if (!select) {
            if (gameController != null) {
                gameController.onDeselected(selectedCards);
            }
            selectedCards = null;
        }
        if (bounds != null) {
            addDirtyRect(bounds);
        }
    }

    /**
     * Tap-selection needs touchMode 1 or higher and the standard layout; auto-move mode passes
     * this check but selectCards still keeps no selection.
     */
    public final boolean canSelect()
    {
        return (GameOptions.INSTANCE.touchMode >= 1 && cardGame.isStandardLayout());
    }

    /**
     * Hands the controller a copy, since callers clear dragCards right after the drop; onDropped
     * follows only an accepted drop.
     */
    public final boolean dropCards(ArrayList<TCard> cards, TCard target)
    {
        cards = new ArrayList<TCard>(cards);
        boolean dropped = gameController.onDrop(cards, target);
        if (dropped) {
            gameController.onDropped();
        }
        return dropped;
    }

    /**
     * Raw touch handling in game coordinates: moves become flicks or drag steps, a down picks up
     * cards, and any other action ends a drag or resolves a tap.
     */
    public final void handleTouchEvent(MyEvent event)
    {
        ArrayList<TCard> cards;

        switch (event.action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_MOVE:
            // Nothing held, so a move is a possible flick: within 200 ms of the down and at least
            // 15% of the shorter area side. Example: area 600, 100 px right and 20 px down gives
            // about 102 px, past 90, and 20 below 60 makes it horizontal, so dir is 2.
            if (dragCards.size() == 0) {
                long curtime = System.currentTimeMillis();
                if (curtime - tapTime <= 200 && gameController != null) {
                    float x = Math.abs(event.x - downX);
                    float y = Math.abs(event.y - downY);
                    float distance = (float) Math.sqrt(y * y + x * x);

                    float area = Math.min(areaWidth, areaHeight);
                    if (0.15f * area <= distance) {
                        tapTime = 0;
                        // 1: left, 2: right, 3: up, 4: down
                        int dir = 1;
                        if (y < area * 0.1f) {
                            if (!(event.x < downX)) {
                                dir = 2;
                            }
                        } else {
                            dir = event.y < downY ? 3 : 4;
                        }
                        gameController.onFlick(dir);
                    }
                }
                return;
            }
            // Held cards move only once the finger passes limit. Example: a 1080x1920 screen gives
            // minDragDistance 27, and a card width of 150 gives 30, so limit is 30 px.
            int dx = (int) (event.x - dragStartX);
            int dy = (int) (event.y - dragStartY);
            if (Constant.minDragDistance <= 0) {
                int[] size = MyHelpers.getScreenSize();
                Constant.minDragDistance = Math.min(size[0], size[1]) / 40;
            }
            if (Constant.minDragDistance <= 0) {
                int[] size = MyHelpers.getScreenSize();
                Constant.minDragDistance = Math.min(size[0], size[1]) / 40;
            }
            int limit = Math.max(TCard.getStandardWidth()/5, Constant.minDragDistance);

            // Once dragging has begun, every move applies, with no threshold.
            if (dragging || Math.abs(dx) > limit || Math.abs(dy) > limit) {
                highlightSelection(false, true);
                dragStartX = (int) event.x;
                dragStartY = (int) event.y;

                // The first card switches to its drag zoom, and each card is passed to addBounds
                // around its drag step so the area marked dirty follows the cards.
                int i = -1;
                Rect bounds = null;
                for (TCard card : dragCards) {
                    ++i;
                    if (i == 0) {
                        Rect before = card.getBounds();
                        card.toDragZoom(true);
                        card.addBounds(before);
                        bounds = card.getBounds();
                        card.addBounds(bounds);
                    }
                    card.addBounds(bounds);
                    card.drag(dx, dy);
                    card.addBounds(bounds);
                }

                dragging = true;
                // With drag highlighting on, the drop target under the first card's center is
                // highlighted, and the highlight moves only when that target changes.
                if (GameOptions.INSTANCE.dragHighlight) {
                    if (hoverCard != null) {
                        hoverCard.addBounds(bounds);
                    }
                    TCard root = dragCards.get(0);
                    PointF drop = root.getCenter();
                    TCard hover = cardGame.getDropTarget(root, drop.x, drop.y);
                    if (hover != null) {
                        if (hover != hoverCard) {
                            updateHoverCards(false, true, bounds);
                            hoverCard = hover;
                            updateHoverCards(true, true, bounds);
                        }
                    } else {
                        updateHoverCards(false, true, bounds);
                    }
                }
                addDirtyRect(bounds);
                setPaintState(2);
            }
            break;

        // A down records the touch for tap and flick timing and, unless a drag is active, picks up
        // the cards under the point if the controller allows a drag from the first one.
        case MotionEvent.ACTION_DOWN:
            Handler handler = MyHelpers.mainHandler;
            // What the game did by itself since the last action (automatic moves) becomes its own
            // undo step before the touch acts; games that keep one open step are left alone.
            if (CardGame.undoManager != null && !cardGame.undoLocked) {
                CardGame.undoManager.pushUnit();
            }
            tapTime = System.currentTimeMillis();
            downX = event.x;
            downY = event.y;
            skipLongPress = false;
            if (!dragging) {
                dragStarted = false;
                tapConsumed = false;
                cards = cardGame.getCardsInRect(event.x, event.y);
                if (cards != null && cards.size() > 0) {
                    if (gameController.onDragStart(cards.get(0))) {
                        dragCards.clear();
                        dragCards.addAll(cards);
                        cardGame.bringCardsToFront(dragCards);
                        dragStartX = (int) event.x;
                        dragStartY = (int) event.y;
                        dragging = false;
                        // A locked game is unlocked and the held cards jump by the gap between the
                        // touch point and the first card's position, so dragging starts without
                        // passing the threshold.
                        if (cardGame.locked) {
                            cardGame.locked = false;
                            TCard view = cards.get(0);
                            dx = (int) (dragStartX - view.getX());
                            dy = (int) (dragStartY - view.getY());
                            for (TCard card : dragCards) {
                                card.drag(dx, dy);
                            }
                            dragging = true;
                        }
                    }
                }
            }
            break;

        // Every other action is handled like a finger lift.
        default:
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Ending a drag: the first card leaves drag zoom, and the drop target is looked up
            // from its center; with no target or a refused drop, a cancel sound plays and
            // cancelDrag animates the cards back.
            if (dragging) {
                dragging = false;
                if (hoverCard != null) {
                    clearHover(true);
                    hoverCard = null;
                }

                if (dragCards.size() > 0) {
                    TCard root = dragCards.get(0);
                    addDirtyRect(root.getBounds());
                    root.toDragZoom(false);
                    addDirtyRect(root.getBounds());

                    PointF drop = root.getCenter();
                    TCard target = cardGame.getDropTarget(root, drop.x, drop.y);
                    if (target == null || !dropCards(dragCards, target)) {
                        AppBean.playSound("se_cancel");
                        cancelDrag();
                    }
                    dragCards.clear();
                    dragging = false;
                }
                break;
            }
            // Cards without the doubleTap flag act at once. Flagged cards act here only in
            // auto-move mode when onSingleTapNoWait accepts them; otherwise they wait for
            // onSingleTapConfirmed or onDoubleTap from the detector.
            TCard card = cardGame.getCardAt(event.x, event.y);
            if (card != null && card.doubleTap && isAutoMoveMode() && gameController.onSingleTapNoWait(card)) {
                gameController.onSelectionCleared();
                tapConsumed = true;
                dragCards.clear();
            } else if (card != null && !card.doubleTap) {
                dragCards.clear();
                handleSingleTap(card, event);
            } else {
                // Reached with no card or a flagged card; only the no-card case goes on. A pending
                // selection is dropped on the target under the point, else the cards there become
                // the selection, else the tap counts as a background tap.
                if ((card == null || !card.doubleTap) && canSelect()) {
                    cards = selectedCards;
                    if (cards != null) {
                        highlightSelection(false, true);
                        TCard target = cardGame.getDropTarget(cards.get(0), event.x, event.y);
                        if (target != null) {
                            dropCards(cards, target);
                        }
                        tapConsumed = true;
                        dragCards.clear();
                        break;
                    }
                    querying = true;
                    cards = cardGame.getCardsInRect(event.x, event.y);
                    querying = false;
                    if (cards != null && cards.size() > 0) {
                        selectCards(cards);
                        break;
                    }
                }
                if (!dragStarted && (card == null || !card.doubleTap)) {
                    notifySingleTapBack();
                }
            }
            break;
        }
    }

    /**
     * Animates the held cards back over 0.2 s, each shifted by the gap between the first card and
     * its saved point; the auto-redeal check is added first, so it runs as that move's end action.
     */
    public final void cancelDrag()
    {
        synchronized (cardGame) {
            if (dragCards.size() == 0) {
                return;
            }
            clearHover(true);
            TCard root = dragCards.get(0);
            addDirtyRect(root.getBounds());
            root.toDragZoom(false);
            addDirtyRect(root.getBounds());
            addEndAction(new Runnable() {
				@Override
				public void run() {
		            synchronized (cardGame) {
		            	cardGame.checkAutoRedeal();
		            }
				}
            });
            animateMove(dragCards, dragCards.get(0).saveX, dragCards.get(0).saveY, 0.2f);
            dragCards.clear();
            dragging = false;
        }
    }

    /**
     * Puts held cards straight back on their saved points, with no animation.
     */
    public final void resetDrag()
    {
    	ArrayList<TCard> dragList = dragCards;
        if (dragList.size() > 0) {
            for (TCard card : dragList) {
                card.setPoint(card.saveX, card.saveY);
            }
            dragList.clear();
            dragging = false;
        }
    }

    public void onAnimateExtra()
    {
    }

    /**
     * Drops items not yet started; the one now playing runs to its end.
     */
    public final void stopAnimations()
    {
        synchronized (animQueue) {
            animQueue.clear();
        }
    }

    /**
     * The action runs after the next animation queued by an animate method.
     */
    public final void addEndAction(Runnable action)
    {
    	endActions.add(action);
    }

    /**
     * Queues a multi-point move; time is only tested for zero, which picks the lockstep stack move
     * over the staggered group move.
     */
    public final void animateToPoints(
            ArrayList<TCard> cards, ArrayList<PointF> steps, float speed,
            float time, boolean accel, boolean forceKeep)
    {
    	animStarted = true;
    	if (cardGame != null) {
    		cardGame.onStartAnime();
    	}
        AnimeItem item = new AnimeItem();
        item.cards.addAll(cards);
        item.targetPoints = new ArrayList<PointF>();
        item.targetPoints.addAll(steps);
        item.speed = speed;
        item.startActions = startActions;
        startActions = new ArrayList<Runnable>();
        item.endActions = endActions;
        endActions = new ArrayList<Runnable>();
        item.type = (time == 0 ? AnimeItem.TYPE_MOVE_STACK : AnimeItem.TYPE_MOVE_GROUP);
        item.accelerate = accel;
        item.keepSpacing = forceKeep;
        synchronized (animQueue) {
            animQueue.add(item);
        }
        setPaintState(item.type);
    }

    public final void animateMove(TCard card, float x, float y, float speed)
    {
        ArrayList<TCard> list = new ArrayList<TCard>();
        list.add(card);
        animateMove(list, x, y, speed);
    }

    /**
     * Queues a single-vector move of all cards; acceleration is always on, so short moves get
     * fewer frames and less time.
     */
    public final void animateMove(ArrayList<TCard> cards, float x, float y, float speed)
    {
    	animStarted = true;
    	if (cardGame != null) {
    		cardGame.onStartAnime();
    	}
        AnimeItem item = new AnimeItem();
        item.cards.addAll(cards);
        item.speed = speed;
        item.target.x = x;
        item.target.y = y;
        item.startActions = startActions;
        startActions = new ArrayList<Runnable>();
        item.endActions = endActions;
        endActions = new ArrayList<Runnable>();
        item.type = AnimeItem.TYPE_MOVE_ONE;
        item.accelerate = true;
        synchronized (animQueue) {
            animQueue.add(item);
        }
        setPaintState(item.type);
    }

    public final void animateCards(ArrayList<TCard> cards, ArrayList<PointF> steps, float speed)
    {
        animateToPoints(cards, steps, speed, 0, false, false);
    }

    /**
     * Static, and called on the painter thread just before an item's first frame.
     */
    public static void runStartActions(AnimeItem item)
    {
		if (item.startActions != null && item.startActions.size() > 0) {
			for (Runnable action : item.startActions) {
				action.run();
			}
		}
    }

    /**
     * Clears animating and runs the end actions; animatingSecondary is cleared only if no end
     * action set animating again.
     */
    public final void finishAnimation(AnimeItem item)
    {
    	animating = false;
		if (item.endActions.size() > 0) {
			for (Runnable action : item.endActions) {
				action.run();
			}
		}
    	if (!animating) {
    		animatingSecondary = false;
    	}
    }

    /**
     * Union of the cards' boxes in screen coordinates, offsets added, with right and bottom
     * rounded outward. Example: a card at 10.4 with width 50 and offsetX 5 gives left 15 and right
     * 65.
     */
    public final Rect computeBounds(ArrayList<? extends UIObject> cards)
    {
        Rect ret = null;
        int n = -1;
        float fl=0, ft=0, fr=0, fb=0;
        for (UIObject view : cards) {
            ++n;
            PointF pos = view.getPoint();
            if (n == 0) {
                fl = pos.x;
                ft = pos.y;
                fr = Math.max(fl, fl + view.width);
                fb = Math.max(ft, pos.y + view.height);
            }
            fr = Math.max(fr, pos.x);
            fb = Math.max(fb, pos.y);
            fr = Math.max(fr, pos.x + view.width);
            fb = Math.max(fb, pos.y + view.height);
            fl = Math.min(fl, pos.x);
            ft = Math.min(ft, pos.y);
        }
        ret = new Rect((int) fl + offsetX, (int) ft + offsetY,
                       (int) (fr + offsetX + 0.5), (int) (fb + offsetY + 0.5));
        return ret;
    }

    /**
     * Inserted at the front of the queue, so it plays before moves already waiting.
     */
    public final void animateWithCallback(
            ArrayList<UIObject> cards, CallbackAnimeIF callback, float speed)
    {
    	animStarted = true;
    	if (cardGame != null) {
    		cardGame.onStartAnime();
    	}
        AnimeItem item = new AnimeItem();
        item.cards.addAll(cards);
        item.callback = callback;
        item.speed = speed;
        item.startActions = startActions;
        startActions = new ArrayList<Runnable>();
        item.endActions = endActions;
        endActions = new ArrayList<Runnable>();
        item.type = AnimeItem.TYPE_CALLBACK;
        synchronized (animQueue) {
            animQueue.add(0, item);
        }
        setPaintState(item.type);
    }

    // tunes the frame counts from how long the last animation really took
	public static void adjustSteps(long duration, float speed, long sleep)
    {
        // Example, speed 0.2 (200 ms planned): a run of 180 ms with some sleep is within 40 ms, so
        // the counts rise; 260 ms is 60 over, so they fall. Runs planned under 70 ms change only
        // minSteps and midSteps, and only when they ran past 1.5 times the plan or finished early
        // with some sleep.
        long mills = (long) (speed * 1000);
        if (speed < 0.07f) {
            if (mills * 1.5f < duration) {
                minSteps = Math.max(minSteps - 1, 4);
                midSteps = Math.max(midSteps - 1, 8);
            } else if (sleep > 0 && mills > duration
                    && Math.abs(mills - duration) < mills / 5) {
                minSteps = Math.min(minSteps + 1, 7);
                midSteps = Math.min(midSteps + 1, 12);
            }
            return;
        }
        if (sleep > 0 && mills > duration
         && Math.abs(mills - duration) < mills / 5) {
            maxSteps = Math.min(maxSteps + 2, 22);
            minSteps = Math.min(minSteps + 1, 7);
            midSteps = Math.min(midSteps + 1, 12);
        } else if (mills < duration && duration - mills > mills / 5) {
            maxSteps = Math.max(maxSteps - 2, 11);
            minSteps = Math.max(minSteps - 1, 4);
            midSteps = Math.max(midSteps - 1, 8);
        }
    }

    /**
     * Recomputes the play area without the offsets, lets the game lay out again under its lock,
     * and asks for a full redraw.
     */
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        areaWidth = width - offsetX;
        areaHeight = height - offsetY;
        if (cardGame != null) {
            synchronized (cardGame) {
                relayout();
            }
        }
        invalidateAll();
    }

    /**
     * Lays the game out only while it is playing, pointing UIObject at this view and rebinding the
     * score view first.
     */
    public void relayout()
    {
		if (cardGame == null) {
			return;
		}
        boolean isScoreRunning = cardGame.isPlaying();
        if (isScoreRunning == false) {
        	return;
        }
		System.gc();
		UIObject.parentView = this;
		cardGame.scoreModel.bindView();
	    cardGame.onSizeChanged((int)areaWidth, (int)areaHeight);
    }

    /**
     * Starts one Painter for this view; a painter that already exists is reused.
     */
    public final void surfaceCreated(SurfaceHolder holder)
    {
    	if (UIObject.parentView != this) {
        	UIObject.parentView = this;
    	}
        running = true;
        if (painter == null) {
            painter = new Painter();
            painter.start();
        }
    }

    /**
     * Clears running and wakes the painter so its loop ends, waits for it with join, then frees
     * card images and drops hover, selection and dirty state.
     */
    public final void surfaceDestroyed(SurfaceHolder holder)
    {
        running = false;
        Painter.setState(painter, 0);
        try {
            painter.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        painter = null;
        if (cardGame != null) {
            synchronized (cardGame) {
            	TCard.releaseImages();
            	onReleaseResources();
            }
        }
        clearHover(false);
        highlightSelection(false, false);
        dirtyRect = null;
        MyNotificationCenter.instance.removeReceivers(this);
    }

    public void onReleaseResources()
    {
    }

    /**
     * Touches are ignored without a game or outside PlaySolitaireActivity, and a paused game that
     * is not stopped resumes on touch. Every path ends with redrawDirty so changes made here get
     * painted.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
		try {
	        if (cardGame == null) {
	            return true;
	        }
    		if (!(MyHelpers.currentActivity instanceof PlaySolitaireActivity)) {
    			return true;
    		}
	        if (!(cardGame.stopped) && cardGame.timer == null) {
	        	cardGame.resume(true);
	        }
	        if (!running) {
	        	return false;
	        }
	        // When the game is not playing, any touch counts as a background tap.
	        if (!cardGame.isPlaying()) {
	        	notifySingleTapBack();
	        	return false;
	        }
	        synchronized (cardGame) {
	        	cardGame.onNotifyTouch();
		        if (cardGame.autoPlay && event.getAction() == MotionEvent.ACTION_UP) {
		        	notifySingleTapBack();
		        	return true;
		        }
		        // While busy or in auto-play, touches are dropped; only a touch end with cards
		        // held is saved, as a copy, since the event is reused after this returns, so the
		        // painter can finish the drag later.
		        if (paintState != 0 || animating || animatingSecondary || pendingAction || cardGame.autoPlay) {
		            if (dragCards.size() > 0) {
		                int atn = event.getAction();
		                if (atn == MotionEvent.ACTION_UP || atn == MotionEvent.ACTION_CANCEL
		                        || atn == MotionEvent.ACTION_OUTSIDE) {
		                    pendingEvent = MotionEvent.obtain(event);
		                    String.format("AUTOMOVE save touch %b,%d",
		                        animating, event.getAction());
		                    return true;
		                }
		            }
		            return true;
		        }
		        // Touches with more than one pointer go to onMultiTouch, not to the gesture logic.
		        if (event.getPointerCount() > 1) {
		            gameController.onMultiTouch(null);
		        } else {
		            handleGesture(event);
		        }
		        return true;
	        }
        } finally {
        	redrawDirty();
        }
    }

    public boolean onDown(MotionEvent event)
    {
        return true;
    }

    /**
     * Acts only on cards with the doubleTap flag, and commits the controller's undo step right
     * after; held cards go back unanimated and any selection is cleared first.
     */
    public boolean onDoubleTap(MotionEvent event)
    {
        if (paintState != 0 || animating || animatingSecondary || pendingAction) {
            return true;
        }
        if (cardGame == null || cardGame.autoPlay) {
            return true;
        }
        synchronized (cardGame) {
            tapHandled = true;
            resetDrag();
            highlightSelection(false, true);

            redrawDirty();
            TCard card = cardGame.getCardAt(event.getX() - offsetX, event.getY() - offsetY);

            if (card != null) {
                boolean typeOK = card.doubleTap;
                if (typeOK) {
                    gameController.onDoubleTap(card);
                    gameController.commitUndo();
                }
            }
        }
        return false;
    }

    public boolean onDoubleTapEvent(MotionEvent event)
    { // ignore
        return false;
    }

    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
    {
        return false;
    }

    /**
     * A long press with nothing dragging starts a long-press action on the cards under the finger
     * if the controller allows a drag from the first one; dragStarted then stops the following
     * lift from counting as a background tap.
     */
    public void onLongPress(MotionEvent event)
    {
        if (skipLongPress || dragging) {
            skipLongPress = false;
            return;
        }
        if (tapHandled) {
            return;
        }
        if (cardGame == null) {
            return;
        }
        ArrayList<TCard> cards = cardGame.findCardsAt(event.getX() - offsetX, event.getY() - offsetY);
        if (cards != null && cards.size() > 0) {
            if (gameController.onDragStart(cards.get(0))) {
                dragStarted = true;
                gameController.onLongPress(cards.get(0));
            }
        }
    }

    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY)
    {
        return false;
    }

    public void onShowPress(MotionEvent event)
    {
    }

    public boolean onSingleTapUp(MotionEvent event)
    { // ignore use onSingleTapConfirmed
        return false;
    }

    /**
     * Fires after the double-tap timeout, so it handles single taps on flagged cards that the
     * ACTION_UP branch left alone; it does nothing while busy or when that branch already consumed
     * the tap.
     */
    public boolean onSingleTapConfirmed(MotionEvent event)
    {
        if (paintState != 0 || animating || animatingSecondary || pendingAction) {
            return true;
        }
        if (cardGame == null || cardGame.autoPlay) {
            return true;
        }
        if (tapConsumed) {
            return true;
        }
        synchronized (cardGame) {
            tapHandled = true;
            resetDrag();
            TCard card = cardGame.getCardAt(event.getX() - offsetX, event.getY() - offsetY);
            if (card != null) {
                boolean typeOK = card.doubleTap;
                if (typeOK) {
                    try {
                        handleSingleTap(card, new MyEvent(event.getAction(), event.getX() - offsetX, event.getY() - offsetY));
                    } finally {
                    	redrawDirty();
                    }
                }
            }
        }
        return true;
    }
}

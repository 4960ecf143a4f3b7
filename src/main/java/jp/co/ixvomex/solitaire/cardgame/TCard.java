/*
 * Models one playing card or table placeholder (table space, free cell, redeal marker, shuffle
 * spot, empty slot) and draws it on the shared parentView. Card images are read from assets or
 * from the app's files directory, scaled to the current standard width, and kept in one static
 * cache keyed by file path, which releaseImages recycles and empties. Game-state setters
 * (open/close, position, list membership, joker value) call CardGame.recordUndoMove before
 * changing a field. draw chooses the back or face bitmap and applies drag zoom, scale, rotation
 * and tint overlays, while blink and showHint briefly highlight or wobble a group of cards.
 * setStandardWidth must run before cards load, because card width and image scaling both derive
 * from it.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ixvomex.solitaire.activities.OptionsDesignActivity;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.games.CardGame;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * clone gives a field-by-field copy, so the static image cache and back key stay shared with the
 * source card.
 */
public class TCard extends UIObject implements Serializable, Cloneable {

    private static final long serialVersionUID = 4909111746163879107L;

    /**
     * Height is width times 1.5; for example, a standard width of 80 gives a height of (int)(80 *
     * 1.5 + 0.5) = 120 in loadImpl.
     */
    public static final float WH_SCALE = 1.5f;

    /**
     * When false, toDragZoom ignores every request, so no card ever enters zoom mode.
     */
    public static boolean dragZoom = true;
    /**
     * While true, draw scales the bitmap to zoomWidth and getBounds returns the enlarged rectangle
     * instead of the normal one.
     */
    public boolean inDragZoom = false;

    public static final int CARD_MAX_NUMBER = 13;

    /**
     * Types 0 to 3 are suits that index mType2f for face file names; the negative types select
     * placeholder images in loadImpl.
     */
    public static final int CARD_TYPE_SPADE = 0;
    public static final int CARD_TYPE_HEART = 1;
    public static final int CARD_TYPE_CLOVER = 2;
    public static final int CARD_TYPE_DIAMOND = 3;
    public static final int CARD_TYPE_JOKER = 4;
    public static final int CARD_TYPE_TABLE = -2;
    public static final int CARD_TYPE_NONE = -1;
    /**
     * Shares the value -1 with CARD_TYPE_NONE, but it is a joker value passed to
     * setValue1/setTableNo and stored in mValue1, not in type.
     */
    public static final int CARD_TYPE_JOKER_ALL = -1;
    public static final int CARD_TYPE_REDEAL_OK = -5;
    public static final int CARD_TYPE_REDEAL_NG = -6;
    public static final int CARD_TYPE_SHUFFLE = -4;
    public static final int CARD_TYPE_FREECELL = -3;

    public static final int CARD_TYPE_NORMAL_MIN = CARD_TYPE_SPADE;
    /**
     * Counts only the four normal suits; the joker is excluded.
     */
    public static final int NUM_CARD_TYPE = CARD_TYPE_DIAMOND + 1;

    /**
     * Static cache shared by every card, keyed by the file path or name that was loaded. Entries
     * are scaled to the width of whichever card loaded them first, which is why a change of
     * standard width clears the cache.
     */
    private transient static HashMap<String, Bitmap> mAllImages = new HashMap<>();

    /**
     * no index 0 is not used.
     */
    public int no;

    /**
     * Holds one of the CARD_TYPE_* values; toNone, toRedealOK, toRedealNG and toType overwrite it.
     */
    public int type;

    public static final int COLOR_NONE = 0;
    /**
     * Any value other than COLOR_NONE is used as an ARGB tint over the card, but only in the
     * untransformed draw path; reset clears it.
     */
    public int color;

	public int key;

	/**
	 * When above zero, loadImpl passes it to setTableNo, which replaces the face image key with
	 * the space image for this number.
	 */
	public int tableNo;

    /**
     * This is the parent information.
     */
    private int listType;
    /**
     * Together with listType, records which list holds the card and at what position; both change
     * through the setListType* methods, which record undo first.
     */
    private int listIndex;

    /**
     * Cleared by reset.
     */
    public boolean noAutoMove=false;

    /**
     * Logical face-up state used by game rules; placeholder types are always forced open in
     * loadImpl.
     */
    protected boolean mOpen;
    /**
     * Forces the back image even while mOpen is true; setOpenAndCloseForDisplay sets it and
     * toOpen/toOpenNoRefresh clear it.
     */
    protected boolean mCloseForDisplay;
    /**
     * Shows the face while the card is logically closed, and the plain draw path adds a grey
     * overlay in that case; setListTypeIndex clears it when the list type is 2.
     */
    protected boolean mOpenForDisplay;

    protected boolean mIsHighlight;
    protected boolean mIsFixed;

    /**
     * Global guard so that only one hint animation runs at a time; onFinish and cancel reset it.
     */
    public static boolean inHint;

    /**
     * This is for jokers.
     */
    private int mValue1;

    public int value2;

    public int value3;

    /**
     * Cache key of this card's face image, used by draw. The to* methods clear it so that the next
     * load assigns a fresh key.
     */
    transient String mKey = "";
    /**
     * Computed once by the first loadCacheBackImage call and then shared by every card;
     * releaseImages resets it to null so that the next call rebuilds it from the current options.
     */
    transient static String mBackKey;

	/**
	 * A scale other than 1 or a non-zero angle (degrees) routes draw through the matrix path and
	 * enlarges getBounds.
	 */
	public float scale = 1.0f;
	public float angle = 0.0f;

    /**
     * containsX widens the hit range by half of this gap (1 pixel) on each side.
     */
    public static int STANDARD_GAP = 2;

    /**
     * Suit letters used in face file names, indexed by type 0 to 3.
     */
    static final char[] mType2f = {'s', 'h', 'c', 'd'};
    
    
    /**
     * Used by createCardBackImage to get a bare card that loads nothing by itself.
     */
    private TCard() {
    }

	/**
	 * Images load at once only when parentView exists; otherwise load must be called later, or
	 * loadImage returns null while width is still 0.
	 */
	public TCard(int no, int type) {
        this();
        this.type = type;
        this.no = no;
        if (parentView == null) return;
        load(parentView.getContext());
	}
	
    /**
     * Copies the list so that later changes to the caller's list cannot affect the un-highlight
     * step. It highlights every card, repaints their union, and 700 ms later clears the highlight
     * on the main handler unless the activity is finishing.
     */
    public static void blink(ArrayList<TCard> cards) {
        final ArrayList<TCard> copy = new ArrayList<>(cards);

        Rect dirtyRect = null;
        for (TCard card : copy) {
            card.toHighlight(true);
            dirtyRect = MyHelpers.unionRect(dirtyRect, card.getBounds());
        }

        if (parentView == null) return;
        parentView.invalidateRect(dirtyRect);

        MyHelpers.mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (MyHelpers.currentActivity.isFinishing()) return;

                if(parentView == null) return;
                Rect dirtyRect = null;
                for (TCard card : copy) {
                    card.toHighlight(false);
                    dirtyRect = MyHelpers.unionRect(dirtyRect, card.getBounds());
                }
                parentView.invalidateRect(dirtyRect);
            }
        }, 700);
    }

    /**
     * Builds a back image shaped like orgCard. Each output pixel is orgCard's pixel where the back
     * image pixel is non-zero and transparent (0) where it is zero, and then the back frame is
     * drawn on top. It returns null when the back image is smaller than orgCard in either
     * dimension.
     */
    public static Bitmap createCardBackImage(Context context, Bitmap orgCard) {

        // The temporary card gets orgCard's size, so loadImage scales the back and frame images to
        // that width rather than to the standard width.
        TCard card = new TCard();

        int w = orgCard.getWidth();
        int h = orgCard.getHeight();
        card.width = orgCard.getWidth();
        card.height = orgCard.getHeight();

        Bitmap back = card.loadCacheBackImage(context, 0);

        Bitmap out = null;
        Handler hndl = MyHelpers.mainHandler;
        if (w <= back.getWidth() && h <= back.getHeight()) {
            int[] orgPix = new int[w * h];
            int[] pix = new int[w * h];
            int[] outPix = new int[w * h];
            orgCard.getPixels(orgPix, 0, w, 0, 0, w, h);
            back.getPixels(pix, 0, w, 0, 0, w, h);

            int max = w * h;
            for (int ii = 0; ii < max; ii++) {
                // For example, a back pixel of 0 gives 0, and any other value copies the matching
                // orgCard pixel, so the back's shape cuts out the design.
                outPix[ii] = pix[ii]==0 ? 0 : orgPix[ii];
            }
            out = Bitmap.createBitmap(outPix, w, h, Bitmap.Config.ARGB_8888);
        }
        if (out == null) return null;

        Bitmap front = card.loadCacheCardImage(context, "card_common/card_back_frame.png", false);
        Bitmap result = Bitmap.createBitmap(orgCard.getWidth(), orgCard.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(out, 0, 0, null);
        canvas.drawBitmap(front, 0, 0, null);

        // The cache now holds images scaled to orgCard's width, so every entry is recycled and
        // cleared, including mBackKey; the next draw reloads at the standard width.
        releaseImages();
        out.recycle();
        return result;
    }

    @Override
    public TCard clone() {
        // Returns null if super.clone throws, so callers receive null rather than an exception.
        TCard ret;
        try {
            ret = (TCard) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    /**
     * Repaints only this card's current bounds, which include the zoom or rotation area.
     */
    public void refresh() {
        if (parentView == null) return;

        parentView.invalidateRect(getBounds());
    }

    /**
     * True when the card is logically closed or forced closed for display; draw uses the back
     * image only when this is true and isOpenForDisplay is false.
     */
    public boolean isCloseForDisplay() {
        return mCloseForDisplay || !mOpen;
    }

    public void setCloseForDisplay(boolean _closeForDisplay) {
        mCloseForDisplay = _closeForDisplay;
    }

    /**
     * True when the card is logically open or forced open; for example, mOpen false with
     * mOpenForDisplay true shows the face.
     */
    public boolean isOpenForDisplay() {
        return mOpenForDisplay || mOpen;
    }

    public boolean isHighlight() {
        return mIsHighlight;
    }

    public void toFixed(boolean isFixed) {
        // Placeholder slots of type NONE never take the fixed flag.
        if(type==CARD_TYPE_NONE) return;    // don't highlight empty area

        mIsFixed = isFixed;
    }

    public boolean isFixed() {
        return mIsFixed;
    }

    public void toHighlight(boolean highlight) {
        if(type==CARD_TYPE_NONE) return;    // don't highlight empty area

        mIsHighlight = highlight;
    }

    /**
     * Returns at once if a hint is already running. Otherwise it highlights a copy of the cards
     * and wobbles them through the view's animation callback: 0 to 15 degrees in the first
     * quarter, 15 down to -15 in the middle half, and -15 back to 0 in the last quarter.
     */
    public static void showHint(ArrayList<TCard> cards) {
        if (inHint) return;
        if (parentView == null) return;

        inHint = true;

        final ArrayList<TCard> copy = new ArrayList<>(cards);
        Rect dirtyRect = null;
        for (TCard card : copy) {
            card.toHighlight(true);
            dirtyRect = MyHelpers.unionRect(dirtyRect, card.getBounds());
        }
        parentView.invalidateRect(dirtyRect);
        ArrayList<UIObject> animeObjs = new ArrayList<>();
        animeObjs.addAll(copy);

        parentView.animateWithCallback(animeObjs, new UIBaseView.CallbackAnimeIF() {
            @Override
            public void onProgress(float nowTime, float totalTime) {
                // The +1 makes the first frame non-zero; for example, nowTime 0 with totalTime 60
                // gives progress 1/60.
                float progress = (nowTime + 1) / totalTime;

                if (nowTime == totalTime) {
                    float angle = 0;
                    for(TCard card : copy) {
                        card.angle = angle;
                    }
                }
                else if (progress < 0.25f) {
                    float mIntervalPerRotation = 0.25f;
                    progress = progress / mIntervalPerRotation;
                    float angle = 15f * progress;
                    for(TCard card : copy) {
                        card.angle = angle;
                    }
                } else if (progress < 0.75f) {
                    // Maps 0.25 to 0.75 onto 0 to 1; for example, progress 0.5 gives 0.5 and an
                    // angle of 15 - 15 = 0.
                    progress = ((progress - 0.25f) * 2);
                    for(TCard card : copy) {
                        float angle = 15 - (30 * progress);
                        card.angle = angle;
                        if (angle < 0) card.angle += 360;
                    }
                } else {
                    // Maps 0.75 to 1 onto 0 to 1; for example, progress 0.875 gives 0.5 and an
                    // angle of -7.5, stored as 352.5.
                    progress = ((progress - 0.75f) * 4);
                    for(TCard card : copy) {
                        float angle = -15 + (15 * progress);
                        card.angle = angle;
                        if (angle < 0) card.angle += 360;
                        else if (angle > 360) card.angle -= 360;
                    }
                }
            }

            @Override
            public void onFinish() {
                // When the activity is finishing, the highlight and the inHint flag are left as
                // they are.
                if (MyHelpers.currentActivity.isFinishing()) return;

                Rect dirtyRect = null;
                for (TCard card : copy) {
                    card.toHighlight(false);
                    dirtyRect = MyHelpers.unionRect(dirtyRect, card.getBounds());
                }
                if (parentView != null) parentView.invalidateRect(dirtyRect);

                inHint = false;
            }

            // Restores the angle and the highlight but does not repaint, so the next invalidation
            // shows the reset state.
            @Override
            public void cancel() {
                for(TCard card : copy) {
                    card.angle = 0;
                    card.toHighlight(false);
                }
                inHint = false;
            }
        }, 1.0f);
    }

    /**
     * Has three drawing paths: drag zoom, scaled or rotated through a matrix, and plain. Overlays
     * are drawn only in the last two. When the bitmap is missing or recycled, only a highlight
     * rectangle is drawn.
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (hidden) return;
        if (parentView == null) return;

        Bitmap bmp;
        if (isCloseForDisplay() && !isOpenForDisplay()) {
            bmp = loadCacheBackImage();
        } else {
            bmp = loadCacheCardImage(parentView.getContext(), mKey, false);
        }

        if(bmp != null && !bmp.isRecycled()) {
        	
            if (inDragZoom) {
                // Uses uniform scaling to zoomWidth. With width 80, height 120 and zoomWidth 100,
                // the card shifts left by 10 and up by 150 - 120 = 30, so it widens symmetrically
                // and its bottom edge stays in place.
                float scaleX = (float) zoomWidth / bmp.getWidth();
                Matrix matrix = new Matrix();
                matrix.postScale(scaleX, scaleX);
                matrix.postTranslate(mX + parentView.offsetX - (zoomWidth - width)/2
                                                  , mY + parentView.offsetY - (int)(zoomWidth * WH_SCALE - height));
                paint.setFilterBitmap(true);
                canvas.drawBitmap(bmp, matrix, paint);
                paint.setFilterBitmap(false);
            } else if (scale != 1.0f || angle != 0) {
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                // Offsets by half the growth so that scaling stays centred; for example, width 80
                // at scale 1.2 moves left by 8.
                matrix.postTranslate(mX + parentView.offsetX - (width * scale - width)/2
                                                  , mY + parentView.offsetY - (height * scale - height)/2);
                if (angle != 0) {
                    matrix.postRotate(angle
                            , mX + parentView.offsetX + (width * scale)/2
                            , mY + parentView.offsetY + (height * scale)/2);
                }
                paint.setFilterBitmap(true);
                canvas.drawBitmap(bmp, matrix, paint);
                paint.setFilterBitmap(false);
                if (mIsHighlight) {
                	RectF r = new RectF(mX + parentView.offsetX, mY + parentView.offsetY, mX + parentView.offsetX + width, mY + parentView.offsetY + height);
                    int oldColor = paint.getColor();
                    // The tint colour depends on whether the card-back option equals
                    // Constant.defaultBackIds[0].
                    paint.setColor (Constant.defaultBackIds[0]==GameOptions.INSTANCE.cardBack ? 0x77BB9999 : 0x779999FF);
                    if (angle != 0) {
                        matrix = new Matrix();
                        matrix.postRotate(angle
                                , mX + parentView.offsetX + (width * scale)/2
                                , mY + parentView.offsetY + (height * scale)/2);
                        // Rotates the highlight rectangle with the card; setMatrix(null)
                        // afterwards keeps later drawing on this canvas unrotated.
                        canvas.setMatrix(matrix);
                    }
                    canvas.drawRect(r, paint);
                    if (angle != 0) {
                    	canvas.setMatrix(null);
                    }
                    paint.setColor(oldColor);
                }
            } else {
                // Draws only while UIBaseView.running is set. Overlays stack in the order
                // highlight, fixed, colour tint, then open-for-display grey.
                if (!bmp.isRecycled() && UIBaseView.running) {
                    canvas.drawBitmap(bmp, mX+parentView.offsetX, mY+parentView.offsetY, paint);
                    if (mIsHighlight) {
                        RectF r = new RectF(mX+parentView.offsetX, mY+parentView.offsetY, mX+parentView.offsetX+width, mY+parentView.offsetY+height);
                        int oldColor = paint.getColor();
                        paint.setColor (Constant.defaultBackIds[0]==GameOptions.INSTANCE.cardBack ? 0x77BB9999 : 0x779999FF);
                        canvas.drawRect(r, paint);
                        paint.setColor(oldColor);
                    }
                    if (mIsFixed) {
                        RectF r = new RectF(mX+parentView.offsetX, mY+parentView.offsetY, mX+parentView.offsetX+width, mY+parentView.offsetY+height);
                        int oldColor = paint.getColor();
                        paint.setColor (0x77555555);
                        canvas.drawRect(r, paint);
                        paint.setColor(oldColor);
                    }
                    if (color != COLOR_NONE) {
                        RectF r = new RectF(mX+parentView.offsetX, mY+parentView.offsetY, mX+parentView.offsetX+width, mY+parentView.offsetY+height);
                        int oldColor = paint.getColor();
                        paint.setColor (color);
                        canvas.drawRect(r, paint);
                        paint.setColor(oldColor);
                    }
                    // Marks a card that shows its face only for display while it stays logically
                    // closed.
                    if (mOpenForDisplay && !mOpen) {
                        RectF r = new RectF(mX+parentView.offsetX, mY+parentView.offsetY, mX+parentView.offsetX+width, mY+parentView.offsetY+height);
                        int oldColor = paint.getColor();
                        paint.setColor (0x77CCCCCC);
                        canvas.drawRect(r, paint);
                        paint.setColor(oldColor);
                    }
                }
            }
        } else {
            // Even without a bitmap, a highlighted slot still shows a tinted rectangle.
            if (mIsHighlight) {
                RectF r = new RectF(mX+parentView.offsetX, mY+parentView.offsetY, mX+parentView.offsetX+width, mY+parentView.offsetY+height);
                int oldColor = paint.getColor();
                paint.setColor (0x779999FF);
                canvas.drawRect(r, paint);
                paint.setColor(oldColor);
            }
        }
    }

    public static int getStandardWidth() {
    	return mStandardWidth;
    }
    public static int getStandardHeight() {
        return (int)(mStandardWidth * WH_SCALE);
    }
    /**
     * Clears the cache only on a real change, because cached bitmaps were scaled to the old width.
     */
    public static void setStandardWidth(int width) {
        if (mStandardWidth != width) {
            mStandardWidth = width;
            releaseImages();
        }
    }

    /**
     * Sets the size from the standard width and resolves the face file: the joker, a suit face
     * when no is above 0, or a placeholder picked by type. Placeholders force mOpen to true. The
     * file loads with isChangeCacheTag set so that mKey points at it. The method stops if that
     * image failed; otherwise it applies the tableNo image and preloads the back image.
     */
    private void loadImpl(Context context) {
        width = (int)(mStandardWidth + 0.5f);
        height = (int)(width * WH_SCALE + 0.5f);

        String fileName;
        if (type == CARD_TYPE_JOKER) {
            fileName = GameOptions.INSTANCE.getCardDirName() + "/crd_joker.png";
        } else if (no > 0) {
            String folder = GameOptions.INSTANCE.getCardDirName();
            // For example, type 1 and no 12 give "<dir>/crd_h_12.png"; a type outside 0 to 3 falls
            // back to the spade letter.
            fileName = String.format("%s/crd_%c_%d.png", folder,
                            0 <= type && type < mType2f.length ? mType2f[type] : mType2f[CARD_TYPE_SPADE],
                            no);
        } else {
            String name;
            GameOptions options = GameOptions.INSTANCE;
            String folder = options.getCardFolder();
            switch (type) {
            case CARD_TYPE_REDEAL_OK:
                name = options.getSpaceImageName(-1);
                fileName = folder + "/" + name;
                mOpen = true;
                break;
            case CARD_TYPE_REDEAL_NG:
                name = options.getSpaceImageName(-2);
                fileName = folder + "/" + name;
                mOpen = true;
                break;
            case CARD_TYPE_SHUFFLE:
                name = "crd_space_shuffle.png";
                fileName = folder + "/" + name;
                mOpen = true;
                break;
            case CARD_TYPE_FREECELL:
                fileName = folder + "/crd_space_2.png";
                mOpen = true;
                break;
            case CARD_TYPE_TABLE:
                fileName = folder + "/crd_space_1.png";
                mOpen = true;
                break;
            case CARD_TYPE_NONE:
                name = "card_transparent.png";
                fileName = folder + "/" + name;
                mOpen = true;
                break;
            // Types not listed (for example, a suit with no of 0 or less) load no face image and
            // keep the current mKey.
            default:
                mOpen = true;
                fileName = null;
                break;
            }
        }

        if (fileName != null) {
            Bitmap img = loadCacheCardImage(context, fileName, true);
            if (img == null) {
                return;
            }
        }
        // Passes the current joker value so that setTableNo leaves it unchanged.
        if (tableNo > 0) {
            setTableNo(tableNo, mValue1);
        }
        loadCacheBackImage();
    }

    public void load(Context context) {
        // Records the cache size before loading, so the fallback below can tell whether anything
        // new was cached.
        int size = mAllImages.size();
        loadImpl(context);
        // nothing was loaded with the selected design: fall back to the default one
        if (GameOptions.INSTANCE.card >= Constant.stockPileCount && size == 0
            && size == mAllImages.size()) {
            GameOptions.INSTANCE.card = 0;
            GameOptions.INSTANCE.cardBack = 0;
            loadImpl(context);
        }
    }

    /**
     * Looks up the cache and reloads when an entry is missing or recycled. Failed loads are not
     * cached, so they are retried on the next call. When isChangeCacheTag is set, mKey is updated
     * even if the load fails.
     */
    private Bitmap loadCacheCardImage(Context context, String _key, boolean isChangeCacheTag) {
        if (isChangeCacheTag) {
            mKey = _key;
        }
        Bitmap cache = mAllImages.get(_key);
        if (cache == null || cache.isRecycled()) {
            cache = loadImage(context, _key);
            if (cache != null) {
                mAllImages.put(_key, cache);
            }
        }
        return cache;
    }

    /**
     * @param jokerType CARD_TYPE_JOKER_ALL, ...
     */
    public void setValue1(int jokerType) {
        // Records undo before the joker value changes; setTableNo writes mValue1 without recording
        // undo.
        CardGame.recordUndoMove(this, 5, false);
        mValue1 = jokerType;
    }

    public void setJokerType(int jokerType) {
        setValue1(jokerType);
    }

    public int getJokerType() {
        return mValue1;
    }

    public void setTableNo(int tableNo) {
        setTableNo(tableNo, mValue1);
    }

    /**
     * @param jokerType CARD_TYPE_JOKER_ALL, ...
     */
    public void setTableNo(int tableNo, int jokerType) {
        // The fields change even when the card is detached; only the image key switch needs
        // parentView.
        this.tableNo = tableNo;
        mValue1 = jokerType;

        if (parentView == null) return;

        GameOptions options = GameOptions.INSTANCE;
        String name = options.getSpaceImageName(this.tableNo);
        String fileName = options.getCardFolder() + "/" + name;
        loadCacheCardImage(parentView.getContext(), fileName, true);
    }

    /**
     * Builds the shared back key only once. With groupId 6 it uses the option's cardbackImagePath;
     * a cardBack option of 99 replaces that with a bare file name; otherwise it uses
     * "<folder>/card_back_<groupId>.png". Later groupId values are ignored until releaseImages
     * clears the key.
     */
    public Bitmap loadCacheBackImage(Context context, int groupId) {

        if (mBackKey == null) {
            if (groupId == 6) {
                mBackKey = GameOptions.INSTANCE.cardbackImagePath;
            }
            int[] defaultBackIds = OptionsDesignActivity.cardFrontIds;
            if (GameOptions.INSTANCE.cardBack == 99) {
                mBackKey = String.format("card_back_%d.png", 99);
            }
            if (mBackKey == null) {
                String folder = GameOptions.INSTANCE.getCardFolder();
                mBackKey = String.format("%s/card_back_%d.png", folder, groupId);
            }
        }
        return loadCacheCardImage(context, mBackKey, false);
    }

    public Bitmap loadCacheBackImage() {
        if (parentView == null) return null;
        // Uses the current cardBack option as the group id.
        return loadCacheBackImage(parentView.getContext(), GameOptions.INSTANCE.cardBack);
    }

    /**
     * Returns null when the card has no width yet or the name is null or empty. It opens the name
     * as an asset first and falls back to a file under the app files directory. It decodes as
     * RGB_565 and scales to the card width while keeping the aspect ratio.
     */
    private Bitmap loadImage(Context context, String fileName) {
        Bitmap bmp = null;

        if (width == 0 || fileName == null || fileName.equals("")) {
            return null;
        } else {
            BitmapFactory.Options bmpOpt = new BitmapFactory.Options();
            bmpOpt.inPreferredConfig = Bitmap.Config.RGB_565;
            bmpOpt.inPurgeable = true;

            InputStream is = null;

            try {
                try {
                    is = context.getResources().getAssets().open(fileName);
                } catch (FileNotFoundException e) {
                    // If this file is also missing, its FileNotFoundException reaches the outer
                    // IOException handler and the method returns null.
                    String path = MyHelpers.getFilesDirPath() + "/" + fileName;
                    is = new BufferedInputStream(new FileInputStream(new File(path)));
                }
                bmp = BitmapFactory.decodeStream(is, null, bmpOpt);
                if (bmp == null) return null;

                if (width != bmp.getWidth()) {
                    float scale = width / (float)bmp.getWidth();
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    // createBitmap can return the same instance, so the source is recycled only
                    // when a new bitmap was made.
                    Bitmap tmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                    if (tmp != bmp) {
                        bmp.recycle();
                    }
                    bmp = tmp;
                }
                return bmp;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Clears mKey and marks the card open so that load sets the transparent placeholder image; it
     * reloads only when attached to a view.
     */
    public void toNone() {
        type = CARD_TYPE_NONE;
        mKey = "";
        mOpen = true;

        if (parentView == null) return;

        load(parentView.getContext());
    }

    public void toRedealOK() {
        type = CARD_TYPE_REDEAL_OK;
        mKey = "";
        mOpen = true;

        if (parentView == null) return;

        load(parentView.getContext());
    }

    public void toRedealNG() {
        toRedealNG(false);
    }

    public void toRedealNG(boolean refresh) {
        type = CARD_TYPE_REDEAL_NG;
        mKey = "";
        mOpen = true;

        if (parentView == null) return;

        load(parentView.getContext());
        if (refresh) {
            parentView.invalidateRect(getBounds());
        }
    }

    /**
     * Unlike the other to* methods, this does not reload images; the face key stays empty until
     * load is called.
     */
    public void toType(int type, boolean redraw) {
        this.type = type;
        mKey = "";
        mOpen = true;

        if (parentView == null) {
            return;
        }
        if (redraw) {
            parentView.invalidateRect(getBounds());
        }
    }


    /**
     * With mX 100 and width 80, X values from 99 to 181 count as inside.
     */
    public boolean containsX(float X) {
        int w = STANDARD_GAP;
        int half = (int)(w / 2);
        if (mX - half <= X && X <= mX + width + half) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * if you use this, you must set loc.
     */
    @Override
    public Rect getBounds() {
        // These branches read parentView without a null check. For rotation, a box of twice the
        // size centred on the card covers any angle: for a 1.5 ratio the diagonal is about 1.8
        // times the width and 1.2 times the height, both under 2.
        if (inDragZoom) {
            int x = (int)(mX+parentView.offsetX - (zoomWidth - width)/2);
            int y = (int)(mY+parentView.offsetY - (int)(zoomWidth * WH_SCALE - height));
            return new Rect(x, y, x+zoomWidth+2, (int)(y+(zoomWidth * WH_SCALE)+3));
        } else if(angle != 0) {
            int x = (int)(mX+parentView.offsetX - (width * 2 - width)/2);
            int y = (int)(mY+parentView.offsetY - (height * 2 - height)/2);
            return new Rect(x, y, (int)(width * 2 + x + 1), (int)(height * 2 + y + 1));
        } else if(scale != 1.0f) {
            int x = (int)(mX+parentView.offsetX - (width * scale - width)/2);
            int y = (int)(mY+parentView.offsetY - (height * scale - height)/2);
            return new Rect(x - 1, y - 1, (int)(width * scale + x + 2), (int)(height * scale + y + 2));
        }
        return super.getBounds();
    }

    /**
     * if you use this, you must set mX, mY.
     */
    public void addBounds(Rect rect) {
        Rect r = getBounds();
        rect.left = Math.min(rect.left, r.left);
        rect.top = Math.min(rect.top, r.top);
        rect.right = Math.max(rect.right, r.right);
        rect.bottom = Math.max(rect.bottom, r.bottom);
    }

    @Override
    public void setPoint(float x, float y) {
        // Records undo before the move, so the previous position can be restored.
        CardGame.recordUndoMove(this, 3, false);
        super.setPoint(x, y);
    }

    public int getListType() {
        return listType;
    }

    public int getListIndex() {
        return listIndex;
    }

    public void setListType(int type) {
        // Passes false to recordUndoMove, like setListTypeIndex; the Rev variants pass true.
        CardGame.recordUndoMove(this, 4, false);
        this.listType = type;
    }

    /**
     * Don't use this when undo/redo move.
     * @param type CARD_LIST_*
     */
    public void setListTypeIndex(int type, int index) {
        CardGame.recordUndoMove(this, 4, false);
        this.listType = type;
        this.listIndex = index;
        // Leaving display-open state applies only to list type 2.
        if (mOpenForDisplay && type == 2) {
            mOpenForDisplay = false;
        }
    }

    /**
     * Must use for redo/undo move.
     * @param type CARD_LIST_*
     */
    public void setListTypeRev(int type) {
        CardGame.recordUndoMove(this, 4, true);
        this.listType = type;
    }

    /**
     * Must use for redo/undo move.
     * @param type CARD_LIST_*
     */
    public void setListTypeIndexRev(int type, int index) {
        CardGame.recordUndoMove(this, 4, true);
        this.listType = type;
        this.listIndex = index;
    }

    /**
     * An already-open card only loses its forced-closed display state. Otherwise the method
     * records undo, opens the card, clears its highlight and repaints it.
     */
    public void toOpen(boolean refresh) {
        if (mOpen) {
            if (mCloseForDisplay) {
                mCloseForDisplay = false;
                if (parentView != null) parentView.invalidateRect(getBounds());
            }
            return;
        }
        CardGame.recordUndoMove(this, 1, false);
        mOpen = true;
        toHighlight(false);
        if (parentView != null) parentView.invalidateRect(getBounds());
    }

    /**
     * Opens the card logically but keeps showing the back until toOpen clears the flag; it does
     * not repaint.
     */
    public void setOpenAndCloseForDisplay() {
        if (mOpen) return;
        setCloseForDisplay(true);
        CardGame.recordUndoMove(this, 1, false);
        mOpen = true;
    }

    /**
     * not refresh
     */
    public void toOpenNoRefresh() {
        // Same as toOpen, but with no highlight reset and no invalidation.
        if (mOpen) {
            if (mCloseForDisplay) {
                mCloseForDisplay = false;
            }
            return;
        }
        CardGame.recordUndoMove(this, 1, false);
        mOpen = true;
    }

    public void toCloseNoRefresh() {
        // Records undo only when the state actually changes.
        if (mOpen) {
            CardGame.recordUndoMove(this, 2, false);
            mOpen = false;
        }
    }

    public void toClose(boolean refresh) {
        // Always repaints the current bounds when attached.
        toCloseNoRefresh();
        if(parentView!=null) parentView.invalidateRect(getBounds());
    }

    public void setOpenForDisplay(boolean _openForDisplay) {
        mOpenForDisplay = _openForDisplay;
    }

    /**
     * Clears per-game visual flags; a joker's no returns to -1.
     */
    public void reset() {
        noAutoMove = false;
        mIsHighlight = false;
        mIsFixed = false;
        color = COLOR_NONE;
        if (type == CARD_TYPE_JOKER) {
            no = -1;
        }
    }

    public boolean isOpen() {
        return mOpen;
    }

    public boolean isClose() {
        return !mOpen;
    }

    /**
     * Jokers and placeholder types are neither red nor black.
     */
    public boolean isRed() {
        return type == CARD_TYPE_DIAMOND
            || type == CARD_TYPE_HEART;
    }

    public boolean isBlack() {
        return type == CARD_TYPE_SPADE
            || type == CARD_TYPE_CLOVER;
    }

    /**
     * Changes only the flag; callers must repaint, because getBounds grows while zoomed.
     */
    public void toDragZoom(boolean isDragZoom) {
        if (!dragZoom) return;
        if (inDragZoom == isDragZoom ) return;
        inDragZoom = isDragZoom;
    }

    /**
     * Recycles every cached bitmap. Cards reload on demand, because loadCacheCardImage treats
     * recycled or missing entries as misses and draw skips recycled bitmaps.
     */
    public static void releaseImages() {
        for (Bitmap bmp : mAllImages.values()) bmp.recycle();
        mAllImages.clear();
        mBackKey = null;
        System.gc();
    }

    public int getValue1() {
        return mValue1;
    }
    /**
     * Stays 0 until setStandardWidth runs, and loadImage returns null while a card's width is 0.
     */
    private static int mStandardWidth;
    /**
     * Target width while in drag zoom; the height follows as zoomWidth * WH_SCALE.
     */
    public static int zoomWidth;

}

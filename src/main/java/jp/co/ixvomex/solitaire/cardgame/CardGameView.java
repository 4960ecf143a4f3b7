/*
 * Draws the solitaire table: a background image picked from game options and screen orientation,
 * then the cards and overlays held by the current CardGame. relayout frees the old bitmaps and
 * loads a file from the app's files directory or a bundled resource. It scales that image to cover
 * the layout area, then passes on to the base class layout. drawBackground and drawContent paint
 * each frame, limited to dirtyRect when one is set. release and lockGame synchronize on the
 * CardGame object itself, not on the view.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.ixvomex.solitaire.activities.OptionsDesignActivity;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.games.CardGame;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class CardGameView extends UIBaseView {
	public Bitmap backgroundBitmap;
	public ImageObject cardBackPortrait;
	public ImageObject cardBackLandscape;
	public ImageObject cardFaceFrame;
	/**
	 * Set by relayout when the chosen resource is among the first eight entries of
	 * Constant.cardBackIconsC; makes drawBackground use a bottom-anchored crop instead of
	 * centring.
	 */
	public boolean usesDefaultBackground;

	public CardGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// TCard.dragZoom is static, so all cards share whatever value the most recently built view
		// copied from the options.
		TCard.dragZoom = (GameOptions.INSTANCE).dragZoom;
	}
	
	@Override
	public final void release() {
		selectedCards = null;
		CardGame tmp = cardGame;
		if (tmp == null) {
			super.release();
		} else {
			// Clearing cardGame while holding the game's monitor makes release wait for any thread
			// inside a block synchronized on that game, such as lockGame; drawContent, which
			// copies cardGame to a local, returns early on its next call.
			synchronized(tmp) {
				cardGame = null;
				super.release();
			}
		}
	}

	@Override
	public final void onReleaseResources() {
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		if (cardBackPortrait != null) {
			cardBackPortrait.release();
			cardBackPortrait = null;
		}
		if (cardBackLandscape != null) {
			cardBackLandscape.release();
			cardBackLandscape = null;
		}
		if (cardFaceFrame != null) {
			cardFaceFrame.release();
			cardFaceFrame = null;
		}
	}
	
	@Override
	public final void relayout() {
		// The previous bitmaps are freed before new ones are decoded, so both sets are not held in
		// memory at once.
		onReleaseResources();
        System.gc();
        usesDefaultBackground = false;

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        int[] bgIds = Constant.cardBackIconsA;
        
        if (getWidth() > getHeight()) { //landscape
        	bgIds = Constant.cardBackIconsB;
        }
        
        String bgPath = null;
        int presetBackImage = (GameOptions.INSTANCE).presetBackImage;
        
        if (getWidth() < getHeight()) { //portrait
        } else { //landscape
        	presetBackImage = (GameOptions.INSTANCE).presetBackImageL;
        }
        
        // When the option equals Constant.columnCount, the background is a user-supplied file in
        // the files directory, named for the orientation.
        if (presetBackImage == Constant.columnCount) { //customCardBack
        	String flName = (getWidth() < getHeight())? "my_back_p"
        			: "my_back_l";
        	bgPath = MyHelpers.getFilesDirPath() + "/" + flName;
        }
        
        int ids[] = OptionsDesignActivity.cardFrontIds;
        
        // Value 99 selects a stored file whose name embeds that value, with an _l suffix in
        // landscape.
        if (presetBackImage == 99) { // background image stored in the files directory
        	String fl;
        	if (getWidth() < getHeight()) { //portrait
        		fl = String.format("pre_bg_%d.jpg", presetBackImage);
        	} else {
        		fl = String.format("pre_bg_%d_l.jpg", presetBackImage);
        	}
        	bgPath = MyHelpers.getFilesDirPath() + "/" + fl;
        }
        
        if (bgPath != null) {
        	FileInputStream fis = null;
			try {
				fis = new FileInputStream(new File(bgPath));
				backgroundBitmap = BitmapFactory.decodeStream(fis, null, opt);
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
				SharedPreferences prefs = MyHelpers.getPrefs();
				boolean showed = prefs.getBoolean("download.old.alert", false);
				if (! showed) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("download.old.alert", true);
					editor.commit();
				}
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException ignore) {
					}
				}
			}
			if (backgroundBitmap != null && backgroundBitmap.getWidth() > 0 && backgroundBitmap.getHeight() > 0) {
				// Scaling by the larger ratio makes the image cover the area in both directions: a
				// 540x800 image on a 1080x1920 area with zero offsets gives sx=2.0 and sy=2.4, so
				// the result is 1296x1920 and the width overhangs.
				float sx = (float) (areaWidth + offsetX) / (float) backgroundBitmap.getWidth();
				float sy = (float) (areaHeight + offsetY) / (float) backgroundBitmap.getHeight();
				float scale = Math.max(sx, sy);
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				backgroundBitmap = Bitmap.createBitmap(backgroundBitmap, 0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), matrix, true);
			} else {
				if (backgroundBitmap != null && ! backgroundBitmap.isRecycled()) {
					backgroundBitmap.recycle();
				}
				backgroundBitmap = null;
				// Any failure on the file path falls back to entry 0 of the orientation's icon
				// table.
				presetBackImage = 0;
			}
        }

        if (backgroundBitmap == null) {
        	// presetBackImage indexes the icon table directly, so it must be in range; the custom
        	// and 99 values reach this line only after the reset to 0 above.
        	int bgId = bgIds[presetBackImage];
            
            usesDefaultBackground = false;
            // Only the first eight entries of cardBackIconsC are checked; a match makes
            // drawBackground crop from the bottom instead of centring.
            for (int i = 0; i < 8; i++) {
            	if (Constant.cardBackIconsC[i] == bgId) {
            		usesDefaultBackground = true;
            		break;
            	}
            }
            
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), bgId, opt); // bg
            if (backgroundBitmap != null && backgroundBitmap.getWidth() > 0 && backgroundBitmap.getHeight() > 0) {
            	float scaleWidth = (float) (areaWidth + offsetX) / (float) backgroundBitmap.getWidth();
            	float scaleHeight = (float) (areaHeight + offsetY) / (float) backgroundBitmap.getHeight();
            	Matrix matrix2 = new Matrix();
            	float scale = Math.max(scaleWidth, scaleHeight);
            	matrix2.postScale(scale, scale);
            	Bitmap bitmap2 = Bitmap.createBitmap(backgroundBitmap, 0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), matrix2, true);
            	// createBitmap can return its source unchanged, so the old bitmap is recycled only
            	// when a different one comes back.
            	if (bitmap2 != backgroundBitmap) {
            		backgroundBitmap.recycle();
            		backgroundBitmap = bitmap2;
            	}
            } else {
            	if (backgroundBitmap != null && ! backgroundBitmap.isRecycled()) {
            		backgroundBitmap.recycle();
            	}
            	backgroundBitmap = null;
            }
        }

        // onReleaseResources at the top has nulled these, so they are rebuilt on each relayout
        // once the options report stateReady, and stay null before that.
        if (cardBackPortrait == null && (GameOptions.INSTANCE).stateReady) {
        	cardBackPortrait = new ImageObject(2131231191);
            cardBackLandscape = new ImageObject(2131231192);
            cardFaceFrame = new ImageObject(2131231040);
        }
        
        super.relayout();
	}

	/**
	 * Returns only after any other thread holding the current game's monitor lets go, so the
	 * caller can wait out a block synchronized on the game.
	 */
	public final void lockGame() {
		CardGame tmp = cardGame;
		if (tmp == null) {
			return;
		}
		synchronized(tmp) {
			;
		}
	}
	
	@Override
	public final void drawBackground(Canvas canvas, Paint paint) {
		if (backgroundBitmap != null && ! backgroundBitmap.isRecycled()) {
			if (usesDefaultBackground) {
            	// The source rectangle is the bottom canvas-height rows at canvas width; a
            	// 1080x2400 bitmap on a 1080x1920 canvas gives clipY=480, so rows 480 to 2400 are
            	// drawn.
            	int clipY = backgroundBitmap.getHeight() - canvas.getHeight();
            	Rect bgBitmapRect = new Rect(0, clipY, backgroundBitmap.getWidth() - (backgroundBitmap.getWidth() - canvas.getWidth()), backgroundBitmap.getHeight());
				RectF viewRect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
				canvas.drawBitmap(backgroundBitmap, bgBitmapRect, viewRect, paint);
			} else {
				int bw = backgroundBitmap.getWidth();
				int bh = backgroundBitmap.getHeight();
            	int cw = canvas.getWidth();
            	int ch = canvas.getHeight();
				int x = (cw - bw) / 2;
				int y = (ch - bh) / 2;
				if (dirtyRect != null) {
					// Subtracting the centring offset turns view coordinates into bitmap
					// coordinates: a 1296-wide bitmap on a 1080-wide canvas gives x=-108, so a
					// dirty left edge of 0 reads bitmap column 108.
					Rect viewRect = new Rect(dirtyRect);
					viewRect.left -= x;
					viewRect.right -= x;
					viewRect.top -= y;
					viewRect.bottom -= y;
					canvas.drawBitmap(backgroundBitmap, viewRect, dirtyRect, paint);
				} else {
					canvas.drawBitmap(backgroundBitmap, x, y, paint);
				}
			}
		} else {
        	canvas.drawColor(Color.BLACK);
		}
	}

	@Override
	public final void drawContent(Canvas canvas, Paint paint) {
		CardGame tmp = cardGame;
		if (tmp == null || paint == null) {
			return;
		}
		Rect tmpDirty = dirtyRect;
		// The dirty region is used up here; unless something sets it again, the next frame draws
		// every item.
		dirtyRect = null;
		
		try {
			// Tableau cards, then all cards, then overlays are drawn in that order, so later lists
			// paint over earlier ones. Items outside an existing dirty rectangle are skipped.
			ArrayList l = tmp.tableauCards;
			ArrayList l2;
			ArrayList l3;
			if (l != null) {
				int sz = l.size();
				for (int i = 0; i < sz; i++) {
					TCard card = (TCard) l.get(i);
					if (tmpDirty == null || card.intersects(tmpDirty)) {
						card.draw(canvas, paint);
					}
				}
			}
			l2 = this.cardGame.allCards;
			if (l2 != null) {
				int sz = l2.size();
				for (int i = 0; i < sz; ++i) {
					TCard card = (TCard) l2.get(i);
					if (tmpDirty == null || card.intersects(tmpDirty)) {
						card.draw(canvas, paint);
					}
				}
			}
			l3 = this.cardGame.overlays;
			if (l3 != null) {
				int sz = l3.size();
				for (int i = 0; i < sz; ++i) {
					UIObject ui = (UIObject) l3.get(i);
					if (tmpDirty == null || ui.intersects(tmpDirty)) {
						ui.draw(canvas, paint);
					}
				}
			}
		} catch (IndexOutOfBoundsException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final void onAnimateExtra() {
		if (! UIBaseView.running) {
			return;
		}
		animating = true;
		try {
        	// Recomputes bounds with no dirty rectangle and with a full redraw requested; the
        	// finally resets animating and paintState even if computeBounds throws.
        	fullRedraw = true;
        	getHeight();
            computeBounds(null);
		} finally {
			animating = false;
			UIBaseView.paintState = 0;
		}
    }
}

/*
 * Loads a drawable resource into a bitmap and paints it at the object's position, shifted by the
 * shared parent view's offset. The constructor sets width and height from the decoded bitmap. Draw
 * then fades it through a BitmapDrawable made on first use, stretches it to width and height, or
 * copies it pixel for pixel. Release frees the pixels so later draws do nothing.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

public class ImageObject extends UIObject {
	
	public ImageObject(int imageID) {
		if (parentView == null) {
			return;
		}
		final Context context = parentView.getContext();
		BitmapFactory.Options op = new BitmapFactory.Options();
		// RGB_565 keeps no alpha channel, so transparency comes only from the alpha field at draw
		// time.
		op.inPreferredConfig = Bitmap.Config.RGB_565;
		op.inPurgeable = true;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageID, op);
		if (bitmap != null) {
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}
		this.bitmap = bitmap;
	}
	
	public float alpha = 1.0f;
	
	public BitmapDrawable drawable;
	public Bitmap bitmap;
	public boolean notScaling;
	
	@Override
	public final void draw(Canvas canvas, Paint paint) {
		if (hidden) {
			return;
		}
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		// Any alpha other than 1 takes this path, which stretches to width and height whatever
		// notScaling says; an alpha of 0.5 gives setAlpha(127).
		if (alpha != 1.0f) {
			if (drawable == null) {
				drawable = new BitmapDrawable(bitmap);
			}
			drawable.setAlpha((int)(alpha * 255));
			drawable.setBounds((int)mX + parentView.offsetX, (int)mY + parentView.offsetY, (int)(mX + parentView.offsetX + width), (int)(mY + parentView.offsetY + height));
			drawable.draw(canvas);
		} else {
			if (!notScaling && 
				(width != bitmap.getWidth() ||
				height != bitmap.getHeight())) {
				Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				RectF dst = new RectF(mX + parentView.offsetX, mY + parentView.offsetY, mX + parentView.offsetX + width, mY + parentView.offsetY + height);
				canvas.drawBitmap(bitmap, src, dst, paint);
			} else {
				canvas.drawBitmap(bitmap, mX + parentView.offsetX, mY + parentView.offsetY, paint);
			}
		}
	}
	@Override
    public final void release() {
    	if(bitmap != null) {
    		bitmap.recycle();
    		bitmap = null;
    	}
    }
	
	@Override
	public final void setScaling(boolean scaling) {
		notScaling = !scaling;
	}

}

/*
 * Base for things drawn on the game view. It keeps a position, a size and a saved position,
 * answers hit tests, and gives screen bounds by adding the shared parentView's offset. Position
 * and size are transient, so serialization keeps only the touchable, doubleTap and hidden flags.
 * Subclasses supply draw and may override setScaling and release, which do nothing here.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import java.io.Serializable;

public abstract class UIObject implements Serializable {
	
	private static final long serialVersionUID = -5325016229937103411L;
	
	protected transient float mX;
	protected transient float mY;
	public transient float width;
	public transient float height;
	
	public transient float saveX;
	public transient float saveY;
	
	public boolean touchable;
	
	public boolean doubleTap;
	
	public boolean hidden;

	
	public static transient UIBaseView parentView;
	
	public PointF getPoint() {
		return new PointF(mX, mY);
	}
	
	public void setPoint(float x, float y) {
		mX = x;
		mY = y;
		savePosition();
	}
	
	public void setPoint(PointF point) {
		setPoint(point.x, point.y);
	}
	
	/**
	 * Unlike move, drag leaves the saved position alone, so getSavePoint still gives where the
	 * object stood before the drag.
	 */
	public void drag(float d_x, float d_y) {
		mX += d_x;
		mY += d_y;
	}

	public void move(float d_x, float d_y) {
		mX += d_x;
		mY += d_y;
		savePosition();
	}
	
	public void savePosition() {
		saveX = mX;
		saveY = mY;
	}
	
	public PointF getSavePoint() {
		return new PointF(saveX, saveY);
	}
	
	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}
	
	public void setScaling(boolean scaling) {
	
	}
	
	public void release() {
		
	}

	public abstract void draw(Canvas canvas, Paint paint);
	
	/**
	 * Shared by all objects and set on the first contains call from that object's width, as a
	 * quarter of it but at least 4; a width of 40 gives 10 for every later test.
	 */
	static float margin;
	public boolean contains(float x, float y) {
		if (margin == 0) {
			margin = Math.max(width / 4, 4);
		}
		if (
			(x >= mX - margin) &&
			(x <= mX + width + margin) &&
			(y >= mY - margin) &&
			(y <= mY + height + margin)) {
			return true;
		}
		return false;
	}
	
	public boolean contains(UIObject object) {
		// Tests only the other object's center point, widened by the margin.
		if (contains(object.mX + object.width / 2, object.mY + object.height / 2)) {
			return true;
		}
		return false;
	}
	
	public PointF getCenter() {
		final PointF point = new PointF(mX + width / 2, mY + height / 2);
		return point;
	}
	
	public void setCenter(PointF point) {
		this.mX = point.x - width/2;
		this.mY = point.y - height/2;
		savePosition();
	}
	
	public Rect getBounds() {
		// The right and bottom edges get 1 added after the offset: x 10.5, offset 5 and width 20
		// give left 15 and right 36.
		final Rect rect = new Rect(
			(int)mX + parentView.offsetX,
			(int)mY + parentView.offsetY,
			(int)(mX + parentView.offsetX + width + 1),
			(int)(mY + parentView.offsetY + height + 1));
		return rect;
	}
	
	public boolean intersects(Rect boundRect) {
		boolean result = boundRect.intersects(
			(int)mX + parentView.offsetX,
			(int)mY + parentView.offsetY,
			(int)(mX + parentView.offsetX + width + 1),
			(int)(mY + parentView.offsetY + height + 1));
		return result;
	}
	
}

/*
 * Paints a single line of text at the object's position, shifted by the parent view's offset, over
 * an optional plain or rounded background box of width by height.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class TextObject extends UIObject {
	
	public String text;
	public int textSize;
	public int textColor;
	public int backgroundColor;
	public boolean rounded;
	
	@Override
    public final void draw(Canvas canvas, Paint paint) {
		if (hidden) {
			return;
		}
		if (text == null) {
			return;
		}
		int lastColor = paint.getColor();
		// A backgroundColor of -1 means no box; the corner radius is a quarter of the width.
		if (backgroundColor != -1) {
			RectF rect = new RectF(mX + parentView.offsetX, mY + parentView.offsetY, mX + parentView.offsetX + width, mY + parentView.offsetY + height);
			paint.setColor(backgroundColor);
			if (rounded) {
				float radius = width / 4;
				canvas.drawRoundRect(rect, radius, radius, paint);
			} else {
				canvas.drawRect(rect, paint);
			}
		}
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		if (text != null) {
			// The baseline is set textSize below mY, so the text hangs down from mY rather than
			// rising above it.
			canvas.drawText(text, mX + parentView.offsetX, mY + parentView.offsetY + textSize, paint);
		}
		paint.setColor(lastColor);
   }
	
}

/*
 * Formats the elapsed time and score of a game as text and shows it in a TextView of the current
 * activity rather than on the canvas, since draw paints nothing. setElapsed builds the time text,
 * and formatScore then appends or builds the score part. refresh puts that text, or the wall
 * clock, into the bound view.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import java.util.Calendar;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class Score extends UIObject {
	
	public Score() {
	}
	
	public static int variant = 1;

	public int elapsedSeconds;
	public String text = "";
	public TextView textView;
	
	public int score = -1;
	
	public int displayMode = 0;
	
	@Override
	public final void draw(Canvas canvas, Paint paint) {
	}
	
	@Override
    public final void finalize() throws Throwable {
    	super.finalize();
    }
	
	@Override
	public final void setPoint(float x, float y) {
		// Only variant 0 binds the text view, and it does so on the main thread through
		// mainHandler.
		if (variant != 0) {
			return;
		}
		super.setPoint(x, y);
		MyHelpers.mainHandler.post(new Runnable() {
			public void run() {
				bindView();
			}
		});
	}
	
	public final void bindView() {
		if (parentView == null) {
			return;
		}
		final Activity activity = MyHelpers.currentActivity;
		if (activity == null) {
			return;
		}
		// Variant 3 shows in score_text and any other in curview_time; a missing view leaves
		// textView unchanged.
		final int score_view_id = variant == 3? R.id.score_text: R.id.curview_time;
		final TextView scoreView = (TextView)activity.findViewById(score_view_id);
		if (scoreView == null) {
			return;
		}
		this.textView = scoreView;
		
		height = 9 * MyHelpers.getScaledDensity();
	}
	
	public final void refresh() {
		if (textView == null) {
			return;
		}
		String timeStr = null;
		switch (GameOptions.INSTANCE.infoMode) {
		case 0:
			timeStr = text;
			break;
		case 1:
			// current time
			final Calendar calendar = Calendar.getInstance();
			timeStr = String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
			break;
		default:
			// Any infoMode other than 0 or 1 leaves the view's text as it was.
			return;
		}
		textView.setText(timeStr);
	}
	
	public final void formatScore() {
		final int value = score;
		switch (displayMode) {
		case 2: // dollar amount
			if (value < 0) {
				text = String.format("-$%3d ", -value);
				break;
			} else {
				text = String.format("$%3d ", value);
			}
			break;
		default: // numeric
			// Relies on setElapsed having run first: with 125 seconds and score 42, the text
			// becomes "02:05 Score:0042", while display mode 1 leaves text null, giving "0042".
			if (text != null) {
				text += String.format(" Score:%04d", value);
			} else {
				text = String.format("%04d", value);
			}
		}
		
	}
	public final void setElapsed(int seconds) {
		elapsedSeconds = seconds;
		if (displayMode == 2) {
			text = null;
			return;
		}
		if (displayMode == 1) {
			text = null;
			return;
		}
		// Caps the time at 59999 seconds, which is shown as "999:59".
		if (seconds > 60 * 1000 - 1) {
			seconds = 60 * 1000 - 1;
		}
		text = String.format("%02d:%02d", (int)seconds / 60, (int)seconds % 60);
	}
}

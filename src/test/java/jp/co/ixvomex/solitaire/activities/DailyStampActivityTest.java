/*
 * Checks the daily stamp calendar against cleared counts written straight into the database before
 * the activity is created. The rows are written for days 1 and 2 of the current month, keyed as
 * year, month and day digits. The stampOf helper then finds a day's cell by its visible number, so
 * the assertions do not depend on which weekday the month starts on. The other tests cover
 * stepping back one month and a rotation to landscape.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.cardgame.DatabaseManager;
import jp.co.ixvomex.solitaire.util.MyHelpers;

@RunWith(RobolectricTestRunner.class)
public class DailyStampActivityTest {

    /** The stamp image of a day's cell in the shown month. */
    private static ImageView stampOf(DailyStampActivity activity, int day) {
        // The calendar base holds one row per week, and each row holds day cells: child 0 is the
        // day number and child 2 the stamp image.
        ViewGroup calendar = activity.findViewById(R.id.id_cal_base);
        for (int row = 0; row < calendar.getChildCount(); row++) {
            ViewGroup week = (ViewGroup) calendar.getChildAt(row);
            for (int i = 0; i < week.getChildCount(); i++) {
                ViewGroup cell = (ViewGroup) week.getChildAt(i);
                TextView dayView = (TextView) cell.getChildAt(0);
                // Only visible day numbers match, so a cell whose number is hidden is never
                // returned even if its text equals the day.
                if (dayView.getVisibility() == View.VISIBLE && dayView.getText().toString().equals(String.valueOf(day))) {
                    return (ImageView) cell.getChildAt(2);
                }
            }
        }
        // Fails the test when no visible cell shows the day, for example if a layout's calendar
        // lacked day 28.
        throw new AssertionError("no cell for day " + day);
    }

    @Test
    public void calendarShowsTheStampOfEachDay() {
        ActivityController<DailyStampActivity> controller = Robolectric.buildActivity(DailyStampActivity.class);
        // The activity is only built at this point, not created; it is made current before the
        // database is opened, and the rows are written before setup so that creation reads them.
        MyHelpers.currentActivity = controller.get();
        DatabaseManager manager = DatabaseManager.openManager();
        manager.getClearedCount(DatabaseManager.getTodayKey(), true);
        Calendar now = Calendar.getInstance();
        // Calendar months are 0-based, hence the +1; zero padding keeps the key at six digits, and
        // the day appended below makes eight.
        String month = String.format("%04d%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        SQLiteDatabase db = manager.getWritableDatabase();
        // Day 1 gets count 0 and is expected to show the not-played stamp, while day 2 gets 12 and
        // is expected to show the _10 stamp; day 3 has no row, so its stamp is expected to be
        // GONE.
        db.execSQL("insert into cleared_counts(cleared_date,cleared_count)values(?,?)", new Object[]{month + "01", 0});
        db.execSQL("insert into cleared_counts(cleared_date,cleared_count)values(?,?)", new Object[]{month + "02", 12});
        // Closed before setup so the activity opens the database itself.
        db.close();

        DailyStampActivity activity = controller.setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.id_month_title)).getText().length() > 0);
        ImageView notPlayed = stampOf(activity, 1);
        ImageView gold = stampOf(activity, 2);
        assertEquals(View.VISIBLE, notPlayed.getVisibility());
        assertEquals(R.drawable.glx_daily_stamp_notplay, shadowOf(notPlayed.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.glx_daily_stamp_10, shadowOf(gold.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, stampOf(activity, 3).getVisibility());
        // No month after the current one can be shown.
        assertEquals(false, activity.findViewById(R.id.id_cal_next).isEnabled());
    }

    @Test
    public void previousMonthShowsItsOwnDays() {
        DailyStampActivity activity = Robolectric.setupActivity(DailyStampActivity.class);
        int month = activity.month;
        activity.onClickPrev(activity.findViewById(R.id.id_cal_prev));
        // January steps back to 12 instead of 0.
        assertEquals(month == 1 ? 12 : month - 1, activity.month);
        assertEquals(true, activity.findViewById(R.id.id_cal_next).isEnabled());
    }

    @Test
    public void rotationRebuildsTheCalendarAndKeepsTheBanner() {
        ActivityController<DailyStampActivity> controller = Robolectric.buildActivity(DailyStampActivity.class).setup();
        DailyStampActivity activity = controller.get();
        String banner = ((TextView) activity.findViewById(R.id.id_date_title)).getText().toString();

        // "+land" adds landscape to the current qualifiers; the same activity object is still read
        // afterwards, so the test relies on the change being applied to it rather than to a new
        // instance.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(banner, ((TextView) activity.findViewById(R.id.id_date_title)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.id_month_title)).getText().length() > 0);
        // The landscape layout's calendar holds the month's days.
        stampOf(activity, 28);
    }
}

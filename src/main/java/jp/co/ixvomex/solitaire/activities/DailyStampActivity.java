/*
 * Draws a month calendar of daily-clear stamps and lets the user step between months with buttons
 * or flicks. The activity keeps the shown year and month in fields. onClickNext and onClickPrev
 * change those fields, then redraw through the static updateCalendarView. updateCalendarView reads
 * cleared counts per day from DatabaseManager and fills a fixed grid of seven-cell rows.
 * refreshLayout re-inflates the content for the current orientation, redraws the calendar, and
 * keeps the banner texts that onCreate wrote.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.cardgame.DatabaseManager;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class DailyStampActivity extends SolitaireBaseActivity {
    public int year = -1;
    public int month = -1;
    public int stampCount;

    //　デイリースタンプのViewを更新
    public static void updateCalendarView(final SolitaireBaseActivity act, final ViewGroup parent, final int tyear, final int tmonth, boolean reloadData) {
        // Fills an existing grid in place, so any view state left from an earlier month must be
        // reset here. The current date is read before `now` is reused for the target month, and it
        // decides the today highlight and whether the next button is enabled. tmonth is 1-based (1
        // to 12).
        final Calendar now = Calendar.getInstance();
        final int curYear = now.get(Calendar.YEAR);
        final int curMonth = now.get(Calendar.MONTH) + 1;
        final int curDay = now.get(Calendar.DAY_OF_MONTH);

        // ヘッダの更新
        TextView dateView = parent.findViewById(R.id.id_month_title);
        if(dateView != null) {
            // The month-name resource is split on "|" and indexed with tmonth-1, so a tmonth
            // outside 1 to 12 throws.
            String start_mon_array[] = act.getString(R.string.start_mons).split("\\|");
            String start_mon_name = start_mon_array[tmonth-1];
            dateView.setText(String.format(act.getString(R.string.daily_stamps_date_format), tyear, start_mon_name));
        }
        // カレンダーの日付部分を更新
        now.set(tyear,tmonth-1,1);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, matching column i in the loop below. For a
        // month starting on a Wednesday the value is 4, so the 1st lands in the fourth cell of the
        // first row.
        int startInWeek = now.get(Calendar.DAY_OF_WEEK); // 月の開始日の曜日
        int lastDay = now.getActualMaximum(Calendar.DAY_OF_MONTH);
        ViewGroup calBase = parent.findViewById(R.id.id_cal_base);

        // 最終週の週番号を取得
        now.setFirstDayOfWeek(Calendar.SUNDAY);
        // A Sunday week start and a minimum of one day in the first week make WEEK_OF_MONTH of the
        // last day equal to the number of grid rows used. For a 31-day month starting on a
        // Saturday, the 1st is week 1 and days 30 and 31 fall in week 6.
        now.setMinimalDaysInFirstWeek(1);
        now.set(tyear,tmonth-1,lastDay);
        int weeks = now.get(Calendar.WEEK_OF_MONTH);
        String.format("%d/%d=%d", tyear, tmonth, weeks);

        // 折り返し以上の週数の場合は最終週を表示して、そうでない場合は非表示にする
        final View extraRow = calBase.getChildAt(5);
        // Row index 5 is the sixth row. It is shown only for six-week months; otherwise it is
        // hidden and the loop below never reaches it.
        extraRow.setVisibility((weeks <= 5)? View.GONE : View.VISIBLE);

        int dayIndex = -1;
        int rIndex = 0;
        DatabaseManager m = DatabaseManager.openManager();
        final String date_from = String.format("%04d%02d01", tyear, tmonth);
        // The end key always uses day 31, which sorts at or after the last-day key of every month.
        // One query therefore covers the whole month whatever its length.
        final String date_to = String.format("%04d%02d31", tyear, tmonth);

        ArrayList<DatabaseManager.ClearedItem> list = m.getClearedCountsBetween(date_from, date_to);
        String.format("cleared Data count=%d", list.size());
        for(DatabaseManager.ClearedItem ci : list) {
            String.format("cleared %s=%d", ci.date, ci.count);
        }

        // Each pass fills one row of seven cells and stops once the last day has been placed.
        // Cells after the last day in that final row get a dayIndex beyond lastDay and are dimmed
        // below.
        do {
            ViewGroup row = (ViewGroup)calBase.getChildAt(rIndex++);
            for(int i = 1; i <= 7; i++) {
                ViewGroup cell = (ViewGroup)row.getChildAt(i-1);
                TextView dayView = (TextView) cell.getChildAt(0); // 日付表示TextView
                ImageView aniView = (ImageView) cell.getChildAt(1);   // カットイン画像アニメーション表示
                ImageView image = (ImageView) cell.getChildAt(2);   // スタンプ画像ImageView
                // dayIndex stays -1 until the column matching the weekday of the 1st. That value
                // can never equal curDay or pass the range check, so leading cells are dimmed.
                if(dayIndex < 0) {
                    if (startInWeek == i) {
                        // 月の初日のセルが来たので表示を開始
                        dayIndex = 1;
                    }
                } else {
                    // 表示中ならインデックスをインクリメント
                    dayIndex++;
                }

                // 現在の日付かどうかを調べる
                boolean today = false;
                if(tyear == curYear && tmonth == curMonth && dayIndex == curDay) {
                    today = true;
                }
                // Six-row months use a separate pair of cell backgrounds, each with a today
                // variant.
                if(weeks == 6) {
                    // 最終週の場合
                    cell.setBackgroundResource(today ? R.drawable.glx_daily_lastweeks_daybg_today : R.drawable.glx_daily_lastweeks_daybg);
                } else {
                    // 通常週の場合
                    cell.setBackgroundResource(today ? R.drawable.glx_daily_datebg_today : R.drawable.glx_daily_datebg);
                }

                // スタンプ画像をいったん隠す
                image.setVisibility(View.GONE);
                if(dayIndex > 0 && dayIndex <= lastDay) {
                    // 日付文字列を作成・設定
                    dayView.setText(String.format("%d", dayIndex));
                    dayView.setVisibility(View.VISIBLE);
                    cell.setAlpha(1.0f);

                    String dateKey = String.format("%04d%02d%02d", tyear, tmonth, dayIndex); // YYYYMMDDの形式で日付キーを生成

                    // -1 means no record for that date, so the stamp stays hidden. A record with
                    // count 0 shows the not-played stamp. Example: a count of 7 fails the 10 check
                    // and passes the 5 check, showing the 5-clear stamp.
                    int num = -1;
                    for (DatabaseManager.ClearedItem item : list) {
                        if(item.date.equals(dateKey)) {
                            num = item.count;
                            break;
                        }
                    }
                    if(num >= 10) {
                        // 10問クリア
                        image.setImageResource(R.drawable.glx_daily_stamp_10);
                        image.setVisibility(View.VISIBLE);
                    } else if(num >= 5) {
                        // 5問クリア
                        image.setImageResource(R.drawable.glx_daily_stamp_5);
                        image.setVisibility(View.VISIBLE);
                    } else if(num >= 1) {
                        // 1問クリア
                        image.setImageResource(R.drawable.glx_daily_stamp_1);
                        image.setVisibility(View.VISIBLE);
                    } else if(num >= 0) {
                        // 遊んでない
                        image.setImageResource(R.drawable.glx_daily_stamp_notplay);
                        image.setVisibility(View.VISIBLE);
                    }

                    // The spinning cut-in runs only on today's cell and only when reloadData is
                    // true. Every call inside this class passes false.
                    if(today && reloadData) {
                        // 今日のセルはアニメーションを適用
                        aniView.setVisibility(View.VISIBLE); // アニメーション用ImageViewを表示
                        RotateAnimation animation = new RotateAnimation(0f, 360f,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);

                        // アニメーション設定
                        animation.setDuration(5000);
                        animation.setInterpolator(new LinearInterpolator());
                        animation.setRepeatCount(Animation.INFINITE);
                        aniView.startAnimation(animation);
                    }
                } else {
                    // 月の範囲外のセルなので非表示にする
                    dayView.setVisibility(View.INVISIBLE);
                    cell.setAlpha(0.3f);
                }
            }
        } while(dayIndex < lastDay);

        // 次月ボタンの更新
        final ImageButton nextButton = parent.findViewById(R.id.id_cal_next);
        if(nextButton != null) {
            // Next is disabled while the current month is shown, so navigation cannot go past the
            // current month.
            nextButton.setEnabled(!(tyear == curYear && tmonth == curMonth));

            // 前月のボタンの更新
            final ImageButton prevButton = parent.findViewById(R.id.id_cal_prev);
            int pmonth = tmonth - 1;
            int pyear = tyear;
            // The previous month wraps across the year, e.g. January 2024 checks December 2023.
            // Prev is enabled only if cleared data exists there, and is updated only when the next
            // button exists.
            if (pmonth < 1) {
                pmonth = 12;
                pyear--;
            }
            boolean hasData = DatabaseManager.openManager().hasClearedDealData(pyear, pmonth);
            prevButton.setEnabled(hasData);
        }
    }

    // デイリースタンプカレンダー表示
    public final void refreshLayout(boolean adPresent, final Configuration newConfig) {
        // Rebuilds the content area for the given configuration and redraws the calendar for the
        // stored year and month. With adPresent true, the two banner texts are saved before the
        // views are replaced and written back into the newly inflated views.
        MyBaseActivity.updateOrientation(newConfig.orientation);

        // レイアウトファイル読み込み
        final ViewGroup parent = (ViewGroup) findViewById(R.id.id_content_base);

        CharSequence bannerText = null;
        CharSequence bannerText2 = null;
        // バナーテキスト保存
        if(adPresent) {
            TextView t1 = findViewById(R.id.id_date_title);
            TextView t2 = findViewById(R.id.id_date_destbl);

            bannerText = t1.getText();
            bannerText2 = t2.getText();
        }

        int contentLayoutId;
        boolean isTablet = MyHelpers.isTablet();
        // The separate landscape layout is used only on phones; tablets keep the portrait layout
        // in both orientations.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !isTablet) {
            // Phoneの横の場合
            contentLayoutId = R.layout.activity_dailystamp_content_land;
        } else {
            contentLayoutId = R.layout.activity_dailystamp_content;
        }
        MyHelpers.recycleView(parent);
        parent.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(contentLayoutId, parent);

        TextView tv = findViewById(R.id.title_text);
        tv.setText(getString(R.string.daily_stamps_title));

        ImageButton ib = findViewById(R.id.title_close_button);
        ib.setImageResource(R.drawable.glx_close);
        ib.setVisibility(View.VISIBLE);

        // The decor view is passed so updateCalendarView can find the header and buttons anywhere
        // in the window, not only inside the content base.
        final ViewGroup rootView = (ViewGroup)getWindow().getDecorView();
        updateCalendarView(this, rootView, year, month, false);

        if(adPresent) {
            // バナー再表示
            TextView t1 = findViewById(R.id.id_date_title);
            TextView t2 = findViewById(R.id.id_date_destbl);
            t1.setText(bannerText);
            t2.setText(bannerText2);
        }
        // スタンプ表示再設定
        PlaySolitaireActivity.updateStampImage(parent, stampCount, false);
        TextView stampCountView = findViewById(R.id.id_data_df);
        stampCountView.setText(String.valueOf(stampCount));

        // フリックで前月・翌月を表示できるようにリスナーを設定
        final View calBase = parent.findViewById(R.id.id_cal_base);
        final ImageButton btnPrev = parent.findViewById(R.id.id_cal_prev);

        if(calBase != null && btnPrev != null) {
            // A flick with direction 1 goes to the previous month and any other direction goes to
            // the next. The matching button's enabled state is checked first, so flicks keep the
            // same bounds as the buttons. Passing null selects the slide animation in onClickPrev
            // and onClickNext.
            calBase.setOnTouchListener(new MyHelpers.FlickEventListner(new Runnable() {
                @Override
                public void run() {
                    if(MyHelpers.FlickEventListner.direction == 1) {
                        // 一個前を選択
                        ImageButton btnPrev = parent.findViewById(R.id.id_cal_prev);
                        if(btnPrev != null && btnPrev.isEnabled()) {
                            onClickPrev(null);
                        }
                    } else {
                        // 一個後を選択
                        ImageButton btnNext = parent.findViewById(R.id.id_cal_next);
                        if(btnNext != null && btnNext.isEnabled()) {
                            onClickNext(null);
                        }
                    }
                }
            }));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //　画面設定
        setContentView(R.layout.activity_dailystamp);

        {
            // year and month must be set before refreshLayout, which draws the calendar from them.
            Calendar now = Calendar.getInstance();
            year = now.get(Calendar.YEAR); // 今年を取得
            month = now.get(Calendar.MONTH) + 1; // 今月を取得(月の箇所は0～11なので＋１をしている)
            int day = now.get(Calendar.DAY_OF_MONTH); // 今日の日付を取得

            DatabaseManager mng = DatabaseManager.openManager();
            // A negative count from the database is shown as 0.
            stampCount = Math.max(0, mng.getClearedCount(DatabaseManager.getTodayKey(), true));

            // adPresent is false because the banner texts do not exist yet; they are written just
            // below and then preserved by later refreshLayout(true, ...) calls.
            refreshLayout(false, getResources().getConfiguration());

            String start_mon_array[] = getString(R.string.start_mons).split("\\|");
            String start_mon_name = start_mon_array[month -1];

            String s = String.format(getString(R.string.daily_stamp_destbl_format), start_mon_name, day);
            // The formatted string is split at its comma into the title line and the description
            // line, so the format resource must contain a comma or s2[1] throws.
            String s2[] = s.split(",");
            TextView tv = findViewById(R.id.id_date_title);
            tv.setText(s2[0]);
            tv = findViewById(R.id.id_date_destbl);
            tv.setText(s2[1]);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Passing true keeps the banner texts across the re-inflated layout.
        refreshLayout(true, newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        onStartAd();
    }

    // ヘッダの再プレイボタン押下処理
    public void onClickPlay(View v) {
        // The current popup and overlay are saved because dismissPopup clears both fields. The
        // close handler restores them, so a popup that was open before this one is reinstated.
        FrameLayout rootView = findViewById(android.R.id.content);

        // Popupを表示
        final MyPopup lastPopup = popup;
        final View lastOverlay = popupOverlay;
        popup = showPopup(rootView, R.layout.my_popup_newtimer, null);
        popup.closeListener = MyHelpers.setClickListener(popup.window.getContentView(), R.id.id_btn_auto_clear_dialog_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                popup = lastPopup;
                popupOverlay = lastOverlay;
            }
        });
    }

    // 翌月ボタン押下処理
    public void onClickNext(View v) {
        // Month 12 wraps to month 1 of the next year.
        month++;
        if (month > 12) {
            // 年を跨いだ
            year++;
            month = 1;
        }
        final ViewGroup rootView = (ViewGroup)getWindow().getDecorView();
        updateCalendarView(this, rootView, year, month, false);

        // A null view means a flick, not a button tap. The grid then slides in from the right over
        // 200 ms, starting 30% of its width away (300 px for a 1000 px grid).
        if(v == null) {
            final ViewGroup calBase = (ViewGroup)findViewById(R.id.id_cal_base);
            // フリックなどプログラムからの呼び場合はアニメーション再生
            TranslateAnimation ani = new TranslateAnimation(calBase.getWidth() * 0.3f, 0, 0, 0);
            ani.setDuration(200);

            calBase.startAnimation(ani);
        }
    }

    // 前月ボタン押下処理
    public void onClickPrev(View v) {
        // Month 1 wraps to month 12 of the previous year.
        month--;
        if (month < 1) {
            // 年を跨いだ
            year--;
            month = 12;
        }
        final ViewGroup rootView = (ViewGroup)getWindow().getDecorView();
        updateCalendarView(this, rootView, year, month, false);

        // For a flick the grid slides in from the left, mirroring onClickNext.
        if(v == null) {
            final ViewGroup calBase = (ViewGroup)findViewById(R.id.id_cal_base);
            // フリックなどプログラムからの呼び場合はアニメーション再生
            TranslateAnimation ani = new TranslateAnimation(-calBase.getWidth() * 0.3f, 0, 0, 0);
            ani.setDuration(200);

            calBase.startAnimation(ani);
        }
    }
}

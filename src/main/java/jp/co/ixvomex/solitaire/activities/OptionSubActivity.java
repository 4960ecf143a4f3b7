/*
 * Option sub-screen whose layout resource and navigation title come from the launching Intent
 * extras "layout" and "naviTitle". If the layout has a slider_param SeekBar, it edits the
 * percentage of winning deals: dragging updates the lb_param label, and releasing saves the value
 * to GameOptions and preferences. On narrow screens the content_root width is clamped to the
 * display's shorter side, and this is applied again on every configuration change.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class OptionSubActivity extends TabbarBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // Without a "layout" extra this gets 0, which is not a valid layout id, so the launcher
        // has to supply it.
        setContentView(intent.getIntExtra("layout", 0));
        String naviTitle = intent.getStringExtra("naviTitle");
        ((TextView)findViewById(R.id.lb_nav)).setText(naviTitle);

        updateContentWidth(getResources().getConfiguration());

        GameOptions options = GameOptions.INSTANCE;
        SeekBar seekBar = findViewById(R.id.slider_param);
        if (seekBar != null) {
            seekBar.setMax(100);
            // Set before the listener is attached, so the starting value is not reported as a
            // change.
            seekBar.setProgress(options.percentageWinningDeals);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label follows the slider on every change, but nothing is saved until the
                    // touch ends.
                    int percentage = seekBar.getProgress();
                    TextView tv = findViewById(R.id.lb_param);
                    if (tv != null) {
                        tv.setText(percentage + "%");
                    }
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    AppBean.playSound("se_back");
                    int percentage = seekBar.getProgress();
                    GameOptions.INSTANCE.percentageWinningDeals = percentage;
                    // Saved only on release, so one drag writes the preference once.
                    MyHelpers.putIntPref(percentage, "options_percentage_winning_deals");
                }
            });
        }
        // Sets the starting label, because the listener fires only on later changes; this also
        // covers layouts that have a label but no slider.
        TextView tv = findViewById(R.id.lb_param);
        if (tv != null) {
            tv.setText(options.percentageWinningDeals + "%");
        }
    }

    public final void updateContentWidth(Configuration configuration) {
        updateOrientation(configuration.orientation);
        if (!MyHelpers.isWideScreen()) {
            Display display = getWindow().getWindowManager().getDefaultDisplay();
            int[] ids = new int[] {
                    R.id.content_root,
            };
            for (int id : ids) {
                // Each listed view must exist in the layout, since its layout params are used
                // without a null check.
                View contentView = findViewById(id);
                ViewGroup.LayoutParams parms = contentView.getLayoutParams();
                // Shorter display side: a 1080x2340 display gives 1080 in either orientation, so
                // the content keeps its portrait width in landscape.
                parms.width = Math.min(display.getWidth(), display.getHeight());
                contentView.setLayoutParams(parms);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateContentWidth(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

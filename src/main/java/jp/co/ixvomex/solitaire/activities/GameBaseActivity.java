package jp.co.ixvomex.solitaire.activities;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;

/**
 * Base activity that installs the shared game layout, with the tool bar where and at the size the
 * options say.
 */
public class GameBaseActivity extends SolitaireBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_base);
        GameOptions options = GameOptions.INSTANCE;
        ViewGroup toolbar = (ViewGroup)findViewById(R.id.play_toolbar);
        // The board takes the height the tool bar leaves: at the bottom the bar goes under the
        // undo bar, above the banner.
        if (!options.topToolbar) {
            ViewGroup column = (ViewGroup)toolbar.getParent();
            column.removeView(toolbar);
            column.addView(toolbar, 2);
        }
        if (options.miniToolbar) {
            toolbar.getLayoutParams().height = (int)(32 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View child = toolbar.getChildAt(i);
                child.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                child.setMinimumHeight(0);
                if (child instanceof TextView) {
                    ((TextView)child).setMinHeight(0);
                    ((TextView)child).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                }
            }
        }
    }
}

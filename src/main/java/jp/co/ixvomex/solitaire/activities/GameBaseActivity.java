package jp.co.ixvomex.solitaire.activities;

import android.os.Bundle;

import jp.co.ixvomex.solitaire.R;

/**
 * Base activity that only installs the shared game layout.
 */
public class GameBaseActivity extends SolitaireBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_base);
    }
}

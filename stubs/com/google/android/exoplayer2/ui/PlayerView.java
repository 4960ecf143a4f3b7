// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central): PlayerView, the view a player shows
// its video in. The stand-in player draws nothing, so the view stays blank.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    private Player player;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the player; ExoPlayer's view renders its video and controls.
     */
    public void setPlayer(Player player) {
        this.player = player;
    }
}

/*
 * Moves audio focus changes from the AudioManager callback onto the given Handler's thread. Each
 * change is wrapped, together with this listener and the constant 9, in a DispatchRunnable that is
 * posted there.
 */
package app.player;

import android.media.AudioManager;
import android.os.Handler;

import tasks.DispatchRunnable;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final Handler handler;
    public final AudioFocusManager owner;

    public AudioFocusListener(AudioFocusManager owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        this.handler.post(new DispatchRunnable(this, focusChange, 9));
    }
}

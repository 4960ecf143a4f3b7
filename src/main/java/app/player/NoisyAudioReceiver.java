/*
 * Pauses playback when Android broadcasts AUDIO_BECOMING_NOISY. onReceive ignores any other action
 * and posts this object to the handler. run then executes on the handler's thread and calls
 * updatePlayWhenReady(false, -1, 3), but only while the flag's active field is true.
 */
package app.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import ads.AdRequestResult;

public final class NoisyAudioReceiver extends BroadcastReceiver implements Runnable {
    public final PlayerController controller;
    public final Handler handler;
    public final AdRequestResult pauseFlag;

    public NoisyAudioReceiver(AdRequestResult flag, Handler handler, PlayerController controller) {
        this.pauseFlag = flag;
        this.handler = handler;
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction())) {
            this.handler.post(this);
        }
    }

    @Override
    public void run() {
        if (this.pauseFlag.active) {
            this.controller.player.updatePlayWhenReady(false, -1, 3);
        }
    }
}

/*
 * Keeps a map from string codes to SoundPool sample ids; context, soundPool and soundIds must be
 * set before loadSound is called.
 */
package jp.co.ixvomex.solitaire.manager;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * SE再生マネージャー
 */
public class SoundEffectController {
    public Context context;
    public SoundPool soundPool;
    public HashMap soundIds;
    public int maxStreams;

    public final void loadSound(int resId, String code) {

        Integer val = (Integer) soundIds.get(code);
        if (val != null) {
            // A code that is loaded again unloads its old sample first, so the pool does not keep
            // a sample that no code reaches any more.
            soundPool.unload(val.intValue());
        }
        val = soundPool.load(context, resId, 1);
        soundIds.put(code, val);
    }
}

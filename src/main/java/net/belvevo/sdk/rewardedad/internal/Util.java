/*
 * Static helpers: the path of the SDK's cache subdirectory, and a process-wide player factory
 * slot.
 */
package net.belvevo.sdk.rewardedad.internal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

import net.belvevo.sdk.rewardedad.internal.player.VastPlayer;

public class Util {
    private static final String CACHE_DIRECTORY_NAME = "belvevo-rv-cache";

    /**
     * Mutable static shared across the process; null unless something assigns it.
     */
    @Nullable
    public static VastPlayer.IExoPlayerFactory exoPlayerFactory;

    /**
     * Returns a path under the app's cache directory without creating it; callers must create the
     * directory if they need it.
     */
    public static File getCacheDir(@NonNull Context context) {
        return new File(context.getCacheDir(), CACHE_DIRECTORY_NAME);
    }
}

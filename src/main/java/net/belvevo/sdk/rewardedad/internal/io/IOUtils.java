/*
 * Closes any Closeable while swallowing its IOException; a null argument is ignored, and runtime
 * exceptions from close still propagate.
 */
package net.belvevo.sdk.rewardedad.internal.io;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;

class IOUtils {
    private IOUtils() {
    }

    /**
     * Closes the stream, if any, and ignores a failure to close.
     */
    static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}

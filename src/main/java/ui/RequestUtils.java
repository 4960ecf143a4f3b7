/*
 * Shared constants and a helper that turns any model into an ImageRequest, returning an existing
 * ImageRequest unchanged and building a new one otherwise.
 */
package ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.unit.Constraints;

import request.ImageRequest;
import request.ImageRequestBuilder;

public abstract class RequestUtils {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Fixed 0 by 0 constraints, with minimum and maximum both zero in each direction.
     */
    public static final long ZERO_CONSTRAINTS = Constraints.Companion.fixed_JhjzzOo(0, 0);

    public static final ImageRequest requestOf(Composer composer, Object model) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1151830858, 8, -1, "coil.compose.requestOf (Utils.kt:21)");
        }
        if (model instanceof ImageRequest) {
            return (ImageRequest) model;
        }
        // Reads the Android context from the composition, so requestOf must be called while
        // composing; the model becomes the request's data as it is.
        ImageRequestBuilder builder = new ImageRequestBuilder(composer.consume(AndroidCompositionLocals_androidKt.getLocalContext()));
        builder.data = model;
        return builder.build();
    }
}

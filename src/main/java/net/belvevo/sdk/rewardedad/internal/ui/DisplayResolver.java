/*
 * Looks up the Display that an activity, fragment or view is shown on, once at construction, and
 * later reports that display's full pixel size and density as a DisplayDimension.
 */
package net.belvevo.sdk.rewardedad.internal.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

public class DisplayResolver {
    @Nullable
    private final Display display;

    public DisplayResolver(@NonNull Activity activity) {
        Display platformDisplay;
        // From API 30 the activity reports its own display; older levels ask the window's decor
        // view through ViewCompat.
        if (Build.VERSION.SDK_INT >= 30) {
            platformDisplay = activity.getDisplay();
        } else {
            platformDisplay = ViewCompat.getDisplay(activity.getWindow().getDecorView());
        }
        display = platformDisplay;
    }

    public DisplayResolver(@NonNull Fragment fragment) {
        // Both fragment constructors pass the fragment's root view to the view constructor.
        this(fragment.getView());
    }

    public DisplayResolver(@NonNull View view) {
        display = ViewCompat.getDisplay(view);
    }

    public DisplayResolver(@NonNull androidx.fragment.app.Fragment fragment) {
        this(fragment.getView());
    }

    @Nullable
    public DisplayDimension getDisplayDimension() {
        final DisplayMetrics dp = new DisplayMetrics();
        // With no display found no dimension can be built, so callers must handle a null result.
        if (display == null) {
            return null;
        }
        // Real metrics cover the whole screen, including areas taken by system bars.
        display.getRealMetrics(dp);
        return new DisplayDimension(dp.widthPixels, dp.heightPixels, dp.density);
    }
}

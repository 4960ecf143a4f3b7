/*
 * On every system UI visibility change, writes the fixed value 2822 back onto the window's decor
 * view, ignoring the reported visibility.
 */
package app.evrivik;

import android.view.View;
import android.view.Window;

public final class SystemUiVisibilityListener
        implements View.OnSystemUiVisibilityChangeListener
{
    public final Window window;

    public SystemUiVisibilityListener(Window window)
    {
        this.window = window;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility)
    {
        this.window.getDecorView().setSystemUiVisibility(2822);
    }
}

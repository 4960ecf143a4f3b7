/*
 * Static composition local whose readers get DefaultLocalValue.INSTANCE when no provider above
 * them sets another value.
 */
package ui;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

public abstract class ComposeLocals {
    public static final ProvidableCompositionLocal LocalCompositionValue = CompositionLocalKt.staticCompositionLocalOf(DefaultLocalValue.INSTANCE);
}

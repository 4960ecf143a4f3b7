/*
 * Singleton painter source whose getPainter always returns null instead of a Painter.
 */
package ui;

import androidx.compose.ui.graphics.painter.Painter;

public final class NullPainter extends PainterSource {
    public static final NullPainter INSTANCE = new NullPainter();

    @Override // ui.PainterSource
    public Painter getPainter() {
        return null;
    }
}

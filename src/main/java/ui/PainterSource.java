/*
 * Abstract supplier of a Compose Painter; subclasses decide how it is supplied.
 */
package ui;

import androidx.compose.ui.graphics.painter.Painter;

public abstract class PainterSource {

    public abstract Painter getPainter();
}

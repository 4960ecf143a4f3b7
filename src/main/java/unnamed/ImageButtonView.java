/*
 * ImageButton subclass built from a Context alone, adding no behavior.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageButton;

public final class ImageButtonView extends ImageButton {
  
    public ImageButtonView(Context context) {
      
        super(context);
    }
}

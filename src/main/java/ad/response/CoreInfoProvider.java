/*
 * Provider that builds a ScreenOrientation from the given context once, at construction, and keeps
 * it in a public field.
 */
package ad.response;

import android.content.Context;

import core.ScreenOrientation;

public final class CoreInfoProvider extends BaseProvider {
   public final ScreenOrientation orientation;

   public CoreInfoProvider(Context context) {
      super();
      this.orientation = new ScreenOrientation(context);
   }
}

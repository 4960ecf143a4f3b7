/*
 * Provider that creates a ScreenOrientation from the given context at construction and keeps it in
 * a public final field.
 */
package ad.response;

import android.content.Context;

import core.ScreenOrientation;

public final class DeviceInfoProvider extends BaseDeviceProvider {
   public final ScreenOrientation orientation;

   public DeviceInfoProvider(Context context) {
      super();
      this.orientation = new ScreenOrientation(context);
   }
}

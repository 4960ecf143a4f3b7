/*
 * Immutable snapshot of device details: network type, language and locale, time zone, screen size
 * in dp and in pixels with density, orientation, model identity, OS version and API level, carrier
 * data, and CPU architecture with bitness. The constructor stores every argument exactly as passed
 * and does no validation or conversion. toString renders all of the fields as a labelled block of
 * several lines.
 */
package ad.response;

import core.ScreenOrientation;

public final class DeviceInfo {
   public final String networkType;
   public final String language;
   public final String locale;
   public final String timeZone;
   /**
    * Sizes in dp and in pixels are stored separately and are not checked against density; at
    * density 2.0 a width of 360 dp would usually pair with 720 pixels, but nothing here enforces
    * that.
    */
   public final int screenWidthInDp;
   public final int screenHeightInDp;
   public final int screenWidthInPixels;
   public final int screenHeightInPixels;
   public final float density;
   public final ScreenOrientation orientation;
   public final String modelName;
   public final String manufacturer;
   public final String brand;
   public final String osVersion;
   public final int apiLevel;
   /**
    * Carrier fields are plain strings and may be null when the caller has no carrier data.
    */
   public final String carrierNumber;
   public final String carrierName;
   public final String isoCountryCode;
   public final String architecture;
   public final int bitness;

   public DeviceInfo(String networkType, String language, String locale, String timeZone, int screenWidthInDp, int screenHeightInDp, int screenWidthInPixels, int screenHeightInPixels, float density, ScreenOrientation orientation, String modelName, String manufacturer, String brand, String osVersion, int apiLevel, String carrierNumber, String carrierName, String isoCountryCode, String architecture, int bitness) {
      super();
      this.networkType = networkType;
      this.language = language;
      this.locale = locale;
      this.timeZone = timeZone;
      this.screenWidthInDp = screenWidthInDp;
      this.screenHeightInDp = screenHeightInDp;
      this.screenWidthInPixels = screenWidthInPixels;
      this.screenHeightInPixels = screenHeightInPixels;
      this.density = density;
      this.orientation = orientation;
      this.modelName = modelName;
      this.manufacturer = manufacturer;
      this.brand = brand;
      this.osVersion = osVersion;
      this.apiLevel = apiLevel;
      this.carrierNumber = carrierNumber;
      this.carrierName = carrierName;
      this.isoCountryCode = isoCountryCode;
      this.architecture = architecture;
      this.bitness = bitness;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      // The os entry is the fixed text Android rather than a field, and the orientation is printed
      // through its own toString. A null string field shows as the word null, and the block ends
      // with a trailing comma followed by a closing brace.
      builder.append("SSCoreDevice {\nnetworkType: ").append(this.networkType).append(",\nlanguage: ").append(this.language).append(",\nlocale: ").append(this.locale).append(",\ntimeZone: ").append(this.timeZone).append(",\nscreenWidthInDp: ").append(this.screenWidthInDp).append(",\nscreenHeightInDp: ").append(this.screenHeightInDp).append(",\nscreenWidthInPixels: ").append(this.screenWidthInPixels).append(",\nscreenHeightInPixels: ").append(this.screenHeightInPixels).append(",\ndensity: ").append(this.density).append(",\norientation: ").append(this.orientation).append(",\nmodelName: ").append(this.modelName).append(",\nmanufacturer: ").append(this.manufacturer).append(",\nbrand: ").append(this.brand).append(",\nos: ").append("Android").append(",\nosVersion: ").append(this.osVersion).append(",\napiLevel: ").append(this.apiLevel).append(",\ncarrierNumber: ").append(this.carrierNumber).append(",\ncarrierName: ").append(this.carrierName).append(",\nisoCountryCode: ").append(this.isoCountryCode).append(",\narchitecture: ").append(this.architecture).append(",\nbitness: ").append(this.bitness).append(",\n}");
      String text = String.valueOf(builder);
      return text;
   }
}

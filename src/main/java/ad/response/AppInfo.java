/*
 * Immutable record of an app's identifier, name, version string and build number, which toString
 * renders as a labelled block of several lines.
 */
package ad.response;

public final class AppInfo {
   public final String appId;
   public final String appName;
   public final String appVersion;
   public final int buildNumber;

   public AppInfo(String appId, String appName, String appVersion, int buildNumber) {
      super();
      this.appId = appId;
      this.appName = appName;
      this.appVersion = appVersion;
      this.buildNumber = buildNumber;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      // Each value follows its label on its own line, so a buildNumber of 42 makes the text end
      // with "buildNumber: 42," and then a line holding only the closing brace.
      builder.append("SSCoreAppInfo {\nappId: ").append(this.appId).append(",\nappName: ").append(this.appName).append(",\nappVersion: ").append(this.appVersion).append(",\nbuildNumber: ").append(this.buildNumber);
      builder.append(",\n}");
      String text = String.valueOf(builder);
      return text;
   }
}

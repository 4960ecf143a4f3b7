package net.belvevo.sdk.core;

public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "net.belvevo.sdk.core";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 60100;
  public static final String VERSION_NAME = "6.1.0";
  public static final String SDK_VERSION_MAJOR = "6";
  public static final String SDK_VERSION_MINOR = "1";
  public static final String SDK_VERSION_PATCH = "0";

  public static final int HTTP_CONNECTION_TIME_OUT = 5000;
  public static final int HTTP_DATA_TIME_OUT = 5000;
}

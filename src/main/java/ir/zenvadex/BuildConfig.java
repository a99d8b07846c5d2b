package ir.zenvadex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "ir.zenvadex";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 613;
  public static final String VERSION_NAME = "1.1.0";
  // Fields from build type: release
  public static final String buildType = "release";
  // Fields from product flavor: production
  public static final String BASE_URL = "https://api.sdk-main.example/";
  public static final String BASE_URL_OUT_OF_IRAN = "https://api.sdk-global.example/";
}

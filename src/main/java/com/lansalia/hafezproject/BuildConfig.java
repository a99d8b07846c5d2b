package com.lansalia.hafezproject;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lansalia.hafezproject";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zenvadex";
  public static final int VERSION_CODE = 1000109;
  public static final String VERSION_NAME = "1.9.38o";
}

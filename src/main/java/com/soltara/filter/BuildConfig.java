package com.soltara.filter;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.soltara.filter";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean DEBUG = false;
}

package com.ixlelix;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixlelix";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleplay";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.1.0";
  public static final String HOST = "https://sdk1.example:451";
  public static final int LanType = 1;
}

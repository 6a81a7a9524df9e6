package com.melnetor.radioplayer.baselibrary;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final boolean isBuildWatch = true;
  public static final boolean isBuild4GDevice = false;
  public static final String mainApplicationId = "com.melnetor.radioplayer";
  @Deprecated
  public static final String APPLICATION_ID = "com.melnetor.radioplayer.baselibrary";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String appVersionName = "2.6.5";
  public static final int appVersionCode = 2650;
  public static final String LIBRARY_PACKAGE_NAME = "com.melnetor.radioplayer.baselibrary";
}

package com.lorsarex.lib.webview;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.lorsarex.lib.webview";
  @Deprecated
  public static final String APPLICATION_ID = "com.lorsarex.lib.webview";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "x5";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}

/**
 * Automatically generated file. DO NOT MODIFY
 */
package com.galnevex.businesssdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.galnevex.businesssdk";
  public static final String BUILD_TYPE = "release";
  // Field from build type: release
  public static final boolean ENABLE_PLAYER = true;
  // Field from build type: release
  public static final boolean INCLUDE_AD_MODULE = false;
  // Field from build type: release
  public static final boolean INCLUDE_AI_MODULE = false;
}

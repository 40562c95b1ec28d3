/**
 * Automatically generated file. DO NOT MODIFY
 */
package com.fentalio.dqt;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fentalio.dqt";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 228;
  public static final String VERSION_NAME = "2.2.8";
  // Fields from product flavor: dqt
  public static final boolean SHOW_BOKA_LOGO = true;
}

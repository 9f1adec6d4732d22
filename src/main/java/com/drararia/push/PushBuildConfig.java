/*
 * Fixed build constants for the push package: a release build with debug off, version name 1.1,
 * version code 3.
 */
package com.drararia.push;

public final class PushBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.drararia.push";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.1";
  public static final String VERSION_SUFFIX = "";
  public static final int VERSION_CODE = 3;
}

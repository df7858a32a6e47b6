package com.weltevex.xx;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.baishemmo.gp";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1174217;
  public static final String VERSION_NAME = "24070810(868184.867133)";
}

package cn.raldelor.qt.serial;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.raldelor.qt.serial";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prdMw";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String VICESCREEN_APPID = "YOUR_VICESCREEN_APPID";
  public static final String FLAVOR_market = "mw";
  public static final String FLAVOR_env = "prd";
}

package com.mw.queue;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mw.queue";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prdMw";
  public static final int VERSION_CODE = 435;
  public static final String VERSION_NAME = "3.23.5";
  public static final String FLAVOR_env = "prd";
  public static final String FLAVOR_market = "mw";
}

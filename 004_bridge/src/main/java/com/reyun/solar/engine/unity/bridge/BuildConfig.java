package com.reyun.solar.engine.unity.bridge;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.reyun.solar.engine.unity.bridge";
  public static final String BUILD_TYPE = "release";
}

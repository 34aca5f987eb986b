package com.quabelio.qckj.ad;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.quabelio.qckj.ad";
  public static final String FLAVOR = "bralanex";
  public static final boolean ENABLE_FILE_LOG = false;
}

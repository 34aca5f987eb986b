package com.quabelio.qckj.tobid;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean ENABLE_FILE_LOG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.quabelio.qckj.tobid";
    public static final String BUILD_TYPE = "release";
}

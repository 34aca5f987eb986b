package com.ralroren;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean ENABLE_FILE_LOG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.ralroren";
    public static final String BUILD_TYPE = "release";
}

package com.quabelio.qckj;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.bralanex.xingyaokj";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "bralanex";
    public static final int VERSION_CODE = 1060;
    public static final String VERSION_NAME = "1.0.6";
    public static final boolean ENABLE_FILE_LOG = false;
}

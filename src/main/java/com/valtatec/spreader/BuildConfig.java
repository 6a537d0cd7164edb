package com.valtatec.spreader;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.valtatec.spreader";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final int VERSION_CODE = 72;
    public static final String VERSION_NAME = "5.04";
}

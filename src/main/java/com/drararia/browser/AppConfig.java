/*
 * Holds fixed build and feature settings as static final constants; the String and primitive
 * values are compile-time constants, so Java inlines them into the classes that read them and
 * those classes must be rebuilt after a change.
 */
package com.drararia.browser;

/**
 * Application Configuration
 */
public final class AppConfig {

    /**
     * App version
     */
    public static final String VERSION_NAME = "1.0.1";
    /**
     * Integer build number, kept apart from the display string VERSION_NAME.
     */
    public static final int VERSION_CODE = 1;

    /**
     * IS_DEBUG is off, alongside DEBUG_LOG and the release BUILD_TYPE.
     */
    public static final boolean IS_DEBUG = false;

    public static final int APP_TYPE = 2;

    /**
     * 更新的版本号
     */
    public static final String UPDATE_VERSION = "";

    /**
     * Application Channel
     */
    public static final String CHANNEL = "drararia";

    // 是否开启日志调试
    public static final boolean DEBUG_LOG = false;

    /**
     * Package Name
     */
    public static final String PACKAGE_NAME = "com.acommappokirn.wmparkingshgco";

    /**
     * Build Type
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 设置日志Level
     */
    public static final int LOG_LEVEL = android.util.Log.VERBOSE;

    /**
     * 是否显示启动画面
     */
    public static final boolean SHOW_SPLASH = true;

    /**
     * 是否启用广告
     */
    public static final boolean ENABLE_ADS = false;

    /*
     * 是否启用自动更新
     */
    public static final boolean ENABLE_UPDATE = true;

    /*
     * 是否启用缓存
     */
    public static final boolean ENABLE_CACHE = false;

    /*
     * 是否启用下载
     */
    public static final boolean ENABLE_DOWNLOAD = true;

    public static final boolean ENABLE_HTTP_LOG = false;

    /*
     * 是否崩溃日志上报
     */
    public static final boolean ENABLE_CRASH_REPORT = false;

    /*
     * 是否启用分享
     */
    public static final boolean ENABLE_SHARE = true;

    /*
     * 默认访问的URL
     */
    public static final String DEFAULT_URL = "";

    /**
     * The beta flag and theme mode are fixed at false and 0 for this build.
     */
    public static final boolean IS_BETA = false;
    public static final int THEME_MODE = 0;

}

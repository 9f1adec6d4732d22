/*
 * On timeout, marks the splash ad as not visible before calling openMainActivity directly.
 */
package com.drararia.browser;

/**
 * 启动超时Runnable内部类
 */
class SplashTimeoutRunnable implements Runnable {

    final SplashActivity activity;

    SplashTimeoutRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adVisible = false;

        // 直接打开
        activity.openMainActivity();
    }
}

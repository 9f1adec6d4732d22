/*
 * Delayed task that reports a timeout to the ad's current listener, with the ad's current data.
 */
package com.drararia.browser.ad;

class SplashTimeoutTask implements Runnable {
    SplashTimeoutTask(SplashAd ad) {
        this.ad = ad;
    }

    final SplashAd ad;

    @Override
    public void run() {
        if (ad.listener != null) {
            ad.listener.onTimeout(ad.adInfo);
        }
    }
}

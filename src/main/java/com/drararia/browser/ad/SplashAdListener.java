/*
 * Receives the splash ad's three end states, each with the ad data loaded so far.
 */
package com.drararia.browser.ad;

public interface SplashAdListener {
    void onTimeout(AdInfo adInfo);

    void onClick(AdInfo adInfo);

    void onSkip(AdInfo adInfo);
}

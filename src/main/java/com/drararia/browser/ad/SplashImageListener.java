/*
 * Receives image-load callbacks for a SplashAd. Only success acts: it makes the ad visible and
 * puts the bitmap into its image view. Failure and cancellation leave the view as it was.
 */
package com.drararia.browser.ad;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class SplashImageListener implements ImageLoadingListener {

    SplashImageListener(SplashAd ad) {
        this.ad = ad;
    }
    final SplashAd ad;
    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Visibility is set here, so the ad appears only once an image actually exists.
        ad.setVisibility(View.VISIBLE);
        ad.imageView.setImageBitmap(loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}

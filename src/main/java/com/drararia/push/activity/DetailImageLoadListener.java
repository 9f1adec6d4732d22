/*
 * Receives Universal Image Loader callbacks for one image in AppDetailActivity. When loading
 * completes with a bitmap, the bitmap is shown in the activity's backdropView. Start, failure and
 * cancel are ignored, so the backdrop keeps its current image in those cases.
 */
package com.drararia.push.activity;

import android.graphics.Bitmap;
import android.view.View;

class DetailImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final AppDetailActivity activity;

    DetailImageLoadListener(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view,
            com.nostra13.universalimageloader.core.assist.FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap leaves the backdrop unchanged.
        if (loadedImage != null) {
            activity.backdropView.setImageBitmap(loadedImage);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}

package com.drararia.push.activity;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Only the overload that receives a Bitmap acts. The others are empty.
 */
class DetailImageLoadListener implements com.YYYJYYY.YYYYJJJJJJJJJJJ.YYYJYYY.SBSBSBBBB.YYYYJJJJJJJJJJJ_2 {
    final AppDetailActivity activity;

    DetailImageLoadListener(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void YYYYJJJJJJJJJJJ(String imageUri, View view) {
    }

    @Override
    public void YYYYJJJJJJJJJJJ(String imageUri, View view,
            com.YYYJYYY.YYYYJJJJJJJJJJJ.YYYJYYY.YYYYJJJJJJJJJJJ.YYYJYYY failReason) {
    }

    @Override
    public void YYYYJJJJJJJJJJJ(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap leaves the current backdrop in place.
        if (loadedImage != null) {
            activity.backdropView.setImageBitmap(loadedImage);
        }
    }

    @Override
    public void YYYJYYY(String imageUri, View view) {
    }
}

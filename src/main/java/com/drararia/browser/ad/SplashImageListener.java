package com.drararia.browser.ad;

import android.graphics.Bitmap;
import android.view.View;

import com.YYYJYYY.YYYYJJJJJJJJJJJ.YYYJYYY.SBSBSBBBB.YYYYJJJJJJJJJJJ_2;
import com.YYYJYYY.YYYYJJJJJJJJJJJ.YYYJYYY.YYYYJJJJJJJJJJJ.YYYJYYY;

class SplashImageListener implements YYYYJJJJJJJJJJJ_2 {

    SplashImageListener(SplashAd ad) {
        this.ad = ad;
    }
    final SplashAd ad;
    @Override
    public void YYYYJJJJJJJJJJJ(String imageUri, View view) {

    }

    @Override
    public void YYYYJJJJJJJJJJJ(String imageUri, View view, YYYJYYY failReason) {

    }

    @Override
    public void YYYYJJJJJJJJJJJ(String imageUri, View view, Bitmap loadedImage) {
        ad.setVisibility(View.VISIBLE);
        ad.imageView.setImageBitmap(loadedImage);
    }

    @Override
    public void YYYJYYY(String imageUri, View view) {

    }
}

/*
 * Glide listener for the splash ad image: a failed load swaps the ad and skip controls for the
 * start page image, and a successful load shows the skip control and counts the display.
 */
package com.drararia.browser;

import android.util.Log;
import android.view.View;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.drararia.browser.utils.SharedPrefsHelper;

/**
 * 加载广告图片监听类
 */

class ImageLoadListener implements RequestListener<String, GlideDrawable> {

    final SplashActivity activity;

    ImageLoadListener(SplashActivity activity) {
        this.activity = activity;
    }

    //加载失败回调
    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        //图片获取失败
        activity.adImage.setVisibility(View.GONE);
        activity.skipLayout.setVisibility(View.GONE);
        activity.startPageImage.setVisibility(View.VISIBLE);
        Log.i("----->", "onException");
        // Both callbacks return false, letting Glide carry on with its default handling of the
        // target.
        return false;
    }

    //加载成功回调
    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        activity.skipLayout.setVisibility(View.VISIBLE);
        Log.i("----->", "onResourceReady");

        // 统计广告显示次数
        int displayTimes = SharedPrefsHelper.getIntMapped(activity.context, "displaytimes", 0);
        // Reads the stored "displaytimes" count with 0 as default and writes it back plus one,
        // e.g. 3 becomes 4.
        displayTimes++;
        SharedPrefsHelper.setIntMapped(activity.context, "displaytimes", displayTimes);
        Log.i("----->", "" + SharedPrefsHelper.getIntMapped(activity.context, "displaytimes", 0));
        return false;
    }
}

/*
 * Draws the content layout into an RGB_565 bitmap sized like webView, crops a top strip whose
 * height is 30 converted by DisplayUtils.dip2px, and hands the strip and full image to
 * PaletteListener through Palette's asynchronous generate.
 */
package com.drararia.browser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.graphics.Palette;

import com.drararia.push.util.DisplayUtils;

/**
 * 截图Runnable内部类
 */
class ScreenshotRunnable implements Runnable {

    final BrowerseActivity activity;

    ScreenshotRunnable(BrowerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 截图webView
        Bitmap bitmap = Bitmap.createBitmap(activity.webView.getWidth(),
                activity.webView.getHeight(),
                Bitmap.Config.RGB_565);
        // webView must already be laid out, because createBitmap rejects a zero width or height.
        Canvas canvas = new Canvas(bitmap);
        activity.contentLayout.draw(canvas);
        activity.contentLayout.destroyDrawingCache();

        if (bitmap != null) {

            int height = DisplayUtils.dip2px(activity.getApplicationContext(), 30.0F);
            //截取部分截图
            Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, activity.webView.getWidth(), height);

            // 异步解析色值
            Palette.from(bmp)
                    .generate(new PaletteListener(this, bmp, bitmap));
        }
    }
}

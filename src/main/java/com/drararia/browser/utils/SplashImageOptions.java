package com.drararia.browser.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drararia.browser.R;

public class SplashImageOptions {
    /**
     * A zero id means no image for that state. A non-zero id is given to the builder before the
     * fixed welcome_bg settings below.
     */
    public static DisplayImageOptions createWelcomeOptions(int imgOnLoadingid, int imgForEmptyUri) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        if (0 != imgOnLoadingid) {
            builder.showImageOnLoading(imgOnLoadingid);
        }

        if (0 != imgForEmptyUri) {
            builder.showImageForEmptyUri(imgForEmptyUri);
        }
        // Disk and memory caching are enabled, with no scaling and full ARGB_8888 decoding.
        builder.cacheOnDisk(true)
                .showImageForEmptyUri(R.mipmap.welcome_bg)
                .showImageOnLoading(R.mipmap.welcome_bg)
                .cacheInMemory(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888);

        return builder.build();
    }
}

package com.drararia.browser.utils;

import android.graphics.Bitmap;

import com.image.loader.core.ImageDisplayOptions;
import com.image.loader.core.scale.ImageScaleMode;
import com.drararia.browser.R;

public class SplashImageOptions {
    /**
     * A zero id means no image for that state. A non-zero id is given to the builder before the
     * fixed welcome_bg settings below.
     */
    public static ImageDisplayOptions createWelcomeOptions(int imgOnLoadingid, int imgForEmptyUri) {
        ImageDisplayOptions.Builder builder = new ImageDisplayOptions.Builder();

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
                .imageScaleType(ImageScaleMode.NONE)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888);

        return builder.build();
    }
}

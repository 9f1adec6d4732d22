/*
 * Builds the Universal Image Loader display options for the welcome image. Both placeholder states
 * start as the welcome_bg mipmap and are replaced only by non-zero resource ids passed in, and
 * loaded images are cached in memory and on disk and shown unscaled.
 */
package com.drararia.browser.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drararia.browser.R;

public class SplashImageOptions {
    /**
     * A zero id keeps the welcome_bg image for that state; a non-zero id replaces it.
     */
    public static DisplayImageOptions createWelcomeOptions(int imgOnLoadingid, int imgForEmptyUri) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // The defaults are set first so the optional calls below overwrite them; a later showImage
        // call for the same state replaces the earlier one.
        builder.showImageForEmptyUri(R.mipmap.welcome_bg)
                .showImageOnLoading(R.mipmap.welcome_bg);

        if (0 != imgOnLoadingid) {
            builder.showImageOnLoading(imgOnLoadingid);
        }

        if (0 != imgForEmptyUri) {
            builder.showImageForEmptyUri(imgForEmptyUri);
        }
        // ImageScaleType.NONE decodes at full size, considerExifParams applies the photo's stored
        // orientation, and ARGB_8888 keeps four bytes per pixel with full alpha.
        builder.cacheOnDisk(true)
                .cacheInMemory(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888);

        return builder.build();
    }
}

/*
 * Handles an asynchronous Palette result for ScreenshotRunnable by recycling both screenshot
 * bitmaps and deriving a vibrant color, with a translucent variant of it.
 */
package com.drararia.browser;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;

class PaletteListener implements Palette.PaletteAsyncListener {
    PaletteListener(ScreenshotRunnable owner, Bitmap bitmap, Bitmap viewbitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.viewbitmap = viewbitmap;
    }

    @Override
    public void onGenerated(Palette palette) {
        // Both bitmaps are recycled first, so neither may be drawn after this callback.
        bitmap.recycle();
        viewbitmap.recycle();
        // A toolbarColor of 0 means unset and falls back to navicationBgColor.
        int vibrantColor = palette.getVibrantColor(owner.activity.toolbarColor == 0 ? owner.activity.getResources().getColor(R.color.navicationBgColor) : owner.activity.toolbarColor);
        int rgbColor = vibrantColor & 0xffffff;
        // Example: 0xFF3366CC masks to 0x3366CC, then gains alpha 0x50, giving 0x503366CC.
        int translucentColor = rgbColor | 0x50000000;
    }

    final ScreenshotRunnable owner;
    final Bitmap bitmap;
    final Bitmap viewbitmap;
}

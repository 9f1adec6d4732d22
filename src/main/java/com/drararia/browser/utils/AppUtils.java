/*
 * Helpers for a short toast from a string resource and for a new file to hold a camera photo.
 */
package com.drararia.browser.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * An empty, uniquely named JPEG file in the public Pictures folder, for a camera photo to be
     * saved into.
     */
    public static File createImageFile() throws IOException {
        // Locale.US keeps the timestamp in ASCII digits whatever the device language is.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A missing folder is created first; if that fails, the caller gets this IOException
        // instead of a failure inside createTempFile.
        if (!storageDir.isDirectory() && !storageDir.mkdirs()) {
            throw new IOException("Cannot create " + storageDir);
        }
        // createTempFile adds a random number after the prefix, so two calls within the same
        // second still get distinct names.
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }
}

/*
 * Decides from the device's active network whether reports may go out at this moment.
 */
package com.drararia.analytics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether reports may be sent now: only while a network is connected.
 */
public class ReportPolicy {

    public static boolean shouldReport(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as not connected,
        // so the answer is then false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

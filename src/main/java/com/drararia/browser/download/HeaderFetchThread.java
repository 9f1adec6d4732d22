/*
 * Used when a download's mimetype is unknown. The thread connects to the URL, reads Content-Type
 * and Content-Disposition from a 200 response, refines the request's type and destination, then
 * enqueues the request and toasts the pending filename. Connection errors are swallowed, so the
 * request is still enqueued with the settings DownloadHelper gave it.
 */
package com.drararia.browser.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.drararia.browser.R;
import com.drararia.browser.utils.ToastUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class HeaderFetchThread extends Thread {
    private final String url;
    private final String cookie;
    private final String userAgent;
    private final DownloadManager.Request request;
    private final Activity activity;

    public HeaderFetchThread(Activity activity, DownloadManager.Request request,
                             String url, String cookie, String userAgent) {
        this.activity = activity;
        this.request = request;
        this.url = url;
        this.cookie = cookie;
        this.userAgent = userAgent;
    }

    @Override
    public void run() {
        // The filename stays empty when no mimetype is found, so the toast then shows only the
        // pending text.
        String filename = "";
        String disposition = null;
        HttpURLConnection conn = null;
        String mimeType = null;
        try {
            URL connectingURL = new URL(url);
            conn = (HttpURLConnection) connectingURL.openConnection();
            // The user agent is sent only together with a non-empty cookie.
            if (cookie != null && !cookie.isEmpty()) {
                conn.addRequestProperty("Cookie", cookie);
                conn.setRequestProperty("User-Agent", userAgent);
            }
            conn.connect();
            // Any status other than 200 leaves both mimeType and disposition null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                mimeType = conn.getHeaderField("Content-Type");
                if (mimeType != null) {
                    // strip parameters such as the charset
                    int semicolonIndex = mimeType.indexOf(';');
                    if (semicolonIndex != -1) {
                        mimeType = mimeType.substring(0, semicolonIndex);
                    }
                }
                String contentDisposition =
                        conn.getHeaderField("Content-Disposition");
                if (contentDisposition != null) {
                    disposition = contentDisposition;
                }

            }
        } catch (IllegalArgumentException e) {
            // Ignore
        } catch (IOException e) {
            // Ignore
        } finally {
            // The connection is released on every path, including after swallowed exceptions.
            if (conn != null) {
                conn.disconnect();
            }
        }

        if(mimeType != null) {
            // generic types: take the mimetype from the url's extension instead
            if (mimeType.equalsIgnoreCase("text/plain") || mimeType.equalsIgnoreCase("application/octet-stream")) {
                String extFromUrl = MimeTypeMap.getFileExtensionFromUrl(url);
                String mimetypeFromUrl = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extFromUrl);
                if (mimetypeFromUrl != null) {
                    mimeType = mimetypeFromUrl;
                    request.setMimeType(mimetypeFromUrl);
                }
            }
            // The name is guessed from the mimetype that goes on the request.
            filename = URLUtil.guessFileName(url, disposition, mimeType);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        }
        final DownloadManager manager =
                (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            // Enqueue failures toast and return before the pending toast is shown.
            manager.enqueue(request);
        } catch (IllegalArgumentException e) {
            ToastUtils.showToast(activity, R.string.cannot_download);
            return;
        } catch (SecurityException e) {
            ToastUtils.showToast(activity, R.string.problem_location_download);
            return;
        }
        String toastMsg = activity.getString(R.string.download_pending) + ' ' + filename;
        ToastUtils.showToast(activity, toastMsg);
    }
}

/*
 * Checks DownloadHelper.openOrDownload end to end against Robolectric's DownloadManager shadow.
 * One test gives a known MIME type; the other gives none, so the type is read from the server's
 * reply. Each test waits for the enqueued request and then for the toast that names the download.
 */
package com.drararia.browser.download;

import static com.drararia.browser.BrowserTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;

import com.drararia.browser.BrowserTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Download rules: the address escaped for DownloadManager, a known type enqueued at once. */
@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

    @Test
    public void knownTypeIsEnqueuedWithTheBracketsEscaped() throws Exception {
        BrowserTests.reset();
        // Downloads are only enqueued with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Arguments are the URL, user agent, content disposition and MIME type; the brackets in
        // the file name must be escaped before DownloadManager gets the address.
        DownloadHelper.openOrDownload(activity, "http://www.webshell.example/files/shot[1].png?v=2", "ua", "attachment", "image/png");
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Waited for rather than asserted at once, since the request can be enqueued after the
        // call returns.
        waitFor(() -> shadowOf(manager).getRequestCount() == 1);
        // "[" and "]" become %5b and %5d, while the query "?v=2" is kept as it was.
        assertEquals("http://www.webshell.example/files/shot%5b1%5d.png?v=2",
                shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("开始下载 "));
    }

    @Test
    public void unknownTypeIsReadFromTheHeadersAndAGenericOneNamedFromTheUrl() throws Exception {
        BrowserTests.reset();
        // The server answers with the generic octet-stream type, so the type must come from
        // somewhere else.
        Backend.register("/files/archive.zip", request -> new Backend.Reply(200, "application/octet-stream", new byte[]{1}));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadHelper.openOrDownload(activity, "http://www.webshell.example/files/archive.zip", "ua", "attachment", null);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        waitFor(() -> shadowOf(manager).getRequestCount() == 1);
        // With only a generic type from the server, the enqueued type follows the ".zip" ending of
        // the URL.
        assertEquals("application/zip", shadowOf(shadowOf(manager).getRequest(0)).getMimeType());
        // The toast carries the file name taken from the last segment of the URL.
        waitFor(() -> "开始下载 archive.zip".equals(ShadowToast.getTextOfLatestToast()));
    }
}

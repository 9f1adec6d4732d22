/*
 * Starts ActWebview with a URL extra against the running Backend and exercises the WebChromeClient
 * and download listener that the activity installs on its WebView. The progress bar, the
 * file-chooser round trip and the download hand-off are each driven by calling those callbacks
 * directly and reading the activity's shadow.
 */
package com.drararia.push.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;

import com.drararia.push.PushTests;
import com.drararia.push.app.PushApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import backend.Backend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = PushApplication.class)
public class ActWebviewTest {
    /**
     * Set by the file-chooser callback passed in below, holding the URIs the activity delivers
     * back.
     */
    private Uri[] chosen;

    @Test public void opensThePageWithProgressChooserAndDownloads() throws Exception {
        Backend.start();
        // reset runs after the backend starts and before the activity is built, so no singleton
        // from an earlier test is reused.
        PushTests.reset();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ActWebview.class)
                .putExtra("webview_url", "http://www.webshell.example/promo");
        ActWebview activity = Robolectric.buildActivity(ActWebview.class, start).setup().get();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals("http://www.webshell.example/promo", web.getLastLoadedUrl());

        WebChromeClient chrome = web.getWebChromeClient();
        // At 40 the bar is visible and at 100 it is gone, so reaching 100 is what hides it.
        chrome.onProgressChanged(activity.webView, 40);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        chrome.onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        // The page's file input: the picker answers through request 4.
        chrome.onShowFileChooser(activity.webView, value -> chosen = value, null);
        ShadowActivity shadow = shadowOf(activity);
        // The picker is started for a result with request code 4; feeding a RESULT_OK answer with
        // an image URI back under that request delivers the URI to the page's callback as a
        // one-element array.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(4, pick.requestCode);
        Uri image = Uri.parse("content://media/external/images/1");
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, chosen);

        // A download link is opened outside.
        web.getDownloadListener().onDownloadStart("http://www.webshell.example/app.apk", "ua", "", "application/octet-stream", 10);
        assertEquals("http://www.webshell.example/app.apk", shadow.getNextStartedActivity().getDataString());
    }
}

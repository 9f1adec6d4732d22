/*
 * Callbacks that browser views and web clients use to reach the hosting screen. They cover page
 * state and loading progress, navigation, title updates, fullscreen and custom video views, file
 * choosers, long presses and new-window requests.
 */
package com.drararia.browser.controller;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.drararia.browser.view.BrowserView;

public interface BrowserController {

    Bitmap getDefaultVideoPoster();

    void setFullscreen(boolean enabled);

    boolean isPageLoading();

    View getVideoLoadingProgressView();

    void setNavigationBarVisible(boolean visible);

    void updateTitle();

    void reloadPage();

    void hideCustomView();

    void setBackButtonVisible(boolean visible);

    void hideMenu();

    /**
     * This chooser delivers an array of URIs, while showUploadChooser below delivers a single URI.
     */
    void showFileChooser(ValueCallback<Uri[]> callback);

    void setProgressVisible(boolean visible);

    void onLongPress();

    void onProgressChanged(int progress);

    void onCreateWindow(Message resultMsg);

    void showCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void showUploadChooser(ValueCallback<Uri> callback);

    void setCurrentWebView(WebView webView);

    /**
     * The view counterpart of setCurrentWebView, taking the wrapping BrowserView instead of the
     * raw WebView.
     */
    void setCurrentView(BrowserView view);

    void loadUrl(String url);

    void showPage(String title, String url, boolean force);

    void goBack();

    void onPageLoaded();
}

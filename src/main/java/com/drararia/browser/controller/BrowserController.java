package com.drararia.browser.controller;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.drararia.browser.view.BrowserView;

/**
 * Callbacks a BrowserView uses to reach the hosting browser UI for tabs, loading state, fullscreen
 * video, file choosers and downloads.
 */
public interface BrowserController {

    Bitmap getFavicon();

    void setFullscreen(boolean enabled);

    boolean isPageLoading();

    View getCustomView();

    void setJavascriptEnabled(boolean enabled);

    void updateTitle();

    void reloadPage();

    void refreshTabs();

    void setDesktopMode(boolean enabled);

    void hideMenu();

    void showFileChooser(ValueCallback<Uri[]> callback);

    void setProgressVisible(boolean visible);

    void stopLoading();

    void onProgressChanged(int progress);

    void onCreateWindow(Message resultMsg);

    void showCustomView(View view, WebChromeClient.CustomViewCallback callback);

    /**
     * Single-Uri variant of showFileChooser; the callback receives one Uri rather than an array.
     */
    void showUploadChooser(ValueCallback<Uri> callback);

    void setCurrentWebView(WebView webView);

    void setCurrentView(BrowserView view);

    void loadUrl(String url);

    void showDownloadDialog(String url, String title, boolean force);

    void goBack();

    void onPageLoaded();
}

package com.drararia.push.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ActWebViewChromeClient extends WebChromeClient {
    final ActWebview webview;

    ActWebViewChromeClient(ActWebview webview) {
        this.webview = webview;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Hides the bar only at completion. Any other value shows it and sets its progress.
        if (newProgress == 100) {
            if (webview.progressBar != null) {
                webview.progressBar.setVisibility(View.GONE);
            }
        } else {
            webview.progressBar.setVisibility(View.VISIBLE);
            webview.progressBar.setProgress(newProgress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {

        // Completes any pending request with null before storing the new one, so an older callback
        // is not left unanswered.
        if (webview.filePathCallback != null) {
            webview.filePathCallback.onReceiveValue(null);
        }
        webview.filePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        String mimeType = "image/*";
        intent.setType(mimeType);
        // The picked file comes back through the activity's onActivityResult under request code 4.
        webview.startActivityForResult(intent, 4);
        // Returning true tells WebView the chooser is handled and the callback will be answered.
        return true;

    }

    public void openFileChooser(ValueCallback<Uri> uploadMessage) {
        webview.uploadMessage = uploadMessage;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        String mimeType = "image/*";
        intent.setType(mimeType);

        webview.startActivityForResult(intent, 4);
    }

    public void openFileChooser(ValueCallback uploadMsgs, String acceptType) {
        webview.uploadMessage = uploadMsgs;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        String mimeType = "image/*";
        intent.setType(mimeType);

        webview.startActivityForResult(intent, 4);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        webview.uploadMessage = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        String mimeType = "image/*";
        intent.setType(mimeType);

        webview.startActivityForResult(intent, 4);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }
}

/*
 * Drives an ActWebview screen from WebView events by writing into that activity's fields.
 * Page-load progress is mirrored into the activity's progress bar. Web file-upload requests become
 * an image-picker intent started with ActWebview.FILE_CHOOSER_REQUEST. The callback the page waits
 * on is kept on the activity: filePathCallback for the array form, uploadMessage for the
 * single-Uri openFileChooser forms. The picked image has to reach the page through whichever of
 * those fields is set.
 */
package com.drararia.push.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ActWebViewChromeClient extends WebChromeClient {
    final ActWebview activity;

    ActWebViewChromeClient(ActWebview activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar is hidden. Any lower value shows the bar and sets it, so 40 shows a bar
        // at 40.
        if (newProgress == 100) {
            if (activity.progressBar != null) {
                activity.progressBar.setVisibility(View.GONE);
            }
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.progressBar.setProgress(newProgress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {

        // A callback left from an earlier chooser is answered with null before it is overwritten,
        // which ends that earlier request.
        if (activity.filePathCallback != null) {
            activity.filePathCallback.onReceiveValue(null);
        }
        activity.filePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        activity.startActivityForResult(intent, ActWebview.FILE_CHOOSER_REQUEST);
        // Returning true tells the WebView that this client handles the request and will answer
        // filePathCallback itself.
        return true;

    }

    public void openFileChooser(ValueCallback<Uri> uploadMessage) {
        activity.uploadMessage = uploadMessage;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");

        activity.startActivityForResult(intent, ActWebview.FILE_CHOOSER_REQUEST);
    }

    public void openFileChooser(ValueCallback uploadMsgs, String acceptType) {
        activity.uploadMessage = uploadMsgs;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");

        activity.startActivityForResult(intent, ActWebview.FILE_CHOOSER_REQUEST);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        activity.uploadMessage = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");

        activity.startActivityForResult(intent, ActWebview.FILE_CHOOSER_REQUEST);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }
}

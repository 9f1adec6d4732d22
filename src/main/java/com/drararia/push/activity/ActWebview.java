/*
 * Builds its screen in code: a FrameLayout holding a full-size WebView, with a 3dp horizontal
 * progress bar laid over its top, placed through addCenterView. The page named by the intent loads
 * with JavaScript and DOM storage on, and the chrome client and download listener both get this
 * activity. A pending file-chooser callback is answered in onActivityResult. Back steps through
 * the page history before leaving the activity.
 */
package com.drararia.push.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.drararia.push.util.DisplayUtils;

/**
 * The web page a push message opens (extra "webview_url"), with a progress bar, the page's file
 * chooser (answered from request 4) and downloads handed to WebviewDownloadListener.
 */
public class ActWebview extends BaseActivity {
	static final int FILE_CHOOSER_REQUEST = 4;

	WebView webView;
	ProgressBar progressBar;
	ValueCallback<Uri[]> filePathCallback;
	ValueCallback<Uri> uploadMessage;
	int pushId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout layout = new FrameLayout(this);
		webView = new WebView(this);
		layout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		layout.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(this, 3)));
		addCenterView(layout);

		// 0 when the intent carries no push id.
		pushId = getIntent().getIntExtra(KEY_PUSH_ID, 0);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new ActWebViewChromeClient(this));
		webView.setDownloadListener(new WebviewDownloadListener(this));
		webView.loadUrl(getIntent().getStringExtra("webview_url"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != FILE_CHOOSER_REQUEST) {
			return;
		}
		if (filePathCallback != null) {
			// A cancelled chooser or an empty result still answers the callback, with null.
			Uri picked = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
			filePathCallback.onReceiveValue(picked == null ? null : new Uri[]{picked});
			// Cleared so a later result for request 4 cannot answer the same callback twice.
			filePathCallback = null;
		} else if (uploadMessage != null) {
			uploadMessage.onReceiveValue(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
			uploadMessage = null;
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}

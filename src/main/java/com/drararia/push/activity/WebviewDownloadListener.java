/*
 * Lets the web view's downloads go through the system: each download start is logged as an
 * analytics event, then the URL is handed to whatever app handles ACTION_VIEW.
 */
package com.drararia.push.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.drararia.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

class WebviewDownloadListener implements DownloadListener {

	final ActWebview activity;

	WebviewDownloadListener(ActWebview activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("pushId", activity.pushId);
		// There is no package name for a web download, so an empty one is sent, and the URL fills
		// the app-name field.
		params.put("packageName", "");
		params.put("appName", url);
		Analytics.onEvent(activity, "pushDownload", params);
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}

}

/*
 * Click listener for the share prompt's buttons. Every click dismisses the browser view's dialog,
 * and only bt_ok then opens or downloads the stored URL as an attachment using the browser's user
 * agent.
 */
package com.drararia.browser.view;

import android.view.View;

import com.drararia.browser.R;
import com.drararia.browser.download.DownloadHelper;

class ShareDialogClickListener implements View.OnClickListener{
	final BrowserView browserView;
	final String url;
	
	ShareDialogClickListener(BrowserView browserView, String url){
		this.browserView=browserView;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means the cancel button needs no branch of its own.
		this.browserView.dialog.dismiss();
		if (v.getId()==R.id.bt_ok){
			DownloadHelper.openOrDownload(this.browserView.context, url,this.browserView.getUserAgent(), "attachment", null);
		}
	}
}

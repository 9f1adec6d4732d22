/*
 * Dialog button listener that, on click, sends a stored Message to its target Handler, so the
 * choice reaches whoever built the message.
 */
package com.drararia.browser.view;

import android.content.DialogInterface;
import android.os.Message;

class ConfirmMessageClickListener implements DialogInterface.OnClickListener{
	
	final BrowserView.ChromeClient chromeClient;
	final Message message;
	
	ConfirmMessageClickListener (BrowserView.ChromeClient chromeClient, Message message){
		this.chromeClient = chromeClient;
		this.message = message;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The handler set as the message's target receives it on that handler's own thread.
		this.message.sendToTarget();
	}
}

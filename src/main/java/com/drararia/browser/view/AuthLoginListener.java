/*
 * Dialog button listener that reads a user name and a password from two text fields and answers a
 * pending HTTP authentication request with them.
 */
package com.drararia.browser.view;

import android.content.DialogInterface;
import android.util.Log;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

class AuthLoginListener implements DialogInterface.OnClickListener{ 
	
	final BrowserView.ChromeClient chromeClient;
	final EditText userNameField;
	final EditText passwordField;
	final HttpAuthHandler authHandler;
	
	AuthLoginListener(BrowserView.ChromeClient chromeClient, EditText userNameField, EditText passwordField, HttpAuthHandler authHandler){
		this.chromeClient = chromeClient;
		this.userNameField = userNameField;
		this.passwordField = passwordField;
		this.authHandler = authHandler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The fields are read when the button is clicked, not when the listener is built, so the
		// last typed text is sent.
		String userName = userNameField.getText().toString();
		String password = passwordField.getText().toString();
		// Leading and trailing spaces are trimmed from the user name; the password goes as typed.
		authHandler.proceed(userName.trim(), password);		
		// Only a fixed marker is logged, and neither credential is written.
		Log.d("Browser", "Request Login");
	}
}

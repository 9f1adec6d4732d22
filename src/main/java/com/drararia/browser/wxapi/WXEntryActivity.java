/*
 * Hands the intent that started this activity to BrowserView.loginHandler when one is set, then
 * finishes at once. With no handler the intent is dropped and nothing is shown.
 */
package com.drararia.browser.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.drararia.browser.view.BrowserView;

/**
 * WeChat answers the app by starting this activity with its answer intent, which goes to the
 * login in progress.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (BrowserView.loginHandler != null) {
            BrowserView.loginHandler.handleIntent(getIntent());
        }
        finish();
    }
}

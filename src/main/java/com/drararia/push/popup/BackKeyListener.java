/*
 * Key listener for a popup's content view: the back key closes the popup, and the event is never
 * consumed.
 */
package com.drararia.push.popup;

import android.view.KeyEvent;
import android.view.View;

/**
 * 返回键监听器
 * 
 */
class BackKeyListener implements View.OnKeyListener {
	final BasePopup popup;

	BackKeyListener(BasePopup popup) {
		this.popup = popup;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && popup.popupWindow != null) {
			popup.dismiss();
		}
		return false;
	}
}

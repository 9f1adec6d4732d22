/*
 * Relays a PopupWindow's dismiss event to the owning popup's onPopupDismissed hook.
 */
package com.drararia.push.popup;

import android.widget.PopupWindow;

/**
 * 弹出窗口隐藏消失事件的监听器
 * 
 */
class DismissListener implements PopupWindow.OnDismissListener {
	final BasePopup popup;

	DismissListener(BasePopup popup) {
		this.popup = popup;
	}

	@Override
	public void onDismiss() {
		popup.onPopupDismissed();
	}
}

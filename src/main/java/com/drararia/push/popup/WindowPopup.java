/*
 * Popup shown as a window added directly to the WindowManager instead of inside an activity. The
 * constructor prepares full-screen, translucent, centred layout params of the system-alert type.
 * show adds contentView and hide removes it. The view's tag records the state: 1 while the view is
 * added, 0 after hide.
 */
package com.drararia.push.popup;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 窗口显示对象
 * 
 */
public abstract class WindowPopup {

	protected Context context;
	protected View contentView;
	/**
	 * Static, so every instance shares the manager obtained from the first context passed in.
	 */
	protected static WindowManager windowManager;
	protected WindowManager.LayoutParams layoutParams;
	private int animStyle = android.R.style.Widget_PopupWindow;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            系统上下文对象
	 */
	public WindowPopup(Context context) {
		this.context = context;
		if (windowManager == null)
			windowManager = (WindowManager) context.getSystemService("window");

		layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
	}

	// 子类创建界面所需的View
	public abstract View createView();

	/**
	 * 显示窗口对象
	 */
	public void show() {
		try {
			// With no tag set, unboxing null throws and the empty catch swallows it. A tag of 1
			// means the view is still added, so it is removed first to avoid adding it twice.
			int tag = (Integer) contentView.getTag();
			if (tag == 1)
				this.hide();
		} catch (Exception e) {
		}
		contentView.setTag(1);
		windowManager.addView(contentView, layoutParams);
	}

	/**
	 * 设置内容界面的布局文件，必须要调用才能显示弹出菜单
	 * 
	 * @param layoutId
	 *            布局文件ID
	 */
	public void setContentLayout(int layoutId) {
		contentView = View.inflate(context, layoutId, null);
	}

	/**
	 * 在子类直接调用已经在创建界面时成功初始化的控件
	 * 
	 * @param id
	 *            控件ID
	 * @return {@code View}的实例对象
	 */
	public View findView(int id) {
		return contentView.findViewById(id);
	}

	/**
	 * 判定当前对象是否显示
	 * 
	 * @return {@code true}表示显示，否则表示隐藏消失
	 */
	public boolean isShowing() {
		Object tag = contentView.getTag();
		return (tag instanceof Integer && (Integer) tag == 1) ? true : false;
	}

	/**
	 * 隐藏对象
	 */
	public void hide() {
		if (contentView != null && windowManager != null) {
			contentView.setTag(0);
			windowManager.removeView(contentView);
		}
	}

	/**
	 * 设置弹出窗口的动画样式ID
	 * 
	 * @param animStyle
	 *            系统动画效果的ID值
	 */
	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
		// Applies only to windows added after this call, since show passes these params when
		// adding.
		layoutParams.windowAnimations = animStyle;
	}
}

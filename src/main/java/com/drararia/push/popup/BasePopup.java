/*
 * Base for activity-bound popups. A subclass supplies the content view through setContentLayout.
 * The first call to show builds one PopupWindow around that view, and later calls reuse it. The
 * window fills the screen width, takes the height of the activity's content area and is anchored
 * to the bottom of the decor view. Back-key and dismiss listeners are attached once, when the
 * window is created, and the dismiss listener forwards every dismissal to onPopupDismissed.
 */
package com.drararia.push.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.drararia.push.R;

import java.lang.reflect.Field;

/**
 * 抽象弹出菜单显示基类的实现
 * 
 */
public abstract class BasePopup {
	protected Activity activity;
	protected View contentView;
	protected PopupWindow popupWindow;
	/**
	 * Set by show and cleared only by dismiss. isPopupShown reports this flag, while isShowing
	 * asks the window itself.
	 */
	private boolean shown = false;
	/**
	 * Read only when the window is first built, so setAnimStyle must be called before the first
	 * show.
	 */
	private int animStyle = R.style.popwin_anim_style;

	public BasePopup(Activity activity) {
		this.activity = activity;
	}

	// 子类创建界面所需的View
	public abstract View createView();

	// 弹出菜单被隐藏消失的时候所调用的方法，此方法在子类中可以重写
	public void onPopupDismissed() {

	}

	public void show() {
		final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
		// Its height becomes the popup height and is read again on every show, so the popup
		// follows the current size of the content area.
		final FrameLayout view = (FrameLayout) root.findViewById(android.R.id.content);

		// 状态栏的高度换算成像素
		if (popupWindow == null) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int statusBarHeightId = Integer.parseInt(field.get(obj).toString());
				int statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// contentView must already be set here. It is captured once, so replacing it after the
			// first show does not change this window.
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, view.getHeight());
			popupWindow.setOutsideTouchable(true);
			// The window is focusable so it receives key events, which lets the back key reach the
			// content view's listener.
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(animStyle);

			// 点击返回键弹出窗口隐藏消失
			contentView.setFocusable(true);
			contentView.setFocusableInTouchMode(true);
			contentView.setOnKeyListener(new BackKeyListener(this));

			// 设置弹出窗口被隐藏消失事件的监听器
			popupWindow.setOnDismissListener(new DismissListener(this));
		} else {
			popupWindow.setHeight(view.getHeight());
		}
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		shown = true;
	}

	// 设置内容界面的布局文件，必须要调用才能显示弹出菜单
	public void setContentLayout(int layoutId) {
		contentView = View.inflate(activity, layoutId, null);
	}

	/**
	 * 在子类直接调用已经在创建界面时成功初始化的控件
	 * 
	 * @param id
	 *            控件ID
	 * @return 需要获取的控件
	 */
	public View findView(int id) {
		return contentView.findViewById(id);
	}

	/**
	 * 设置是否全屏显示，此方法可以在子类中调用进行动态设置
	 * 
	 * @param fullscreen
	 *            {@code true}表示采用全屏方式，否则就不用
	 */
	public void setFullScreen(boolean fullscreen) {
		if (fullscreen) {
			WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
			// Only the fullscreen bit is changed; all other window flags keep their values.
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			activity.getWindow().setAttributes(attrs);
		} else {
			WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().setAttributes(attrs);
		}
	}

	/**
	 * 判断弹出窗口是否显示
	 * 
	 * @return {@code true}表示弹出窗口已经显示，否则就是没有显示
	 */
	public boolean isShowing() {
		return (popupWindow != null) ? popupWindow.isShowing() : false;
	}

	/**
	 * 隐藏消失弹出窗口，调用此方法完成后将引发{@link #onPopupDismissed()}触发
	 */
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			shown = false;
		}
	}

	/**
	 * 设置弹出窗口的动画效果，必须在初始化前调用
	 * 
	 * @param animStyle
	 *            系统动画效果的ID值
	 */
	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	/**
	 * 弹出窗口是否已经显示
	 * 
	 * @return {@code true}表示弹出窗口已经显示，否则就是没有显示
	 */
	public boolean isPopupShown() {
		return shown;
	}
}

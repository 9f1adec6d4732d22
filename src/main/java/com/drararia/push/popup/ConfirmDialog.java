/*
 * Confirm dialog built on BasePopup. The constructor inflates a fixed layout, binds its title,
 * message and two buttons, and fills in the texts it is given. Either button closes the dialog and
 * then calls the matching ConfirmListener method, if a listener is set.
 */
package com.drararia.push.popup;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drararia.push.R;

/**
 * 确认对话框
 * 
 */
public class ConfirmDialog extends BasePopup implements View.OnClickListener {

	private TextView titleView;
	private TextView messageView;
	private Button cancelButton;
	private Button confirmButton;
	private ConfirmListener listener;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            当前对象上下文
	 * @param title
	 *            对话框标题
	 * @param message
	 *            显示的消息
	 * @param isShowCancel
	 *            是否显示取消按钮
	 */
	public ConfirmDialog(Activity activity, String title, String message, boolean isShowCancel) {
		super(activity);
		setAnimStyle(R.style.dialog_anim_style);
		// The layout must be inflated before createView, which looks up the child views inside it.
		setContentLayout(R.layout.dialog_base_layout);
		createView();
		// A null or empty title or message leaves the layout's own text in place.
		if (title != null && !title.equals(""))
			titleView.setText(title);
		if (message != null && !message.equals(""))
			messageView.setText(message);
		if (!isShowCancel)
			cancelButton.setVisibility(View.GONE);
	}

	@Override
	public View createView() {
		titleView = (TextView) findView(R.id.tv_title);
		messageView = (TextView) findView(R.id.tv_content);
		confirmButton = (Button) findView(R.id.btn_sure);
		cancelButton = (Button) findView(R.id.btn_cancel);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// Returns the view inflated by the constructor; this method does not inflate anything
		// itself.
		return contentView;
	}

	public Button getCancelButton() {
		return cancelButton;
	}

	public Button getConfirmButton() {
		return confirmButton;
	}

	/**
	 * 设置监听器
	 * 
	 * @param listener
	 *            监听器
	 */
	public void setListener(ConfirmListener listener) {
		this.listener = listener;
	}

	public TextView getTitleView() {
		return titleView;
	}

	public TextView getMessageView() {
		return messageView;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Clicks from any other view are ignored. The listener is optional, so with none set the
		// button only closes the dialog.
		if (viewId == R.id.btn_cancel) {
			dismiss();
			if (listener != null) {
				listener.onCancel();
			}
		} else if (viewId == R.id.btn_sure) {
			dismiss();
			if (listener != null) {
				listener.onConfirm();
			}
		}
	}

	public interface ConfirmListener {
		void onCancel();

		void onConfirm();
	}
}

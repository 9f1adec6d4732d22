/*
 * Builds two kinds of dialog from layout resources and returns them without showing them. One is a
 * loading dialog with an animated image and a message. The other is a prompt with a message and up
 * to two text buttons that share one click listener. Neither can be closed with the back key, so
 * the caller must call show and later dismiss the dialog in its own code.
 */
package com.drararia.browser.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drararia.browser.R;

public class DialogFactory {

	/***
	 *创建加载中的dialog（不会自动显示）
	 * @param message 提示文字
	 * @return 加载中的dialog
	 */
	public static Dialog showLoadingDialog(Context context, String message){
		// The layout is inflated with no parent, so its root layout params are dropped, and
		// setContentView below supplies fill-parent params instead.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		// Only the dialog_view container becomes the content, not the inflated root, so the image
		// and text looked up through v must sit inside it to be seen.
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		// loading_dialog中的ImageView
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(message);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;

	}
	
	/**
	 * The one clickListener gets clicks from both buttons, so it must tell them apart by view id,
	 * bt_cancel or bt_ok.
	 */
	public static Dialog showCustomDialog(Context context, String message, String negetiveText, String positiveText, View.OnClickListener clickListener){
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.custom_dialog, null);// 得到加载view
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字

		tipTextView.setText(message);// 设置加载信息

		Dialog dialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		
		TextView negetive = (TextView) v.findViewById(R.id.bt_cancel);
		// A null or empty negetiveText hides the cancel button and leaves a one-button prompt.
		if(!TextUtils.isEmpty(negetiveText)){
			negetive.setText(negetiveText);
			
		} else {
			negetive.setVisibility(View.GONE);
		}
		negetive.setOnClickListener(clickListener);
		
		TextView positive = (TextView) v.findViewById(R.id.bt_ok);
		// The positive label is parsed as HTML, so markup such as bold tags is rendered rather
		// than shown as text.
		positive.setText(Html.fromHtml(positiveText));
		positive.setOnClickListener(clickListener);

		dialog.setCancelable(false);// 不可以用“返回键”取消
		dialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return dialog;

	}

}

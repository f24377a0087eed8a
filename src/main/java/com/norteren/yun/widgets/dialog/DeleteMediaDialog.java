/*
 * Delete confirmation dialog that reuses DefaultDialog's button click handling with its own
 * layout, plus an optional check box whose state the caller reads back after a click.
 */
package com.norteren.yun.widgets.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norteren.yun.R;

public class DeleteMediaDialog extends DefaultDialog {
	CheckBox checkBox;
	boolean showCheck;

	public DeleteMediaDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The parent onCreate is not called, so the title, message, colors and texts stored by
		// DefaultDialog setters are not applied here; only the two buttons get the default click
		// handling.
		setContentView(R.layout.dialog_delete_media);
		mDialogBtnCancelMsgTv = (TextView) findViewById(R.id.dialog_btn_cancel_msg);
		mDialogBtnSureMsgTv = (TextView) findViewById(R.id.dialog_btn_sure_msg);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		Drawable drawable = getContext().getResources().getDrawable(
				R.drawable.selector_read_auto_buy_cb);
		// setCompoundDrawables draws nothing without bounds, so the selector is sized to 50 by 50
		// pixels.
		drawable.setBounds(0, 0, 50, 50);
		checkBox.setCompoundDrawables(drawable, null, null, null);
		checkBox.setVisibility(showCheck ? View.VISIBLE : View.GONE);
		setNormalListener();
	}

	/**
	 * 是否显示勾选框
	 * 
	 * @param show
	 */
	public void showCheckBox(boolean show) {
		showCheck = show;
		// Before onCreate the flag is only stored and applied when the check box is looked up.
		if (checkBox != null) {
			checkBox.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 获取是否勾选
	 * 
	 * @return
	 */
	public boolean getCheckStatus() {
		if (checkBox != null) {
			return checkBox.isChecked();
		}
		return false;
	}
}

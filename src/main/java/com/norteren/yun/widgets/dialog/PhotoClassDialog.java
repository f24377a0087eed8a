/*
 * Bottom sheet dialog with three rows (all, cloud, local) whose check boxes behave as a single
 * choice, reporting the chosen row's index to an OnItemClick callback. The constructor styles the
 * window, inflates the layout and wires the rows right away, so the dialog is usable directly
 * after construction.
 */
package com.norteren.yun.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norteren.yun.R;

public class PhotoClassDialog extends Dialog {
	private int textColor;
	private LinearLayout llItemsContent;
	OnItemClick onItemClick;
	private TextView tvTitle;

	public PhotoClassDialog(Context context) {
		super(context);
		// Removing the default window background, adding bottom gravity and setting the full width
		// below make the dialog sit against the bottom edge.
		this.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		this.getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		this.getWindow().setWindowAnimations(R.style.anim_bottom_popwindow); // 添加动画

		this.setContentView(R.layout.dialog_photo_class);

		// The width is the full display width in pixels, for example 1080 on a screen 1080 px
		// wide.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes(); // 获取对话框当前的参值
		lp.width = dm.widthPixels; // 宽度
		this.getWindow().setAttributes(lp);

		initView();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		llItemsContent = (LinearLayout) findViewById(R.id.ll_items_content);
		textColor = this.getContext().getResources()
				.getColor(R.color.dark3);

		LinearLayout llRoot = (LinearLayout) findViewById(R.id.ll_root);
		// Each row click checks its own box and clears the other two, so exactly one box is
		// checked after any click.
		final CheckBox checkboxAll = (CheckBox) findViewById(R.id.checkbox_all);
		final CheckBox checkboxCloud = (CheckBox) findViewById(R.id.checkbox_cloud);
		final CheckBox checkboxLocal = (CheckBox) findViewById(R.id.checkbox_local);
		findViewById(R.id.rl_all).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						checkboxAll.setChecked(true);
						checkboxCloud.setChecked(false);
						checkboxLocal.setChecked(false);
						if (onItemClick != null) {
							// Indexes are 0 for all, 1 for cloud and 2 for local. The callback
							// gets the row view rather than the check box, and it is skipped when
							// none is set.
							onItemClick.ItemClick(view, 0);
						}
					}
				});
		findViewById(R.id.rl_cloud).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						checkboxAll.setChecked(false);
						checkboxCloud.setChecked(true);
						checkboxLocal.setChecked(false);
						if (onItemClick != null) {
							onItemClick.ItemClick(view, 1);
						}
					}
				});
		findViewById(R.id.rl_local).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						checkboxAll.setChecked(false);
						checkboxCloud.setChecked(false);
						checkboxLocal.setChecked(true);
						if (onItemClick != null) {
							onItemClick.ItemClick(view, 2);
						}
					}
				});
	}

	public void setOnItemClick(OnItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}

	/**
	 * Receives the tapped row and its index, 0 to 2.
	 */
	public interface OnItemClick {
		public void ItemClick(View view, int index);
	}
}

/*
 * Shows a dialog with a text field, a sure button, a cancel button and a second action view,
 * tv_wx. It is configured through setters before the first show, and the field is read back with
 * getTellPhone. The setters only store values; onCreate copies them into the inflated views and
 * sizes the window to 80% of the screen width. Each click runs its stored listener and reports an
 * event through UmengManager. The cancel and tv_wx actions then dismiss the dialog, while the sure
 * action leaves it open, so closing it is up to that listener.
 */
package com.norteren.yun.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norteren.yun.R;
import com.norteren.yun.push.UmengManager;

public class InputDialog extends Dialog {
	private View.OnClickListener mDialogCancelBtnListener;
	private View.OnClickListener mDialogSureBtnListener;
	/**
	 * Listener for tv_wx; when it is null, tapping tv_wx only dismisses the dialog.
	 */
	private View.OnClickListener mDialogInviteBtnListener;
	private String mDialogTitleContent;
	private String mDialogCancleContent;
	private String mDialogSureContent;

	private TextView mDialogBtnSureMsgTv;
	private TextView mDialogBtnCancelMsgTv;
	private int cancelColor;
	private int sureColor;
	private int dialogBg;
	private int sureBg;

	private boolean isSingleButton;
	private LinearLayout ll_dialog;
	private TextView mDialogTitleTv;
	private TextView tv_wx;
	private Context mContext;
	private String strDes = "";
	private EditText edit_des;
	private int titleGravity;

	/**
	 * Call this only after the dialog has been shown, because edit_des is looked up in onCreate.
	 */
	public String getTellPhone() {
		return edit_des.getText().toString();
	}

	public InputDialog(Context context) {
		super(context, R.style.ChooseDialog);
		mContext = context;
	}

	public void setTitleGravity(int titleGravity) {
		this.titleGravity = titleGravity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_dialog_view);
		ll_dialog = (LinearLayout) findViewById(R.id.ll_dialog);
		mDialogTitleTv = (TextView) findViewById(R.id.dialog_title_msg);
		mDialogBtnCancelMsgTv = (TextView) findViewById(R.id.dialog_btn_cancel_msg);
		mDialogBtnSureMsgTv = (TextView) findViewById(R.id.dialog_btn_sure_msg);
		edit_des = (EditText) findViewById(R.id.edit_des);
		tv_wx = (TextView) findViewById(R.id.tv_wx);

		// 设置dialog宽度为屏幕宽度80%
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// On a screen 1080 px wide, for example, the window becomes 864 px wide; dimAmount 0.5
		// darkens the background by half.
		double width = mContext.getResources().getDisplayMetrics().widthPixels;
		params.width = (int) (width * 0.8);
		params.dimAmount = 0.5f;
		getWindow().setAttributes(params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// The title text comes from setMessage; a null or empty value hides the title view.
		if (mDialogTitleTv != null) {
			if (mDialogTitleContent == null
					|| mDialogTitleContent.length() == 0) {
				mDialogTitleTv.setVisibility(View.GONE);
			} else {
				mDialogTitleTv.setVisibility(View.VISIBLE);
				mDialogTitleTv.setText(mDialogTitleContent);
			}
			if (titleGravity != 0) {
				mDialogTitleTv.setGravity(titleGravity);
			}
		}
		// Colors are stored already resolved, so 0 means unset and a color that resolves to 0 is
		// not applied.
		if (cancelColor != 0) {
			mDialogBtnCancelMsgTv.setTextColor(cancelColor);
		}
		if (sureColor != 0) {
			mDialogBtnSureMsgTv.setTextColor(sureColor);
		}
		if (sureBg != 0) {
			mDialogBtnSureMsgTv.setBackgroundResource(sureBg);
		}
		if (mDialogCancleContent != null && mDialogCancleContent.length() != 0) {
			mDialogBtnCancelMsgTv.setText(mDialogCancleContent);
		}
		if (mDialogSureContent != null && mDialogSureContent.length() != 0) {
			mDialogBtnSureMsgTv.setText(mDialogSureContent);
		}
		if (mDialogBtnCancelMsgTv != null && mDialogBtnSureMsgTv != null) {
			mDialogBtnCancelMsgTv
					.setVisibility(isSingleButton ? View.GONE : View.VISIBLE);
		}
		setNormalListener();
	}

	private void setNormalListener() {
		// With no listener this button just dismisses. With a listener, the listener runs and the
		// event is logged, but the dialog stays open.
		mDialogBtnSureMsgTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialogSureBtnListener == null) {
					dismiss();
				} else {
					mDialogSureBtnListener.onClick(v);
					UmengManager.onEvent(mContext, "jk_00016",
							"邀请亲友-添加");
				}
			}
		});

		// The cancel listener runs before the dismiss. The event is sent after the dismiss, and
		// only when a listener was set.
		mDialogBtnCancelMsgTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialogCancelBtnListener == null) {
					dismiss();
				} else {
					mDialogCancelBtnListener.onClick(v);
					dismiss();
					UmengManager.onEvent(mContext, "jk_00017",
							"邀请亲友-取消");
				}
			}
		});
		// Same order for tv_wx, except that the event is logged between the listener and the
		// dismiss; no event is sent when there is no listener.
		tv_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialogInviteBtnListener == null) {
					dismiss();
				} else {
					mDialogInviteBtnListener.onClick(v);
					UmengManager.onEvent(mContext, "jk_00015",
							"邀请亲友-微信邀请");
					dismiss();
				}
			}
		});
	}

	/**
	 * Hides only the cancel button; tv_wx stays visible.
	 */
	public void setSingleButton(boolean isSingle) {
		isSingleButton = isSingle;
	}

	public void setDialogCancleTvColor(int colorId) {
		cancelColor = mContext.getResources().getColor(colorId);
	}

	public void setDialogSureColor(int colorId) {
		sureColor = mContext.getResources().getColor(colorId);
	}

	public void setDialogCancleBtn(int textId,
			View.OnClickListener onClickListener) {
		mDialogCancelBtnListener = onClickListener;
		mDialogCancleContent = mContext.getResources().getText(textId).toString();
	}

	public void setDialogCancleBtn(String name,
			View.OnClickListener onClickListener) {
		mDialogCancelBtnListener = onClickListener;
		mDialogCancleContent = name;
	}

	public void setDialogSureBtn(int textId,
			View.OnClickListener onClickListener) {
		mDialogSureBtnListener = onClickListener;
		mDialogSureContent = mContext.getResources().getText(textId).toString();
	}

	public void setDialogSureBtn(String name,
			View.OnClickListener onClickListener) {
		mDialogSureBtnListener = onClickListener;
		mDialogSureContent = name;
	}

	public void setDialogInviteBtn(View.OnClickListener onClickListener) {
		mDialogInviteBtnListener = onClickListener;
	}

	public void setDialogSureBg(int resId) {
		sureBg = resId;
	}

	/**
	 * Sets the title text, not a body message, and takes effect only if called before the first
	 * show.
	 */
	public void setMessage(String message) {
		mDialogTitleContent = message;
	}

	public void setMessage(int textId) {
		mDialogTitleContent = mContext.getResources().getText(textId).toString();
	}

}

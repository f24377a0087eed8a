/*
 * Builds a dimmed two-button confirm dialog whose content is set through setters before it is
 * shown. The setters only store values in fields, resolving resource ids through the constructor's
 * context, and onCreate copies them into the views of the inflated layout. setTitle and setMessage
 * also write straight to their views once those views exist. Both buttons end up dismissing the
 * dialog after running any listener given with their text. Subclasses can reuse the protected
 * button views, listeners and setNormalListener with a layout of their own.
 */
package com.norteren.yun.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norteren.yun.R;

/**
 * 默认的弹框
 * 
 */
public class DefaultDialog extends Dialog {
	/**
	 * Optional callbacks that run before the dismiss wired in setNormalListener; null means the
	 * button only dismisses.
	 */
	protected View.OnClickListener mDialogCancelBtnListener;
	protected View.OnClickListener mDialogSureBtnListener;
	private String mDialogTitleContent;
	private String mDialogCancelContent;
	private String mDialogSureContent;

	protected TextView mDialogBtnSureMsgTv;
	protected TextView mDialogBtnCancelMsgTv;
	/**
	 * Resolved color values, not resource ids; 0 means keep the color from the layout.
	 */
	private int cancelColor;
	private int sureColor;
	private int dialogBg;
	private int sureBg;

	/**
	 * When true the cancel button is GONE, leaving only the sure button.
	 */
	private boolean isSingleButton;
	private RelativeLayout ll_dialog;
	private TextView tv_des;
	private TextView mDialogTitleTv;
	private Context mContext;
	/**
	 * Starts empty so the description view stays hidden unless setMessage supplies text before
	 * onCreate.
	 */
	private String strDes = "";
	private int bgCoverRes;
	private FrameLayout customContainer;
	private View customView;
	private ImageView bgCover;
	private int titleGravity;

	public DefaultDialog(Context context) {
		super(context, R.style.ChooseDialog);
		mContext = context;
	}

	public void setTitleGravity(int titleGravity) {
		this.titleGravity = titleGravity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_dialog_view);
		customContainer = (FrameLayout) findViewById(R.id.custom_view);
		bgCover = (ImageView) findViewById(R.id.bg_cover);
		ll_dialog = (RelativeLayout) findViewById(R.id.ll_dialog);
		mDialogTitleTv = (TextView) findViewById(R.id.dialog_title_msg);
		mDialogBtnCancelMsgTv = (TextView) findViewById(R.id.dialog_btn_cancel_msg);
		mDialogBtnSureMsgTv = (TextView) findViewById(R.id.dialog_btn_sure_msg);
		tv_des = (TextView) findViewById(R.id.tv_des);

		// Darkens the screen behind the dialog to 70%; FLAG_DIM_BEHIND is what makes dimAmount
		// take effect.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.dimAmount = 0.7f;
		getWindow().setAttributes(params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		if (bgCoverRes != 0) {
			bgCover.setImageResource(bgCoverRes);
		}
		if (customView != null) {
			customContainer.addView(customView);
		}
		// A null or empty title hides the title view instead of leaving a blank line. A later
		// setTitle changes only the text, so a title hidden here stays hidden.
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
		// Zero stands for "not set" for both colors and the background, so a color that resolves
		// to 0 (fully transparent) is never applied.
		if (cancelColor != 0) {
			mDialogBtnCancelMsgTv.setTextColor(cancelColor);
		}
		if (sureColor != 0) {
			mDialogBtnSureMsgTv.setTextColor(sureColor);
		}
		if (sureBg != 0) {
			mDialogBtnSureMsgTv.setBackgroundResource(sureBg);
		}
		// Empty or null text keeps the label defined in the layout.
		if (mDialogCancelContent != null && mDialogCancelContent.length() != 0) {
			mDialogBtnCancelMsgTv.setText(mDialogCancelContent);
		}
		if (mDialogSureContent != null && mDialogSureContent.length() != 0) {
			mDialogBtnSureMsgTv.setText(mDialogSureContent);
		}
		if (tv_des != null && strDes.length() != 0) {
			tv_des.setVisibility(View.VISIBLE);
			tv_des.setText(strDes);
		} else {
			tv_des.setVisibility(View.GONE);
		}
		if (mDialogBtnCancelMsgTv != null && mDialogBtnSureMsgTv != null) {
			mDialogBtnCancelMsgTv
					.setVisibility(isSingleButton ? View.GONE : View.VISIBLE);
		}
		setNormalListener();
	}

	/**
	 * Must run after the button views have been looked up. Each button calls its listener, if any,
	 * and then dismisses, so a listener cannot keep the dialog open.
	 */
	protected void setNormalListener() {
		mDialogBtnSureMsgTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialogSureBtnListener == null) {
					dismiss();
				} else {
					mDialogSureBtnListener.onClick(v);
					dismiss();
				}
			}
		});

		mDialogBtnCancelMsgTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialogCancelBtnListener == null) {
					dismiss();
				} else {
					mDialogCancelBtnListener.onClick(v);
					dismiss();
				}
			}
		});
	}

	public void setBgCover(int bgRes) {
		this.bgCoverRes = bgRes;
	}

	public void setSingleButton(boolean isSingle) {
		isSingleButton = isSingle;
	}

	public void setDialogCancelTvColor(int colorId) {
		cancelColor = mContext.getResources().getColor(colorId);
	}

	public void setDialogSureColor(int colorId) {
		sureColor = mContext.getResources().getColor(colorId);
	}

	public void setDialogCancelBtn(int textId,
			View.OnClickListener onClickListener) {
		mDialogCancelBtnListener = onClickListener;
		// The text is resolved now but reaches the view only in onCreate, so calling this after
		// the first show changes nothing visible.
		mDialogCancelContent = mContext.getResources().getText(textId).toString();
	}

	/**
	 * 左侧按钮
	 * 
	 * @param name
	 * @param onClickListener
	 */
	public void setDialogCancelBtn(String name,
			View.OnClickListener onClickListener) {
		mDialogCancelBtnListener = onClickListener;
		mDialogCancelContent = name;
	}

	public void setDialogSureBtn(int textId,
			View.OnClickListener onClickListener) {
		mDialogSureBtnListener = onClickListener;
		mDialogSureContent = mContext.getResources().getText(textId).toString();
	}

	/**
	 * 右侧按钮
	 * 
	 * @param name
	 * @param onClickListener
	 */
	public void setDialogSureBtn(String name,
			View.OnClickListener onClickListener) {
		mDialogSureBtnListener = onClickListener;
		mDialogSureContent = name;
	}

	public void setDialogSureBg(int resId) {
		sureBg = resId;
	}

	@Override
	public void setTitle(int textId) {
		mDialogTitleContent = mContext.getResources().getText(textId).toString();
		if (mDialogTitleTv != null) {
			mDialogTitleTv.setText(mDialogTitleContent);
		}
	}

	/**
	 * 详情
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		strDes = message;
		if (tv_des != null) {
			tv_des.setText(message);
		}
	}

	/**
	 * 设置标题文字
	 * 
	 * @param content
	 *            文字内容
	 */
	public void setTitle(String content) {
		mDialogTitleContent = content;
		if (mDialogTitleTv != null) {
			mDialogTitleTv.setText(mDialogTitleContent);
		}
	}

	/**
	 * The view is added to the custom container in onCreate; like any addView, this fails if the
	 * view already has a parent.
	 */
	public void setCustomContainer(View view) {
		customView = view;
	}

}

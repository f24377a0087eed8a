/*
 * Builds the app's dialogs: an invite dialog and confirm dialogs with a cancel button. The invite
 * dialog checks the typed phone number before handing it to the album presenter. Its listeners
 * capture context, presenter and albumId, so every tap acts on the album it was opened for.
 */
package com.norteren.yun.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.R;
import com.norteren.yun.mvp.shareAlbumDetail.IShareAlbumDetailPresenter;
import com.norteren.yun.widgets.dialog.InputDialog;

public class DialogUtil {
    /**
     * Returns the dialog already shown, so the caller can keep it and dismiss it later.
     */
    public static InputDialog showInviteDialog(Context context, IShareAlbumDetailPresenter shareAlbumDetailPresenter, String albumId) {
        InputDialog inputDialog = new InputDialog(context);
        inputDialog.setMessage("邀请亲友");
        inputDialog.setCanceledOnTouchOutside(true);
        inputDialog.setDialogSureBtn("添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editString = inputDialog.getTellPhone();
                // Null or empty input shows a toast and returns with the dialog still open. Input
                // that fails Validation.telCheck gets a different toast. Only a number that passes
                // both checks reaches addMember.
                if (editString == null || editString.equals("")) {
                    ToastUtils.show(context, "请输入手机号");
                    return;
                } else if (!Validation.telCheck(editString)) {
                    ToastUtils.show(context, context.getString(R.string.please_write_right_phone_num));
                    return;
                }

                shareAlbumDetailPresenter.addMember(albumId, editString);
                // Dismisses right after addMember is called, without waiting for that request to
                // finish.
                inputDialog.dismiss();
            }
        });
        inputDialog.setDialogInviteBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invite button only asks the presenter for a token and leaves the dialog
                // open.
                shareAlbumDetailPresenter.getInviteToken(albumId);
            }
        });
        inputDialog.show();
        return inputDialog;
    }

    public static AlertDialog alertConfirmPrompt(Context context, String msg, DialogInterface.OnClickListener positiveListener) {
        // Shares alertConfirm's layout and differs from alertConfirmWarn only in the title text.
        return alertConfirm(context, "提示！", msg, positiveListener);
    }

    public static AlertDialog alertConfirmWarn(Context context, String msg, DialogInterface.OnClickListener positiveListener) {
        return alertConfirm(context, "警告！", msg, positiveListener);
    }

    /**
     * AlertDialog buttons dismiss the dialog by default, so the empty negative listener simply
     * closes it. show() is called before returning, so the returned dialog is already visible.
     */
    public static AlertDialog alertConfirm(Context context, String title, String msg, DialogInterface.OnClickListener positiveListener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton("确定", positiveListener).show();
    }
}

/*
 * Asks for consent to the user agreement and the privacy policy, and passes each tap to a
 * listener. The dialog is not cancelable, so it closes only through its own sure or cancel
 * buttons. The two link buttons keep it open so the user can read a document and come back.
 */
package com.norteren.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norteren.lib.R;

/**
 * First-start consent to the user agreement and the privacy policy.
 */
public class PrivacyDialog extends Dialog implements View.OnClickListener {

    public interface OnPrivacyDialogClickListener {
        void onClickSure();

        void onClickCancel();

        void onClickUserAgree();

        void onClickPrivacy();
    }

    private OnPrivacyDialogClickListener listener;

    public PrivacyDialog(Context context) {
        super(context, R.style.ChooseDialog);
        // This blocks the back key and taps outside the dialog, so the user has to answer through
        // one of its buttons.
        setCancelable(false);
    }

    public void setOnPrivacyDialogClickListener(OnPrivacyDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        findViewById(R.id.tv_privacy_sure).setOnClickListener(this);
        findViewById(R.id.tv_privacy_cancel).setOnClickListener(this);
        findViewById(R.id.tv_privacy_user_agree).setOnClickListener(this);
        findViewById(R.id.tv_privacy_policy).setOnClickListener(this);
    }

    /**
     * Any view other than the two links counts as sure or cancel, and only sure calls onClickSure.
     * The dialog closes in those cases even when no listener is set.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_privacy_user_agree) {
            if (listener != null) listener.onClickUserAgree();
        } else if (id == R.id.tv_privacy_policy) {
            if (listener != null) listener.onClickPrivacy();
        } else {
            if (listener != null) {
                if (id == R.id.tv_privacy_sure) listener.onClickSure();
                else listener.onClickCancel();
            }
            dismiss();
        }
    }
}

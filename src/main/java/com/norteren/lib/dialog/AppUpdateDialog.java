/*
 * Shows an update offer with a title and notes, plus update and cancel buttons. The caller builds
 * it with the texts, may set a listener, then shows it. The update button calls the listener
 * before it dismisses the dialog, and cancel only dismisses it.
 */
package com.norteren.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.norteren.lib.R;

/**
 * Offers a new app version: its title, its notes and an update button.
 */
public class AppUpdateDialog extends Dialog {

    public interface OnButtonClickListener {
        void onButtonClick();
    }

    private final String title;
    private final String comment;
    /**
     * Optional; when it is null, the update button only closes the dialog.
     */
    private OnButtonClickListener listener;

    public AppUpdateDialog(Context context, String title, String comment) {
        super(context, R.style.ChooseDialog);
        this.title = title;
        this.comment = comment;
    }

    public void setListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up only after setContentView, so the texts given to the constructor
        // are applied here and not in the constructor.
        setContentView(R.layout.dialog_app_update);
        ((TextView) findViewById(R.id.tv_update_title)).setText(title);
        ((TextView) findViewById(R.id.tv_update_comment)).setText(comment);
        findViewById(R.id.tv_update_btn).setOnClickListener(v -> {
            if (listener != null) listener.onButtonClick();
            dismiss();
        });
        findViewById(R.id.tv_update_cancel).setOnClickListener(v -> dismiss());
    }
}

/*
 * Shows a dialog with a transparent background, one text field and two buttons. Confirm passes the
 * typed text to the listener given at construction and closes the dialog, while cancel only closes
 * it.
 */
package com.norteren.yun.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norteren.yun.R;

public class AddAlbumTitleDialog extends Dialog {
    EditText edit_des;
    OnCommitListener onCommitListener;

    public AddAlbumTitleDialog(Context context,OnCommitListener onCommitListener) {
        super(context);
        this.onCommitListener = onCommitListener;
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_album_add_title);
        initView();
    }

    private void initView() {
        edit_des = findViewById(R.id.edit_des);
        findViewById(R.id.dialog_btn_cancel_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_btn_sure_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = edit_des.getText().toString();
                // Empty input keeps the dialog open and skips the callback. Whitespace-only text
                // does not count as empty here, so it is passed on.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                if (onCommitListener != null) {
                    onCommitListener.commit(content);
                }
                dismiss();
            }
        });
    }

    public interface OnCommitListener{
        void commit(String content);
    }

}

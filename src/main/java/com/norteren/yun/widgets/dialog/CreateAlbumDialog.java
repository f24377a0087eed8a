/*
 * Full-screen bottom dialog for entering a name, with a text field, a clear icon and a create
 * button. The create button is enabled only while the field holds text. Create sends the text to
 * the view-click listener, clears the field if a listener is set, and closes the dialog. Tapping
 * the title row closes without sending. The setters for the button label, title, hint and text
 * adjust the views after construction.
 */
package com.norteren.yun.widgets.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norteren.yun.R;

public class CreateAlbumDialog extends BottomDialog {
    private ImageView ivClear;
    private TextView tv_create_btn;
    private EditText etInput;
    private TextView tv_dialog_title;
    private View rootView;

    private OnViewClickListener onItemClick;


    public CreateAlbumDialog(Context context) {
        super(context);
    }

    @Override
    protected void setWindowStyle(Context context) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.anim_bottom_popwindow);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dm.widthPixels;
        // Unlike the base style, this also sets the height to the full screen height.
        params.height = dm.heightPixels;
        getWindow().setAttributes(params);
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_create_album;
    }

    @Override
    public void initView() {
        ivClear = findViewById(R.id.iv_clear);
        tv_create_btn = findViewById(R.id.tv_create_btn);
        etInput = findViewById(R.id.et_dialog_input);
        tv_dialog_title = findViewById(R.id.tv_dialog_title);
        // The button starts disabled because the field is empty. afterTextChanged then keeps the
        // button and the clear icon in step with the text.
        tv_create_btn.setEnabled(false);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ivClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
                tv_create_btn.setEnabled(!TextUtils.isEmpty(s));
            }
        });
        findViewById(R.id.ll_dialog_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this icon and disables
                // create again.
                etInput.setText("");
            }
        });
        tv_create_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = etInput.getText().toString();
                // A second guard beside the disabled state: empty text neither calls back nor
                // closes the dialog.
                if (TextUtils.isEmpty(s))
                    return;
                if (onItemClick != null) {
                    onItemClick.commitClick(s);
                    // The field is cleared only when a listener received the text; otherwise the
                    // text stays in the field for the dialog's next showing.
                    etInput.setText("");//清理输入
                }
                dismiss();
            }
        });
    }

    public void setOnViewClickListener(OnViewClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }


    public void setButton(String s) {
        // Views are found in initView during construction, so this null check matters only if the
        // layout lacks the view.
        if (tv_create_btn != null)
            this.tv_create_btn.setText(s);
    }

    public void setTitle(String s) {
        if (tv_dialog_title != null)
            this.tv_dialog_title.setText(s);
    }

    public void setHintText(String s) {
        if (etInput != null)
            this.etInput.setHint(s);
    }

    public void setText(String s) {
        if (etInput != null)
            this.etInput.setText(s);
    }

    public interface OnViewClickListener {
        void commitClick(String saveStr);
    }
}

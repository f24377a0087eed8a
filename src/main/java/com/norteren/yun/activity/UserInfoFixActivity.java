/*
 * Edits one profile text value supplied by the caller and hands the new value back as an activity
 * result. initView reads the title, hint, current text and an inputType flag from the intent. A
 * text watcher hides the clear icon and disables the save button whenever the field is empty.
 * Saving returns the value under the "data" extra only when it has changed, and finishes in either
 * case.
 */
package com.norteren.yun.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norteren.yun.R;

/**
 * 单独修改个人资料中的一项文本
 */
public class UserInfoFixActivity extends BaseActivity {

    @BindView(R.id.et_input)
    EditText etInput;

    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;

    @BindView(R.id.icon_clear)
    ImageView iconClear;
    /**
     * The starting value, kept so a save can tell whether anything changed.
     */
    String text;


    @Override
    public int getContentViewRes() {
        return R.layout.activity_user_info_fix;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        String title = getIntent().getStringExtra("title");
        String hint = getIntent().getStringExtra("hint");
        text = getIntent().getStringExtra("text");
        int inputType = getIntent().getIntExtra("inputType", 0);
        initTitle(title, "保存");
        etInput.setText(text);
        etInput.setHint(hint);
        if (inputType != 0) {
            // Any non-zero inputType extra switches the field to one fixed input type; the extra's
            // actual value is not used otherwise.
            etInput.setInputType(3);
        }
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                iconClear.setVisibility(TextUtils.isEmpty(editable) ? View.GONE : View.VISIBLE);
                // The save button is enabled only while the field has text.
                tvTitleRight.setEnabled(!TextUtils.isEmpty(editable));
            }
        });
    }

    @OnClick(R.id.icon_clear)
    void onViewClick(View view) {
        etInput.setText("");
    }

    @Override
    protected void titleRightListener() {
        String input = etInput.getText().toString();
        // An empty field makes save do nothing, so the value cannot be cleared here. An unchanged
        // value finishes without setting a result, which the caller receives as a cancel.
        if (!TextUtils.isEmpty(input)) {
            if (!input.equals(text)) {
                Intent intent = new Intent();
                intent.putExtra("data", input);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

}

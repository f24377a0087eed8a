/*
 * Combines a text field, a send button, a delete button and an emoticon grid into one bottom input
 * bar that switches between the soft keyboard and the emoticon panel. A keyboard listener records
 * the keyboard's reported height and visibility in softInputHeight and isKeyBoardShow.
 * switchEmoticonBroad reads both to size the panel to the keyboard it replaces. Each switch first
 * freezes fill_view at its current height, then changes the panel and the keyboard, and restores
 * fill_view's weight shortly after, so the layout does not jump. Tapping an emoticon appends its
 * image span to the text, and the send button hands the plain text to OnInputListener.
 */
package com.norteren.yun.emoticon;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norteren.lib.utils.SoftKeyBoardListener;
import com.norteren.yun.R;

public class EmoticonBottomInput extends LinearLayout implements EmoticonBroad.OnEmItemClickListener {

    EditText et_input;
    ImageView btn_emoticon;
    EmoticonBroad emoticonBroad;
    ImageView tv_delete;
    View rl_emoticon;
    View fill_view;

    TextView tv_comment_send;

    OnInputListener onInputListener;
    OnSoftKeyBroadShowListener softKeyBroadShowListener;

    InputMethodManager imm;

    /**
     * Holds the last height passed by either keyboard callback, on show or on hide.
     * switchEmoticonBroad reads it only in the branch where isKeyBoardShow is true.
     */
    int softInputHeight;
    public boolean isKeyBoardShow; //软键盘是否显示

    /**
     * The panel counts as open only when rl_emoticon is VISIBLE. Both GONE and INVISIBLE count as
     * closed.
     */
    public boolean isEmoticonShow() {
        return rl_emoticon.getVisibility() == View.VISIBLE;
    }

    public EmoticonBottomInput(Context context) {
        this(context, null);
    }

    public EmoticonBottomInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmoticonBottomInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Runs once, from the constructors. The layout must be inflated into this view before any
     * findViewById, and every listener below uses the views found here.
     */
    private void init(Context context) {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inflate(context, R.layout.view_emoticon_input, this);
        et_input = (EditText) findViewById(R.id.et_comment_input);
        btn_emoticon = (ImageView) findViewById(R.id.iv_comment_face);
        emoticonBroad = (EmoticonBroad) findViewById(R.id.emoticon_view);
        tv_delete = (ImageView) findViewById(R.id.tv_delete);
        rl_emoticon = findViewById(R.id.rl_emoticon);
        fill_view = findViewById(R.id.fill_view);
        tv_comment_send = (TextView) findViewById(R.id.tv_comment_send);

        btn_emoticon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's selected state is the toggle, and selected means the panel should
                // show. Flipping it first and then reading it picks the branch; both switch
                // methods then set the state again explicitly.
                btn_emoticon.setSelected(!btn_emoticon.isSelected());
                if (btn_emoticon.isSelected()) {
                    //切换成表情
                    switchEmoticonBroad();
                } else {
                    //切换成软键盘
                    switchKeyBroad();
                }

                // Whichever mode is chosen, fill_view is made visible, because either the keyboard
                // or the panel is about to take the bottom space.
                if (fill_view.getVisibility() != VISIBLE)
                    fill_view.setVisibility(View.VISIBLE);
            }
        });

        tv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens on an empty field. Otherwise a synthetic key-down event with
                // KEYCODE_DEL goes through the EditText's own key handling, so deletion follows
                // its normal backspace behaviour at the cursor instead of trimming the string
                // here.
                if (!TextUtils.isEmpty(et_input.getText())) {
                    //模拟软键盘的退格键，删除一个字符
                    KeyEvent event =
                            new KeyEvent(0,
                                    0,
                                    0,
                                    KeyEvent.KEYCODE_DEL,
                                    0,
                                    0, 0
                                    , 0,
                                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                    et_input.dispatchKeyEvent(event);
                }

            }
        });

        tv_comment_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onInputListener != null)
                    onInputListener.onInput(et_input.getText().toString());
            }
        });

        et_input.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Lifting a finger on the field while the emoticon grid is on screen swaps back to
                // the keyboard. Returning false lets the EditText still handle the touch, so it
                // places the cursor and takes focus as usual.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && emoticonBroad.isShown()) {
                    switchKeyBroad();
                }

                return false;
            }
        });

        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Send is enabled and highlighted only while the field holds at least one
                // character. Whitespace-only text still counts as non-empty.
                tv_comment_send.setEnabled(!TextUtils.isEmpty(editable));
                tv_comment_send.setSelected(!TextUtils.isEmpty(editable));
            }
        });

        onKeyBoardListener();

        emoticonBroad.setOnEmItemClickListener(this);

    }

    private void onKeyBoardListener() {
        // The context is cast to Activity, so this view must be created with an Activity context;
        // any other context throws ClassCastException during construction.
        SoftKeyBoardListener.setListener((Activity) getContext(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                fill_view.setVisibility(View.VISIBLE);
                softInputHeight = height;
                isKeyBoardShow = true;
                if (softKeyBroadShowListener != null)
                    softKeyBroadShowListener.show();
                Log.d("wz", "keyBoardShow");
                Log.d("wz", "fill_view.getVisibility=" + fill_view.getVisibility());
            }

            @Override
            public void keyBoardHide(int height) {
                softInputHeight = height;
                isKeyBoardShow = false;
                if (softKeyBroadShowListener != null)
                    softKeyBroadShowListener.hide();
                // An open panel still needs the space, so fill_view is hidden only when the
                // keyboard closes with no panel showing. INVISIBLE keeps its slot in the layout.
                if (!isEmoticonShow()) {
                    fill_view.setVisibility(View.INVISIBLE);
                }
                Log.d("wz", "keyBoardHide");
                Log.d("wz", "fill_view.getVisibility=" + fill_view.getVisibility());
            }
        });
    }


    /**
     * Shows the keyboard and closes the panel, with the content height locked around both steps. A
     * tap on the field and showSoftKeyBroad also come here.
     */
    public void switchKeyBroad() {
        btn_emoticon.setImageResource(R.mipmap.icon_input_face);
        btn_emoticon.setSelected(false);
        //获取焦点
        lockContentHeight();
        et_input.requestFocus();
        imm.showSoftInput(et_input, InputMethodManager.SHOW_FORCED);
        //隐藏表情窗口
        rl_emoticon.setVisibility(GONE);

        unlockContentHeightDelayed();

    }

    public void switchEmoticonBroad() {
        btn_emoticon.setImageResource(R.mipmap.icon_input_key);
        btn_emoticon.setSelected(true);
        // With no keyboard open, the panel simply appears at its current height. With the keyboard
        // open, the panel first takes the last reported keyboard height, so the panel fills the
        // space the keyboard leaves. For example, if the keyboard reported 800, the panel is set
        // to 800 before hideSoftInputFromWindow.
        if (!isKeyBoardShow) {
            //不需要隐藏软件盘
            rl_emoticon.setVisibility(VISIBLE);
            rl_emoticon.requestLayout();
        } else {
            lockContentHeight();//显示面板
            rl_emoticon.setVisibility(VISIBLE);
            rl_emoticon.getLayoutParams().height = getSoftInputHeight();
            rl_emoticon.requestLayout();
            imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);//隐藏
            unlockContentHeightDelayed();
        }
    }

    /**
     * 获取软件盘的高度
     */
    private int getSoftInputHeight() {
        return softInputHeight;
    }

    /**
     * 锁定内容高度，防止跳闪
     */
    private void lockContentHeight() {
        // Pins fill_view to its current measured height and sets its weight to 0, so the
        // LinearLayout cannot redistribute space while the keyboard or panel changes. It returns
        // without locking if fill_view is missing or its params are not LinearLayout params.
        View contentView = this.fill_view;
        if (contentView == null) {
            return;
        }
        if (!(contentView.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            System.out.println("--->EmoticonInputMenu 根布局不是LinearLayout");
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.fill_view.getLayoutParams();
        params.height = this.fill_view.getHeight();
        params.weight = 0.0f;
    }

    /**
     * 延时解锁内容高度，显示新布局
     */
    private void unlockContentHeightDelayed() {
        if (et_input != null && fill_view != null) {
            // After 10 ms the weight goes back to 1, so fill_view again takes the leftover space
            // once the new layout settles.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LinearLayout.LayoutParams) fill_view.getLayoutParams()).weight = 1.0f;
                }
            }, 10L);
        }

    }

    @Override
    public void onEmItemClick(EnumEmoticon emoticon) {

        // Only the bracketed code is stored in the text. textToEmotion covers it with an ImageSpan
        // so it shows as the picture, and append adds it at the end of the text, not at the
        // cursor.
        SpannableStringBuilder spannableStringBuilder = EnumEmoticon.textToEmotion(emoticon.getDesc(), getContext());
        et_input.append(spannableStringBuilder);


    }

    public interface OnInputListener {
        void onInput(String input);
    }

    public interface OnSoftKeyBroadShowListener {
        void show();

        void hide();
    }

    public EditText getEditText() {
        return et_input;
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    public void setOnSoftKeyBroadShowListener(OnSoftKeyBroadShowListener softKeyBroadShowListener) {
        this.softKeyBroadShowListener = softKeyBroadShowListener;
    }


    /**
     * Routes taps on fill_view to the given listener, replacing any earlier one.
     */
    public void setOnTouchOutsideListener(OnClickListener listener) {
        fill_view.setOnClickListener(listener);
    }

    /**
     * Hides the keyboard and the panel together and resets the toggle to its keyboard icon.
     * fill_view goes INVISIBLE at once instead of waiting for keyBoardHide.
     */
    public void hideSoftKeyBroad() {
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);//隐藏
        //隐藏表情窗口
        rl_emoticon.setVisibility(GONE);

        btn_emoticon.setSelected(false);
        btn_emoticon.setImageResource(R.mipmap.icon_input_face);

        fill_view.setVisibility(INVISIBLE);

    }

    public void showSoftKeyBroad() {
        switchKeyBroad();
    }

}

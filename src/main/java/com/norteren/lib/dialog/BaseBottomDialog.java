/*
 * A base dialog fragment whose subclasses supply a layout through getContentRes() and bind it in
 * initView(). onCreateView inflates the layout and hands it to initView before the fragment shows
 * it. Each onStart restyles the window as a full-width panel at the bottom with a transparent
 * background, the bottom slide animation and no dimming, then reports onDialogShow. onDismiss
 * reports onDialogDismiss.
 */
package com.norteren.lib.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.norteren.lib.R;

/**
 * A dialog fragment that slides in at the bottom of the screen with the content of getContentRes().
 */
public abstract class BaseBottomDialog extends DialogFragment {

    public interface onDialogDismissListener {
        void onDialogDismiss();

        void onDialogShow();
    }

    private onDialogDismissListener dismissListener;

    public void setOnDismissListener(onDialogDismissListener listener) {
        this.dismissListener = listener;
    }

    public abstract int getContentRes();

    protected abstract void initView(View view);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme and only drops the title bar.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot set to false, because the fragment attaches the
        // view itself.
        View view = inflater.inflate(getContentRes(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog is built, so it is styled here and not in
        // onCreate.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setWindowAnimations(R.style.anim_bottom_popwindow);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 0 turns off the dimming behind the panel, so the screen beneath stays at full
            // brightness.
            params.dimAmount = 0f;
            window.setAttributes(params);
        }
        // onStart runs at every start of the fragment, so onDialogShow can fire more than once for
        // one dialog.
        if (dismissListener != null) dismissListener.onDialogShow();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) dismissListener.onDialogDismiss();
    }
}

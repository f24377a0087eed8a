/*
 * Shows a bottom-anchored, full-width bar that does not dim the screen or take focus. Its
 * icon-and-label buttons are built at run time by setItemString, and each one reports its index to
 * the registered item listener. setUploadAble then changes the first button.
 */
package com.norteren.yun.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norteren.lib.utils.DensityUtil;
import com.norteren.yun.R;

public class BottomEditDialog extends Dialog {
    OnItemClickListener onItemClickListener;
    private LinearLayout ll_items_container;

    public BottomEditDialog(Context context) {
        super(context);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.anim_bottom_popwindow);
        setContentView(R.layout.dialog_bottom_edit);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // FLAG_NOT_FOCUSABLE stops this window from taking input focus, and dimAmount 0 removes
        // the dark overlay, so the screen behind stays in view while the bar is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dm.widthPixels;
        params.dimAmount = 0;//去背景遮盖
        getWindow().setAttributes(params);
        initView();
    }

    /**
     * strings and resIds are paired by index, so resIds needs at least strings.length entries.
     * Earlier items are removed first, so a repeated call replaces the bar. One LayoutParams with
     * weight 1 is shared, giving each label an equal share of the container.
     */
    public void setItemString(String[] strings, int[] resIds) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        ll_items_container.removeAllViews();
        for (int i = 0; i < strings.length; i++) {
            String str = strings[i];
            int resId = resIds[i];
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(layoutParams);
            textView.setText(str);
            textView.setGravity(Gravity.CENTER);
            // This is an ARGB colour whose alpha byte B3 makes it about 70% opaque. Size 12 is in
            // sp, and the 8dp padding is converted to pixels.
            textView.setTextColor(Color.parseColor("#B32C3F5F"));
            textView.setTextSize(12);
            int padding = DensityUtil.dip2px(getContext(), 8);
            textView.setPadding(0, padding, 0, padding);
            Drawable drawable = getContext().getResources().getDrawable(resId);
            // setCompoundDrawables draws nothing unless bounds are set, so the bounds are set to
            // the drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            //设置图片在文字的哪个方向
            textView.setCompoundDrawables(null, drawable, null, null);
            // Copies the loop index into a final local so each listener reports its own position;
            // for example, the third label reports 2.
            final int position = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
            ll_items_container.addView(textView);
        }
    }

    private void initView() {
        ll_items_container = findViewById(R.id.ll_items_container);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setUploadAble(boolean able) {
        // Works on the first item added by setItemString, so that call must come first.
        TextView textView = (TextView) ll_items_container.getChildAt(0);
        if (!able) {
            textView.setText("已备份");
        }
        textView.setEnabled(false);
    }
}

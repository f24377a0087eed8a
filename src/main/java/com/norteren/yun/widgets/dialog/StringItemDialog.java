/*
 * Builds a bottom-anchored, full-width dialog that lists text rows, optionally with left icons,
 * and reports taps by row index. The constructor sets up the window and content and looks up its
 * views, so setTitle and setItems can be called right after construction. setOnItemClick may be
 * called before or after setItems, because each click handler reads the listener field only when
 * it fires.
 */
package com.norteren.yun.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norteren.lib.utils.DensityUtil;
import com.norteren.yun.R;

public class StringItemDialog extends Dialog {
    OnItemClick onItemClick;
    private TextView tvTitle;
    private LinearLayout llItemsContent;
    private int textColor;

    public StringItemDialog(Context context) {
        super(context);
        // A transparent window background lets the layout's own background show; the window is
        // pinned to the bottom and uses the bottom-popup animation style.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.anim_bottom_popwindow);
        setContentView(R.layout.dialog_new_create);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Uses the full screen width in pixels in place of the default dialog width.
        attributes.width = displayMetrics.widthPixels;
        getWindow().setAttributes(attributes);
        initView();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        llItemsContent = findViewById(R.id.ll_items_content);
        // Read once here and applied to every row created in setItems.
        textColor = getContext().getResources().getColor(R.color.dark3);
    }

    public void setTitle(String title) {
        if (tvTitle == null) return;
        // A null title leaves the title view untouched, so it stays hidden or shown as the layout
        // set it.
        if (title == null) return;
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
    }

    public void setItems(String[] args) {
        setItems(args,null);
    }
    public void setItems(String[] args,int[] icons) {
        if (llItemsContent == null) return;
        if (args == null) return;
        // Rows are appended, not replaced, so calling setItems twice keeps the earlier rows.
        for (int i = 0; i < args.length; i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.topMargin = DensityUtil.dip2px(getContext(), 24);
            TextView textView = new TextView(getContext());
            textView.setTextColor(textColor);
            textView.setPadding(0, 10, 0, 10);
            textView.setTextSize(17);
            textView.setText(args[i]);
            textView.setLayoutParams(layoutParams);
            // When icons is given it must be at least as long as args; an entry of 0 or less means
            // that row gets no icon.
            if (icons != null && icons[i] > 0){
                Drawable drawable = ContextCompat.getDrawable(getContext(), icons[i]);
                // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing
                // without bounds; 60 here is in raw pixels, not dp.
                drawable.setBounds(0,0,60,60);
                textView.setCompoundDrawables(drawable, null,null, null);
                textView.setCompoundDrawablePadding(10);
            }
            llItemsContent.addView(textView);
        }
        // Listeners go on every child of the container, including rows from earlier calls and any
        // child the layout already held, so the reported position is the child index and can
        // differ from the index into args.
        int childCount =  llItemsContent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Copied into an effectively final local so that the anonymous listener can capture
            // it.
            int finalI = i;
            llItemsContent.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        onItemClick.ItemClick(v, finalI);
                    }
                }
            });
        }
    }

    /**
     * ViewGroup.getChildAt returns null for an index out of range, so callers get null both then
     * and before the views exist.
     */
    public View getItemView(int index){
        if(llItemsContent!=null){
            return llItemsContent.getChildAt(index);
        }else{
            return null;
        }
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void ItemClick(View view, int position);
    }
}

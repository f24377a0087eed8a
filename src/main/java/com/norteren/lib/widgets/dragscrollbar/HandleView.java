/*
 * Builds the handle shown by the scroll bar by inflating a layout that holds a text label and an
 * icon, and exposes the label so the bar can read and change it. The bar passes itself to the
 * two-argument constructor; the attribute constructors used from XML leave that reference null.
 */
package com.norteren.lib.widgets.dragscrollbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norteren.lib.R;

public class HandleView extends RelativeLayout {

    TextView tvText;
    ImageView ivIcon;
    DragScrollBar parent;

    public HandleView(Context context, DragScrollBar parent) {
        super(context);
        this.parent=parent;
        init();
    }

    public HandleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.inflate_handle_view, this);
        tvText = (TextView) findViewById(R.id.tv_date);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);

    }


    public void setText(String text) {
        // Does nothing when the inflated layout had no text view with that id.
        if (tvText != null) {
            tvText.setText(text);
        }
    }

    public TextView getTextView(){
        return tvText;
    }

}

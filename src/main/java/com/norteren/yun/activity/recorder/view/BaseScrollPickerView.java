/*
 * Places items in a row of slots, each a third of the view's width, centred on selectedPosition
 * and shifted by the live drag offset; subclasses paint each item through drawItem. On release,
 * touch handling turns a drag or a tap into a new index clamped to the list, and notifies the
 * listener only when that index differs from the current one. setSelectedPosition moves the
 * selection silently.
 */
package com.norteren.yun.activity.recorder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal picker: the selected item sits in the middle with its neighbours beside it. A swipe
 * moves the selection by the items dragged past, a tap selects the tapped item; the listener hears
 * each change of selection made by the user.
 */
public abstract class BaseScrollPickerView<T> extends View {
    /**
     * Number of slots across the view; itemWidth divides the width by it.
     */
    private static final int VISIBLE_ITEMS = 3;
    private List<T> data = new ArrayList<>();
    private int selectedPosition;
    private float downX;
    /**
     * Drag distance in px since ACTION_DOWN. It is added to every item's x while dragging and
     * reset to 0 on UP and CANCEL.
     */
    private float offset;
    private final int touchSlop;
    private OnSelectedListener listener;

    public BaseScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The list is kept as given, so later changes to it appear on the next draw.
     */
    public void setData(List<T> data) {
        this.data = data;
        invalidate();
    }

    /**
     * Neither clamps the position nor calls the listener.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        invalidate();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    private float itemWidth() {
        return (float) getWidth() / VISIBLE_ITEMS;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for ACTION_DOWN means the view gets no further events of that gesture.
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = event.getX() - downX;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                int target;
                // A tap moves by its distance from centre in slots: width 900, slot 300, tap at
                // x=750 gives round(300/300)=+1. A drag moves the other way: dragging right by 320
                // gives selectedPosition-1, showing the earlier item.
                if (Math.abs(event.getX() - downX) < touchSlop) {
                    target = selectedPosition + Math.round((event.getX() - getWidth() / 2f) / itemWidth());
                } else {
                    target = selectedPosition - Math.round(offset / itemWidth());
                }
                offset = 0;
                // Clamps to [0, size-1], so a long fling past the end stops on the last item.
                target = Math.max(0, Math.min(data.size() - 1, target));
                if (target != selectedPosition) {
                    selectedPosition = target;
                    if (listener != null) {
                        listener.onSelected(this, target);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < data.size(); i++) {
            // Example: width 900, selected 2, item 3 is centred at 450 + 1*300 + offset = 750 +
            // offset.
            float centerX = getWidth() / 2f + (i - selectedPosition) * itemWidth() + offset;
            drawItem(canvas, data.get(i), centerX, getHeight() / 2f, i == selectedPosition);
        }
    }

    /**
     * Draws one item centred on (centerX, centerY).
     */
    protected abstract void drawItem(Canvas canvas, T item, float centerX, float centerY, boolean selected);

    public interface OnSelectedListener {
        void onSelected(BaseScrollPickerView picker, int position);
    }
}

package com.zyyoona7.picker.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zyyoona7.picker.listener.OnDateSelectedListener;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for zyyoona7 WheelPicker (not served by Maven Central): three wheels (year 1900-2100, month 1-12,
 * day of that month) that start on today; drag a wheel up or down to change it.
 */
public class BaseDatePickerView extends LinearLayout {
    private final Wheel mYear;
    private final Wheel mMonth;
    private final Wheel mDay;
    private OnDateSelectedListener mListener;

    public BaseDatePickerView(Context context) {
        this(context, null);
    }

    public BaseDatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Calendar today = Calendar.getInstance();
        mYear = addWheel(1900, 2100, today.get(Calendar.YEAR));
        mMonth = addWheel(1, 12, today.get(Calendar.MONTH) + 1);
        mDay = addWheel(1, today.getActualMaximum(Calendar.DAY_OF_MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    private Wheel addWheel(int min, int max, int selected) {
        Wheel wheel = new Wheel(getContext(), min, max, selected);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * Any count is used as given, even an even one, so with an even count the selected row is not
     * centred among the drawn rows. The library's wheel rounds an even count up to the next odd
     * one, for example 4 to 5.
     */
    public void setVisibleItems(int visibleItems) {
        for (Wheel wheel : new Wheel[]{mYear, mMonth, mDay}) {
            wheel.visibleItems = visibleItems;
            wheel.requestLayout();
        }
    }

    public void setTextSize(float textSize, boolean isSp) {
        float px = isSp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()) : textSize;
        for (Wheel wheel : new Wheel[]{mYear, mMonth, mDay}) {
            wheel.paint.setTextSize(px);
            wheel.requestLayout();
        }
    }

    public int getSelectedYear() {
        return mYear.selected;
    }

    public int getSelectedMonth() {
        return mMonth.selected;
    }

    public int getSelectedDay() {
        return mDay.selected;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mListener = listener;
    }

    private void onWheelChanged() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYear.selected, mMonth.selected - 1, 1);
        mDay.max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        mDay.selected = Math.min(mDay.selected, mDay.max);
        mDay.invalidate();
        calendar.set(Calendar.DAY_OF_MONTH, mDay.selected);
        if (mListener != null) {
            mListener.onDateSelected(this, mYear.selected, mMonth.selected, mDay.selected, calendar.getTime());
        }
    }

    /** One vertical wheel of numbers; the selected one is in the middle row. */
    private class Wheel extends View {
        final int min;
        int max;
        int selected;
        int visibleItems = 5;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float scroll;
        private float lastY;
        private int downSelected;

        Wheel(Context context, int min, int max, int selected) {
            super(context);
            this.min = min;
            this.max = max;
            this.selected = selected;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        }

        private float itemHeight() {
            return paint.getTextSize() * 2;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    resolveSize((int) (itemHeight() * visibleItems), heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float h = itemHeight();
            float centerY = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
            int half = visibleItems / 2 + 1;
            for (int k = -half; k <= half; k++) {
                int value = selected + k;
                if (value < min || value > max) continue;
                paint.setColor(k == 0 ? 0xFF333333 : 0xFF999999);
                canvas.drawText(String.valueOf(value), getWidth() / 2f, centerY + k * h - scroll, paint);
            }
        }

        /**
         * The wheel only follows the finger. There is no fling and no settle animation: on release
         * it jumps straight to the selected row and only then reports the change. The library's
         * wheel keeps scrolling under inertia before it settles.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float h = itemHeight();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = event.getY();
                    downSelected = selected;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    scroll += lastY - event.getY();
                    lastY = event.getY();
                    while (scroll > h / 2 && selected < max) {
                        selected++;
                        scroll -= h;
                    }
                    while (scroll < -h / 2 && selected > min) {
                        selected--;
                        scroll += h;
                    }
                    if ((selected == max && scroll > 0) || (selected == min && scroll < 0)) scroll = 0;
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    scroll = 0;
                    invalidate();
                    if (selected != downSelected) onWheelChanged();
                    return true;
            }
            return super.onTouchEvent(event);
        }
    }
}

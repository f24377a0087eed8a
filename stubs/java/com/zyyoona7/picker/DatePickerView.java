package com.zyyoona7.picker;

import android.content.Context;
import android.util.AttributeSet;

import com.zyyoona7.picker.base.BaseDatePickerView;

/** Stand-in for zyyoona7 WheelPicker's DatePickerView (not served by Maven Central): year, month and day wheels, usable from XML. */
public class DatePickerView extends BaseDatePickerView {
    public DatePickerView(Context context) {
        super(context);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.zyyoona7.picker.listener;

import com.zyyoona7.picker.base.BaseDatePickerView;

import java.util.Date;

/** Stand-in for zyyoona7 WheelPicker (not served by Maven Central): month is 1-12. */
public interface OnDateSelectedListener {
    void onDateSelected(BaseDatePickerView datePickerView, int year, int month, int day, Date date);
}

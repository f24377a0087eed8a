/*
 * Bottom dialog wrapping a date wheel that shows seven rows. Confirm reads the selected year,
 * month and day, hands them to the pick listener as one string, and closes the dialog, while
 * cancel only closes it.
 */
package com.norteren.yun.widgets.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norteren.yun.R;
import com.zyyoona7.picker.DatePickerView;
import com.zyyoona7.picker.base.BaseDatePickerView;
import com.zyyoona7.picker.listener.OnDateSelectedListener;

import java.util.Date;

public class CalendarDialog extends BottomDialog {
    private OnPickDataListener listener;
    DatePickerView datePicker;
    TextView  tv_cancel, tv_sure;

    public CalendarDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_sure = findViewById(R.id.tv_sure);
        datePicker = findViewById(R.id.datePicker);
        datePicker.setVisibleItems(7);
        datePicker. setTextSize(18, true);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int _year   =  datePicker.getSelectedYear();
                    int _month  =  datePicker.getSelectedMonth();
                    int _day    =   datePicker.getSelectedDay();
                    // The parts are joined with dashes and no zero padding, so month 3 and day 5
                    // give a string ending in "-3-5".
                    listener.onPickData(_year + "-" + _month + "-" + _day);
                }
                dismiss();
            }
        });
        // The per-change callback is empty; the date is read only when confirm is tapped.
        datePicker.setOnDateSelectedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(BaseDatePickerView view, int year, int month, int day, Date date) {
            }
        });
    }


    @Override
    public int getContentView() {
        return R.layout.dialog_calendar;
    }

    public void setOnPickDataListener(OnPickDataListener listener) {
        this.listener = listener;
    }

    public interface OnPickDataListener {
        void onPickData(String data);
    }
}

/*
 * Implements the base picker's drawItem by drawing each string centred in its slot. A single paint
 * is reconfigured for every item, setting colour and fake bold from the selected flag before each
 * draw.
 */
package com.norteren.yun.activity.recorder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Picker of text items: the selected one white and bold, the others grey.
 */
public class StringScrollPicker extends BaseScrollPickerView<String> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StringScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity makes the 15 sp size follow the user's font-size setting.
        paint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void drawItem(Canvas canvas, String item, float centerX, float centerY, boolean selected) {
        paint.setColor(selected ? Color.WHITE : Color.GRAY);
        paint.setFakeBoldText(selected);
        // Moves the baseline so that the text's vertical middle lands on centerY.
        canvas.drawText(item, centerX, centerY - (paint.descent() + paint.ascent()) / 2, paint);
    }
}

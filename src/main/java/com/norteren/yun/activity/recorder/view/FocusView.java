/*
 * Draws a yellow square outline 70 dp wide, centred on a point given in screen coordinates that is
 * converted to the view's own coordinates. showView makes the box visible and schedules the hide
 * one second later, cancelling any earlier hide so that repeated taps keep it up for a full second
 * after the last one. Position and visibility are set by separate calls, and the box uses whatever
 * point was set last.
 */
package com.norteren.yun.activity.recorder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Overlay drawing a square focus box around the last tapped point for one second.
 */
public class FocusView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float half;
    private float x, y;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(INVISIBLE);
        }
    };

    public FocusView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // Half the side, so the box spans 35 dp each way from the point.
        half = 35 * density;
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        setVisibility(INVISIBLE);
    }

    public void showView() {
        removeCallbacks(hide);
        setVisibility(VISIBLE);
        postDelayed(hide, 1000);
    }

    /**
     * Takes screen coordinates (MotionEvent raw x and y).
     */
    public void setLocation(float rawX, float rawY) {
        int[] location = new int[2];
        // Subtracting the view's on-screen origin gives local coordinates; raw (500, 800) with the
        // view at (0, 100) is drawn at (500, 700).
        getLocationOnScreen(location);
        x = rawX - location[0];
        y = rawY - location[1];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(x - half, y - half, x + half, y + half, paint);
    }
}

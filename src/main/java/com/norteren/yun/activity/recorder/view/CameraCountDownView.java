/*
 * Draws the current count in large white text at the centre, and a runnable that reposts itself
 * lowers the count once a second. When the count would reach 0, it hides the view and calls the
 * listener rather than drawing 0. start cancels any pending tick, so a second call mid-count
 * restarts at 3 instead of running two chains.
 */
package com.norteren.yun.activity.recorder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Full-screen overlay counting 3, 2, 1 one second apart, then hiding itself and calling
 * onFinish on the UI thread. Hidden while idle; start restarts the count.
 */
public class CameraCountDownView extends View {
    private static final int COUNT = 3;
    private int count;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCountDownFinishListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Trace: start shows 3, after 1 s it shows 2, after 2 s it shows 1, and after 3 s
            // count hits 0, the view hides and onFinish runs.
            count--;
            if (count > 0) {
                invalidate();
                postDelayed(this, 1000);
            } else {
                setVisibility(GONE);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }
    };

    public CameraCountDownView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // 120 dp, converted to px with the display density.
        paint.setTextSize(120 * getResources().getDisplayMetrics().density);
        setVisibility(GONE);
    }

    public void start() {
        // Removing the pending tick first keeps a single tick chain alive.
        removeCallbacks(tick);
        count = COUNT;
        setVisibility(VISIBLE);
        invalidate();
        postDelayed(tick, 1000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ascent is negative, so subtracting half of (descent + ascent) lowers the baseline enough
        // to centre the digits vertically.
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(String.valueOf(count), getWidth() / 2f, y, paint);
    }

    public void setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        this.listener = listener;
    }

    public interface OnCountDownFinishListener {
        void onFinish();
    }
}

package com.norteren.yun.widgets.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted to the view under a crop window of a fixed aspect ratio (free when none
 * is set), the outside dimmed. One finger drags the window or one of its corners; the window stays
 * inside the picture.
 */
public class CropImageView extends View {

    public enum Guidelines {
        ON
    }

    private static final int NONE = 0, MOVE = 1, RESIZE = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    /** The picture and the crop window, in view coordinates. */
    private final RectF image = new RectF(), window = new RectF();
    private Bitmap bitmap;
    private float ratio;
    private boolean guidelines;
    private int mode = NONE;
    /** MOVE: the touch point less the window's top left; RESIZE: the fixed corner and the dragged one's side. */
    private float grabX, grabY;
    private int sideX, sideY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Width to height of the window; 0 for none. */
    public void setAspectRatio(int x, int y) {
        ratio = x > 0 && y > 0 ? (float) x / y : 0;
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines == Guidelines.ON;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fit();
    }

    /** The part of the picture under the window, at the picture's resolution. */
    public Bitmap getCroppedImage() {
        float scale = bitmap.getWidth() / image.width();
        int w = Math.max(1, Math.min(bitmap.getWidth(), Math.round(window.width() * scale)));
        int h = Math.max(1, Math.min(bitmap.getHeight(), Math.round(ratio > 0 ? w / ratio : window.height() * scale)));
        int x = Math.max(0, Math.min(bitmap.getWidth() - w, Math.round((window.left - image.left) * scale)));
        int y = Math.max(0, Math.min(bitmap.getHeight() - h, Math.round((window.top - image.top) * scale)));
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Fits the picture to the view; the window starts as the largest one centred on it. */
    private void fit() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        image.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        if (ratio > 0) {
            w = Math.min(w, h * ratio);
            h = w / ratio;
        }
        window.set(image.centerX() - w / 2, image.centerY() - h / 2, image.centerX() + w / 2, image.centerY() + h / 2);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float reach = 24 * density;
                mode = NONE;
                for (int i = 0; i < 4; i++) {
                    float cornerX = i % 3 == 0 ? window.left : window.right, cornerY = i < 2 ? window.top : window.bottom;
                    if (Math.abs(x - cornerX) < reach && Math.abs(y - cornerY) < reach) {
                        mode = RESIZE;
                        sideX = i % 3 == 0 ? -1 : 1;
                        sideY = i < 2 ? -1 : 1;
                        grabX = sideX < 0 ? window.right : window.left;
                        grabY = sideY < 0 ? window.bottom : window.top;
                    }
                }
                if (mode == NONE && window.contains(x, y)) {
                    mode = MOVE;
                    grabX = x - window.left;
                    grabY = y - window.top;
                }
                return mode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    float left = Math.max(image.left, Math.min(image.right - window.width(), x - grabX));
                    float top = Math.max(image.top, Math.min(image.bottom - window.height(), y - grabY));
                    window.offsetTo(left, top);
                } else if (mode == RESIZE) {
                    resize(sideX * (x - grabX), sideY * (y - grabY));
                }
                invalidate();
                return true;
            default:
                mode = NONE;
                return true;
        }
    }

    /** Sizes the window from its fixed corner towards the dragged one, within the picture and the ratio. */
    private void resize(float w, float h) {
        float min = 40 * density;
        float maxW = sideX > 0 ? image.right - grabX : grabX - image.left;
        float maxH = sideY > 0 ? image.bottom - grabY : grabY - image.top;
        if (ratio > 0) {
            // the point of the ratio's diagonal nearest the finger
            h = Math.min(Math.max((w * ratio + h) / (ratio * ratio + 1), min / Math.min(ratio, 1)), Math.min(maxH, maxW / ratio));
            w = h * ratio;
        } else {
            w = Math.min(Math.max(w, min), maxW);
            h = Math.min(Math.max(h, min), maxH);
        }
        window.set(Math.min(grabX, grabX + sideX * w), Math.min(grabY, grabY + sideY * h),
                Math.max(grabX, grabX + sideX * w), Math.max(grabY, grabY + sideY * h));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, null, image, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(image.left, image.top, image.right, window.top, paint);
        canvas.drawRect(image.left, window.bottom, image.right, image.bottom, paint);
        canvas.drawRect(image.left, window.top, window.left, window.bottom, paint);
        canvas.drawRect(window.right, window.top, image.right, window.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        if (guidelines) {
            paint.setStrokeWidth(density);
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3, y = window.top + window.height() * i / 3;
                canvas.drawLine(x, window.top, x, window.bottom, paint);
                canvas.drawLine(window.left, y, window.right, y, paint);
            }
        }
        paint.setStrokeWidth(2 * density);
        canvas.drawRect(window, paint);
    }
}

package pl.droidsonroids.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Stand-in for android-gif-drawable's GifDrawable (its native decoder cannot load on the JVM): draws the wrapped
 * drawable as its single frame and keeps the playback clock (start/stop/seekTo/getCurrentPosition, in ms).
 */
public class GifDrawable extends Drawable implements Animatable {
    private final Drawable frame;
    private boolean running;
    /** Position when stopped; while running, the uptime at which position 0 was. */
    private long position;

    public GifDrawable(Drawable frame) {
        this.frame = frame;
    }

    @Override
    public void start() {
        if (running) return;
        position = SystemClock.uptimeMillis() - position;
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!running) return;
        position = SystemClock.uptimeMillis() - position;
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public int getCurrentPosition() {
        return (int) (running ? SystemClock.uptimeMillis() - position : position);
    }

    /**
     * A negative position is taken as it is; the library's seekTo throws IllegalArgumentException
     * for it.
     */
    public void seekTo(int positionMs) {
        position = running ? SystemClock.uptimeMillis() - positionMs : positionMs;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        frame.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        frame.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return frame.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        frame.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        frame.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return frame.getOpacity();
    }
}

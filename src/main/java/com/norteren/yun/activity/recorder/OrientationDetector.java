package com.norteren.yun.activity.recorder;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Tracks the device orientation in degrees and tells the listener whenever it moves into another
 * quarter (0, 90, 180 or 270, each spanning 45 degrees on either side).
 */
public class OrientationDetector extends OrientationEventListener {
    private int orientation;
    private int quarter = -1;
    private OrientationChangedListener listener;

    public OrientationDetector(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        orientation = degrees;
        int newQuarter = ((degrees + 45) / 90) % 4;
        if (newQuarter != quarter) {
            quarter = newQuarter;
            if (listener != null) {
                listener.onOrientationChanged();
            }
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientationChangedListener(OrientationChangedListener listener) {
        this.listener = listener;
    }

    public interface OrientationChangedListener {
        void onOrientationChanged();
    }
}

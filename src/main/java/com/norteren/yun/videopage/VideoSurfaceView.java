package com.norteren.yun.videopage;

import android.content.Context;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;

/** Full-size frame that holds the TextureView a shared MediaPlayer renders into; moved from page to page. */
public class VideoSurfaceView extends FrameLayout {
    private final TextureView surfaceView;

    public VideoSurfaceView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView = new TextureView(context);
        addView(surfaceView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
    }

    public TextureView getSurfaceView() {
        return surfaceView;
    }
}

package com.qu.preview.callback;

import android.hardware.Camera;

import java.util.List;

/** Stand-in for the Aliyun short-video recorder SDK (not served by Maven Central): only the members this app calls. */
public interface OnFrameCallBack {
    void onFrameBack(byte[] bytes, int width, int height, Camera.CameraInfo info);

    void openFailed();

    Camera.Size onChoosePreviewSize(List<Camera.Size> supportedPreviewSizes, Camera.Size preferredPreviewSize);
}

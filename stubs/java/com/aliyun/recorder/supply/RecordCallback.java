package com.aliyun.recorder.supply;

import android.graphics.Bitmap;

/** Stand-in for the Aliyun short-video recorder SDK (not served by Maven Central): only the members this app calls. */
public interface RecordCallback {
    void onInitReady();

    void onDrawReady();

    void onPictureDataBack(byte[] data);

    void onPictureBack(Bitmap bitmap);

    void onComplete(boolean validClip, long clipDuration);

    void onProgress(long duration);

    void onMaxDuration();

    void onError(int errorCode);

    void onFinish(String outputPath);
}

package com.aliyun.recorder.supply;

import android.view.SurfaceView;

import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.effect.EffectPaster;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.recorder.MediaInfo;
import com.qu.preview.callback.OnFrameCallBack;
import com.qu.preview.callback.OnTextureIdCallBack;

/** Stand-in for the Aliyun short-video recorder SDK (not served by Maven Central): only the members this app calls. */
public interface AliyunIRecorder {
    void setDisplayView(SurfaceView surfaceView);

    void setOutputPath(String outputPath);

    void setMediaInfo(MediaInfo mediaInfo);

    void setVideoQuality(VideoQuality quality);

    void setGop(int gop);

    void setCamera(CameraType cameraType);

    /** Switches between back and front camera; returns the new camera id. */
    int switchCamera();

    void setLight(FlashType flashType);

    void setFocus(float xRatio, float yRatio);

    void setFocusMode(int mode);

    void setBeautyLevel(int level);

    void setBeautyStatus(boolean on);

    void setRotation(int rotation);

    void setVideoFlipH(boolean flip);

    void setShutterSound(boolean on);

    void setRecordCallBack(RecordCallback callback);

    void setOnFrameCallback(OnFrameCallBack callback);

    void setOnTextureIdCallback(OnTextureIdCallBack callback);

    void needFaceTrackInternal(boolean need);

    void setFaceTrackInternalModelPath(String path);

    void setFaceTrackInternalMaxFaceCount(int maxFaceCount);

    void startPreview();

    void stopPreview();

    /** Starts a new part. */
    void startRecording();

    /** Ends the running part; onComplete(valid, duration) follows. */
    void stopRecording();

    /** Joins the parts into the output file; onFinish(path) follows. Nothing happens without parts. */
    void finishRecording();

    /** onPictureBack(bitmap) follows. */
    void takePhoto(boolean needBitmap);

    void addPaster(EffectPaster paster);

    void removePaster(EffectPaster paster);

    void resizePreviewSize(int width, int height);

    int getCameraCount();

    AliyunIClipManager getClipManager();

    /** Releases the recorder; no callback comes after this. */
    void destroy();
}

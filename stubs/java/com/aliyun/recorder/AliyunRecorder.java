package com.aliyun.recorder;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.aliyun.recorder.supply.AliyunIClipManager;
import com.aliyun.recorder.supply.AliyunIRecorder;
import com.aliyun.recorder.supply.RecordCallback;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.effect.EffectPaster;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.recorder.MediaInfo;
import com.qu.preview.callback.OnFrameCallBack;
import com.qu.preview.callback.OnTextureIdCallBack;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the Aliyun short-video recorder SDK (not served by Maven Central). There is no camera or renderer:
 * preview, face tracking and focus calls change nothing. A part lasts from startRecording to stopRecording (by the
 * uptime clock); finishRecording writes a small plain file at the last output path (an ISO-BMFF 'ftyp' box, a 'moov'
 * box whose movie header 'mvhd' holds the recorded length in ms, and a 'free' box naming the parts and the settings they were recorded with: quality, mirror, beauty level, paster,
 * light, camera, preview size) and reports it through onFinish. takePhoto hands back a plain bitmap of the
 * video size, a different shade each shot (no two frames of a camera are alike). Callbacks run on one worker thread; none comes after destroy().
 */
class AliyunRecorder implements AliyunIRecorder {
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "aliyun-recorder");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final ClipManager clipManager = new ClipManager();
    private volatile boolean destroyed;
    private RecordCallback callback;
    private MediaInfo mediaInfo;
    private String outputPath;
    private int cameraId = CameraType.BACK.getType();
    /** Uptime at which the running part started, or -1. */
    private long partStart = -1;
    private VideoQuality quality;
    private boolean flipH;
    private int beautyLevel;
    private EffectPaster paster;
    private FlashType light = FlashType.OFF;
    private String previewSize;
    private static int shots;

    @Override
    public void setRecordCallBack(RecordCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    @Override
    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    @Override
    public void setCamera(CameraType cameraType) {
        cameraId = cameraType.getType();
    }

    @Override
    public int switchCamera() {
        cameraId = cameraId == CameraType.BACK.getType() ? CameraType.FRONT.getType() : CameraType.BACK.getType();
        return cameraId;
    }

    @Override
    public int getCameraCount() {
        return 2;
    }

    @Override
    public AliyunIClipManager getClipManager() {
        return clipManager;
    }

    @Override
    public void startRecording() {
        if (!destroyed && partStart < 0) partStart = SystemClock.uptimeMillis();
    }

    @Override
    public void stopRecording() {
        final long duration = endPart();
        if (duration < 0) return;
        final boolean valid = clipManager.add(duration);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(valid, duration);
            }
        });
    }

    /** Ends the running part: its length in ms, or -1 when none was running. */
    private long endPart() {
        if (partStart < 0) return -1;
        long duration = SystemClock.uptimeMillis() - partStart;
        partStart = -1;
        return duration;
    }

    @Override
    public void finishRecording() {
        long running = endPart();
        if (running >= 0) clipManager.add(running);
        final String path = outputPath;
        final String parts = clipManager.describe();
        final long length = clipManager.total();
        if (destroyed || parts == null) return;
        final String settings = " quality=" + quality + " flipH=" + flipH + " beauty=" + beautyLevel
                + " paster=" + (paster == null ? null : paster.path) + " light=" + light + " camera=" + cameraId
                + " preview=" + previewSize;
        post(new Runnable() {
            @Override
            public void run() {
                byte[] text = (parts + settings + " finished at " + System.currentTimeMillis()).getBytes();
                // written aside, then moved into place: the video appears whole, as a finished recording does
                File file = new File(path), part = new File(file.getParent(), "." + file.getName());
                try {
                    try (DataOutputStream out = new DataOutputStream(new FileOutputStream(part))) {
                        out.writeInt(24);
                        out.writeBytes("ftypisom");
                        out.writeInt(0x200);
                        out.writeBytes("isommp41");
                        out.writeInt(8 + 108);
                        out.writeBytes("moov");
                        out.writeInt(108);
                        out.writeBytes("mvhd");
                        // version 0, no flags, creation and modification times, timescale (ms), duration
                        out.write(new byte[12]);
                        out.writeInt(1000);
                        out.writeInt((int) length);
                        // rate 1.0, volume 1.0, reserved, the identity matrix, pre-defined, the next track id
                        out.writeInt(0x10000);
                        out.writeShort(0x100);
                        out.write(new byte[10]);
                        for (int m : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) out.writeInt(m);
                        out.write(new byte[24]);
                        out.writeInt(1);
                        out.writeInt(8 + text.length);
                        out.writeBytes("free");
                        out.write(text);
                    }
                    if (!part.renameTo(file)) throw new IOException("cannot move " + part);
                } catch (IOException e) {
                    callback.onError(-1);
                    return;
                }
                callback.onFinish(path);
            }
        });
    }

    @Override
    public void takePhoto(boolean needBitmap) {
        post(new Runnable() {
            @Override
            public void run() {
                int w = mediaInfo != null && mediaInfo.getVideoWidth() > 0 ? mediaInfo.getVideoWidth() : 720;
                int h = mediaInfo != null && mediaInfo.getVideoHeight() > 0 ? mediaInfo.getVideoHeight() : 1280;
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(0xFF404040 + 0x010203 * (shots++ % 64));
                callback.onPictureBack(bitmap);
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
        worker.shutdown();
    }

    /** Runs the task on the worker unless the recorder is destroyed by then or has no callback. */
    private void post(final Runnable task) {
        if (destroyed) return;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && callback != null) task.run();
            }
        });
    }

    @Override public void setVideoQuality(VideoQuality quality) { this.quality = quality; }
    @Override public void setLight(FlashType flashType) { light = flashType; }
    @Override public void setBeautyLevel(int level) { beautyLevel = level; }
    @Override public void setVideoFlipH(boolean flip) { flipH = flip; }
    @Override public void addPaster(EffectPaster paster) { this.paster = paster; }
    @Override public void removePaster(EffectPaster paster) { if (this.paster == paster) this.paster = null; }
    @Override public void resizePreviewSize(int width, int height) { previewSize = width + "x" + height; }

    // No camera, renderer or face tracker: these settings have nothing to act on.
    @Override public void setDisplayView(SurfaceView surfaceView) {}
    @Override public void setGop(int gop) {}
    @Override public void setFocus(float xRatio, float yRatio) {}
    @Override public void setFocusMode(int mode) {}
    @Override public void setBeautyStatus(boolean on) {}
    @Override public void setRotation(int rotation) {}
    @Override public void setShutterSound(boolean on) {}
    @Override public void setOnFrameCallback(OnFrameCallBack callback) {}
    @Override public void setOnTextureIdCallback(OnTextureIdCallBack callback) {}
    @Override public void needFaceTrackInternal(boolean need) {}
    @Override public void setFaceTrackInternalModelPath(String path) {}
    @Override public void setFaceTrackInternalMaxFaceCount(int maxFaceCount) {}
    @Override public void startPreview() {}
    @Override public void stopPreview() {}

    /** The recorded parts' lengths in ms. A part shorter than the minimum duration is not kept; no maximum is enforced. */
    private static class ClipManager implements AliyunIClipManager {
        private final List<Long> parts = new ArrayList<>();
        private int minDuration;

        synchronized boolean add(long duration) {
            if (duration < minDuration) return false;
            parts.add(duration);
            return true;
        }

        synchronized long total() {
            long total = 0;
            for (long part : parts) total += part;
            return total;
        }

        /** "parts=[..] ms", or null when there is none. */
        synchronized String describe() {
            return parts.isEmpty() ? null : "parts=" + parts + " ms";
        }

        @Override
        public synchronized void setMinDuration(int minDuration) {
            this.minDuration = minDuration;
        }

        @Override
        public void setMaxDuration(int maxDuration) {
        }

        @Override
        public synchronized int getPartCount() {
            return parts.size();
        }

        @Override
        public synchronized void deletePart() {
            if (!parts.isEmpty()) parts.remove(parts.size() - 1);
        }

        @Override
        public synchronized void deleteAllPart() {
            parts.clear();
        }
    }
}

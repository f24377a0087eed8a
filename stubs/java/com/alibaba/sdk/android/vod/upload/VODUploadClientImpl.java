package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

import com.alibaba.sdk.android.vod.upload.common.VodUploadStateType;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Aliyun VOD upload SDK (not served by Maven Central). start() uploads the added files one by one
 * on a worker thread, where all callbacks run: onUploadStarted(info), in which the caller sets the server-issued
 * uploadAuth/uploadAddress; then the file's bytes are sent with HTTP PUT, reporting onUploadProgress, and
 * onUploadSucceed (2xx reply) or onUploadFailed(info, code, message). Files added from inside a callback are
 * uploaded in the same run; status is STARTED until no file is left.
 * uploadAddress is the URL to PUT to (the stand-in server issues it); uploadAuth is sent unchanged as the Authorization header.
 */
public class VODUploadClientImpl {
    private final List<UploadFileInfo> files = new ArrayList<>();
    private VODUploadCallback callback;
    private volatile VodUploadStateType status = VodUploadStateType.INIT;
    private Thread worker;
    private UploadFileInfo current;
    private String uploadAuth;
    private String uploadAddress;
    private volatile HttpURLConnection connection;

    public VODUploadClientImpl(Context context) {
    }

    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    public synchronized void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, vodInfo));
    }

    public synchronized void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        if (info == current) {
            this.uploadAuth = uploadAuth;
            this.uploadAddress = uploadAddress;
        }
    }

    public synchronized void start() {
        if (status == VodUploadStateType.STARTED) return;
        status = VodUploadStateType.STARTED;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                uploadAll(Thread.currentThread());
            }
        }, "vod-upload");
        worker.setDaemon(true);
        worker.start();
    }

    /** Ends the running upload; no further callbacks. Files not yet started stay for the next start(). */
    public synchronized void stop() {
        if (status != VodUploadStateType.STARTED) return;
        status = VodUploadStateType.STOPED;
        worker = null;
        HttpURLConnection c = connection;
        if (c != null) c.disconnect();
    }

    public synchronized void clearFiles() {
        files.clear();
    }

    public VodUploadStateType getStatus() {
        return status;
    }

    private synchronized boolean isCurrent(Thread thread) {
        return worker == thread;
    }

    private void uploadAll(Thread self) {
        while (true) {
            UploadFileInfo info;
            synchronized (this) {
                if (worker != self) return;
                if (files.isEmpty()) {
                    status = VodUploadStateType.FINISHED;
                    worker = null;
                    return;
                }
                info = files.remove(0);
                current = info;
                uploadAuth = null;
                uploadAddress = null;
            }
            callback.onUploadStarted(info);
            String auth, address;
            synchronized (this) {
                if (worker != self) return;
                auth = uploadAuth;
                address = uploadAddress;
            }
            if (address == null || address.isEmpty()) {
                callback.onUploadFailed(info, "InvalidArgument", "uploadAddress not set");
                continue;
            }
            String error;
            try {
                error = put(self, info, address, auth);
            } catch (Exception e) {
                error = e.toString();
            }
            if (!isCurrent(self)) return;
            if (error == null) callback.onUploadSucceed(info);
            else callback.onUploadFailed(info, error.startsWith("HTTP ") ? error.substring(5, 8) : "UploadError", error);
        }
    }

    /** Sends the file; null on a 2xx reply, else "HTTP nnn message" or the exception text. */
    private String put(Thread self, UploadFileInfo info, String address, String auth) throws Exception {
        File file = new File(info.getFilePath());
        long total = file.length();
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
        connection = c;
        try {
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setFixedLengthStreamingMode(total);
            if (auth != null) c.setRequestProperty("Authorization", auth);
            c.setRequestProperty("Content-Type", "application/octet-stream");
            byte[] buffer = new byte[64 * 1024];
            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = c.getOutputStream()) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    sent += n;
                    if (!isCurrent(self)) return "stopped";
                    callback.onUploadProgress(info, sent, total);
                }
            }
            int code = c.getResponseCode();
            return code / 100 == 2 ? null : "HTTP " + code + " " + c.getResponseMessage();
        } finally {
            connection = null;
            c.disconnect();
        }
    }
}

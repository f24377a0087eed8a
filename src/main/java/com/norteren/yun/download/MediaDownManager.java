/*
 * Downloads one MediaBean's file over HTTP with OkHttp into the app's media download folder, then
 * registers it with the system media library. The constructor derives the URL, folder and file
 * name from the bean and calls init, which builds the client and a main-looper Handler. download
 * enqueues the request; OkHttp's worker thread streams the body to disk and posts progress,
 * success or failure messages to that Handler, which dispatches them on the main thread to the
 * onDownload methods that forward to the DownloadCallback. The worker thread writes sum and total,
 * and the handler reads them. isInTask is true from construction until the response has been
 * handled or has failed.
 */
package com.norteren.yun.download;

import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.norteren.yun.MyApplication;
import com.norteren.yun.dao.MediaManager;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.enums.MediaType;
import com.norteren.yun.server.DownloadCallback;
import com.norteren.yun.utils.UriUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MediaDownManager {
    /**
     * Message codes shared by the worker thread that sends and the Handler in init that
     * dispatches.
     */
    private static final int WHAT_DOWN_PROGRESS = 1;
    private static final int WHAT_DOWN_SUCCESS = 2;
    private static final int WHAT_DOWN_FAILURE = 3;
    MediaBean mediaBean;
    /**
     * Bytes written so far; total holds the response's Content-Length, which OkHttp reports as -1
     * when unknown.
     */
    private long sum;
    private long total;
    DownloadCallback downloadCallback;

    protected OkHttpClient mOkHttpClient;
    protected Request request;
    private Handler mHandler;
    protected String downloadUrl;
    protected String fileName;
    protected String savePath;

    /**
     * Set true in init and cleared on each outcome of download, including the finally block.
     */
    public boolean isInTask;


    public MediaDownManager(MediaBean mediaBean, DownloadCallback callback) {
        this.mediaBean = mediaBean;
        downloadCallback = callback;
        downloadUrl = mediaBean.getDownloadUrl();
        String fileId = mediaBean.fileId;
        savePath = MyApplication.getInstance().getMediaDownloadPath();
        fileName = MediaManager.getFileNameFromFileId(fileId, mediaBean.mediaType);
        init();
    }


    /**
     * All three timeouts are 30 seconds.
     */
    protected void init() {
        isInTask = true;
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .writeTimeout(30000, TimeUnit.MILLISECONDS)
                .build();
        // The cases cast msg.obj to File for success and Exception for failure, matching what
        // download puts in each message.
        mHandler = new Handler(MyApplication.getContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case WHAT_DOWN_PROGRESS:
                        // arg1 carries the percentage as it was when the message was sent, while
                        // sum and total are read when it is handled and may have advanced.
                        onDownloadProgressChanged(sum, total, msg.arg1);
                        break;
                    case WHAT_DOWN_SUCCESS:
                        File file = (File) msg.obj;
                        onDownloadSuccess(file);
                        break;
                    case WHAT_DOWN_FAILURE:
                        Exception exception = (Exception) msg.obj;
                        onDownloadFail(exception);
                        break;
                }
            }
        };
    }


    public void download() {
        long startTime = System.currentTimeMillis();
        request = new Request.Builder().url(downloadUrl).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Posted through mHandler so the callback runs on the main thread.
                isInTask = false;
                Message message = mHandler.obtainMessage();
                message.what = WHAT_DOWN_FAILURE;
                message.obj = e;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                long responseTime = System.currentTimeMillis();
                System.out.println("网络请求耗时：" + (responseTime - startTime));
                InputStream is = null;
                // Copy buffer of 2 KB per read.
                byte[] buf = new byte[2 * 1024];
                FileOutputStream fos = null;
                int code = response.code();
                total = response.body().contentLength();
                try {
                    if (code == 200) {
                        is = response.body().byteStream();
                        // With an empty download folder the call is cancelled and a failure is
                        // posted instead of writing anything.
                        if (!TextUtils.isEmpty(savePath)) {
                            // FileOutputStream truncates an existing file of the same name, so a
                            // repeat download overwrites it.
                            File file = new File(savePath, fileName);
                            fos = new FileOutputStream(file);

                            sum = 0;
                            int len = 0;
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                // Example: sum 1024 of total 4096 gives 0.25 × 100 = 25. When
                                // total is -1 the value is negative, and the total > 0 check keeps
                                // that message from being sent.
                                int progress = (int) (sum * 1.0f / total * 100);
                                //下载中
                                Message message = mHandler.obtainMessage();
                                message.what = WHAT_DOWN_PROGRESS;
                                message.arg1 = progress;
                                if (total > 0) mHandler.sendMessage(message);
                            }
                            long writeDoneTime = System.currentTimeMillis();
                            System.out.println("文件读写耗时：" + (writeDoneTime - responseTime));

                            // A total of 0 posts a failure with a size error, while -1 (unknown
                            // length) counts as success along with any positive size.
                            if (total!=0) {
                                //下载完成
                                mediaBean.onLocal = true;
                                Message message = mHandler.obtainMessage();
                                message.what = WHAT_DOWN_SUCCESS;
                                message.obj = file;
                                mHandler.sendMessage(message);
                            }else {
                                Message message = mHandler.obtainMessage();
                                message.what = WHAT_DOWN_FAILURE;
                                Exception exception=new RuntimeException("文件大小为 0");
                                message.obj =exception;
                                mHandler.sendMessage(message);
                            }
                        } else {
                            System.out.println("文件路径有误，下载失败");
                            call.cancel();
                            Message message = mHandler.obtainMessage();
                            message.what = WHAT_DOWN_FAILURE;
                            message.obj = new RuntimeException("文件路径有误");
                            mHandler.sendMessage(message);
                        }
                    } else {
                        isInTask = false;
                        Message message = mHandler.obtainMessage();
                        message.what = WHAT_DOWN_FAILURE;
                        // For a status other than 200 the response is closed before the failure is
                        // posted, so its connection is released.
                        response.close();
                        Exception exception=new RuntimeException("code is not 200");
                        message.obj =exception;
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // Any exception while opening, reading or writing becomes a failure message
                    // with that exception attached.
                    isInTask = false;
                    Message message = mHandler.obtainMessage();
                    message.what = WHAT_DOWN_FAILURE;
                    message.obj = e;
                    mHandler.sendMessage(message);
                } finally {
                    // Runs after every branch: clears isInTask and closes both streams, ignoring
                    // errors from close.
                    isInTask = false;
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }

                }

            }
        });
    }


    /**
     * Runs on the main thread. On Android Q and later, UriUtils stores the file in MediaStore and
     * the downloaded copy is then deleted; on earlier versions the file stays and is scanned in
     * place.
     */
    public void onDownloadSuccess(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (mediaBean.mediaType == MediaType.Image.type) {
                UriUtils.saveImgToMediaStore(MyApplication.getInstance(), file.getPath(), fileName);
            } else {
                UriUtils.saveVideoToMediaStore(MyApplication.getInstance(), file.getPath(), fileName);
            }
            file.delete();
        } else {
            if (mediaBean.mediaType == MediaType.Image.type) {
                // Images are scanned as image/jpg, and every other media type as video/mp4.
                MediaScannerConnection.scanFile(MyApplication.getInstance(), new String[]{file.getPath()}, new String[]{"image/jpg"}, null);
            } else {//视频
                MediaScannerConnection.scanFile(MyApplication.getInstance(), new String[]{file.getPath()}, new String[]{"video/mp4"}, null);
            }
        }

        downloadCallback.onDownloadSuccess(file);
    }


    public void onDownloadFail(Exception e) {
        downloadCallback.onDownloadFail(e);
    }

    /**
     * The sum and total parameters are not forwarded; the callback receives the progress message
     * code, zero and the percentage.
     */
    public void onDownloadProgressChanged(long sum, long total, int progress) {
        downloadCallback.onDownloadProgressChanged(MediaDownManager.WHAT_DOWN_PROGRESS, 0, progress);
    }
}

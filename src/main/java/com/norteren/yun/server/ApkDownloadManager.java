/*
 * download shows a toast, then on a worker thread fetches url synchronously with the shared OkHttp
 * client and streams the body into dir. On success, install runs on the UI thread and opens the
 * file through the FileProvider authority named by R.string.file_provider. Any IOException,
 * including a non-2xx status, is logged and reported with a toast on the UI thread. Repeated
 * downloads with one instance write to the same file each time.
 */
package com.norteren.yun.server;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.norteren.lib.net.okhttp.OkHttpHelper;
import com.norteren.lib.thread.ThreadUtils;
import com.norteren.lib.utils.LogUtil;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an APK into a directory on a background thread, then opens the system installer.
 */
public class ApkDownloadManager {

    private final Activity activity;
    private final String url;
    private final String dir;

    public ApkDownloadManager(Activity activity, String url, String dir) {
        this.activity = activity;
        this.url = url;
        this.dir = dir;
    }

    public void download() {
        ToastUtils.show(activity, "开始下载新版本");
        ThreadUtils.runOnSubThread(() -> {
            // The file is named after the URL's last path segment: a URL ending in app/v2.apk is
            // saved as dir/v2.apk, replacing any earlier file of that name.
            File file = new File(dir, Uri.parse(url).getLastPathSegment());
            // try-with-resources closes the response, and with it the connection, on success and
            // on every failure.
            try (Response response = OkHttpHelper.getInstance().getOkHttpClient()
                    .newCall(new Request.Builder().url(url).build()).execute()) {
                // Throwing here sends bad HTTP statuses to the same catch block as network errors.
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                // mkdirs creates any missing parent folders. Its result is ignored, so a failure
                // only shows up when FileOutputStream throws.
                file.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                }
                // Installation starts an activity, so it is posted back to the UI thread.
                ThreadUtils.runOnUiThread(() -> install(file));
            } catch (IOException e) {
                LogUtil.loge("ApkDownloadManager", e.toString());
                ThreadUtils.runOnUiThread(() -> ToastUtils.show(activity, "下载失败"));
            }
        });
    }

    private void install(File file) {
        // getUriForFile throws IllegalArgumentException if the file lies outside the paths
        // configured for that authority.
        Uri uri = FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider), file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}

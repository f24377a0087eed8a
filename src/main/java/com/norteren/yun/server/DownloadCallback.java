/*
 * Callbacks reporting a download's finished file, its failure, or a change in progress.
 */
package com.norteren.yun.server;

import java.io.File;

public interface DownloadCallback {
    void onDownloadSuccess(File file);

    void onDownloadFail(Exception e);

    void onDownloadProgressChanged(int what, int arg, int progressPercent);
}

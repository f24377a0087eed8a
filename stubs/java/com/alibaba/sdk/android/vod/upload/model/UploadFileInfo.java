package com.alibaba.sdk.android.vod.upload.model;

/** Stand-in for the Aliyun VOD upload SDK (not served by Maven Central): one file added to the upload client. */
public class UploadFileInfo {
    private final String filePath;
    private final VodInfo vodInfo;

    public UploadFileInfo(String filePath, VodInfo vodInfo) {
        this.filePath = filePath;
        this.vodInfo = vodInfo;
    }

    public String getFilePath() {
        return filePath;
    }
}

package com.alibaba.sdk.android.vod.upload.model;

/** Stand-in for the Aliyun VOD upload SDK (not served by Maven Central): a file's video title and description. */
public class VodInfo {
    private String title;
    private String desc;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}

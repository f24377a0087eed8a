package com.alibaba.sdk.android.vod.upload.common;

/** Stand-in for the Aliyun VOD upload SDK (not served by Maven Central): the upload client's state. */
public enum VodUploadStateType {
    INIT, STARTED, STOPED, FINISHED
}

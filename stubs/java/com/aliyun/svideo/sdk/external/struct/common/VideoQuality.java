package com.aliyun.svideo.sdk.external.struct.common;

/** Stand-in for the Aliyun short-video recorder SDK (not served by Maven Central): only the members this app calls. */
public enum VideoQuality {
    SSD, SD
}

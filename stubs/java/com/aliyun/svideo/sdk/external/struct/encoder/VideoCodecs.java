package com.aliyun.svideo.sdk.external.struct.encoder;

/** Stand-in for the Aliyun short-video recorder SDK (not served by Maven Central): only the members this app calls. */
public enum VideoCodecs {
    H264_HARDWARE
}

package com.aliyun.svideo.sdk.external.struct.recorder;

/** Stand-in for the Aliyun short-video recorder SDK (not served by Maven Central): only the members this app calls. */
public enum FlashType {
    ON, OFF, TORCH
}

package com.aliyun.mix;

/** Stand-in for the Aliyun short-video recorder SDK (not served by Maven Central): only the members this app calls. */
public interface AliyunIMixRecorder {
}

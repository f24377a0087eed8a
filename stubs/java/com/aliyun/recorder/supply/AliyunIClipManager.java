package com.aliyun.recorder.supply;

/** Stand-in for the Aliyun short-video recorder SDK (not served by Maven Central): only the members this app calls. */
public interface AliyunIClipManager {
    void setMinDuration(int minDuration);

    void setMaxDuration(int maxDuration);

    int getPartCount();

    /** Drops the last recorded part. */
    void deletePart();

    void deleteAllPart();
}

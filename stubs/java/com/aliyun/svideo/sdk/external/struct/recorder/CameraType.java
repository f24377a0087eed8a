package com.aliyun.svideo.sdk.external.struct.recorder;

/** Stand-in for the Aliyun short-video recorder SDK (not served by Maven Central): only the members this app calls. */
public enum CameraType {
    BACK(0), FRONT(1);

    private final int type;

    CameraType(int type) {
        this.type = type;
    }

    /** The camera id (android.hardware.Camera numbering). */
    public int getType() {
        return type;
    }
}

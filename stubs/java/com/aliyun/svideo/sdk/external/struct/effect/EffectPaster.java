package com.aliyun.svideo.sdk.external.struct.effect;

/** Stand-in for the Aliyun short-video recorder SDK (not served by Maven Central): only the members this app calls. */
public class EffectPaster {
    /** Folder of the extracted paster. */
    public final String path;

    public EffectPaster(String path) {
        this.path = path;
    }
}

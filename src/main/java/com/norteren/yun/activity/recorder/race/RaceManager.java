package com.norteren.yun.activity.recorder.race;

/**
 * Hook for an external face-beauty renderer on the recorder's texture. No renderer is bundled, so
 * frames pass through unchanged.
 */
public class RaceManager {

    /**
     * Returns the texture to record: the input texture, as nothing is drawn on it.
     */
    public int draw(byte[] frame, byte[] nv21, int texId, int width, int height, int frameId, int cameraType, int rotation) {
        return texId;
    }

    public void release() {
    }
}

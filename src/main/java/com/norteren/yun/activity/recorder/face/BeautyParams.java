package com.norteren.yun.activity.recorder.face;

/**
 * Face beauty levels set from the beauty dialog's seek bar; all 0 is the original picture (原图).
 */
public class BeautyParams {
    public int beautyBuffing;
    public int beautyWhite;
    public int beautySlimFace;
    public int beautyBigEye;
    public int beautyRuddy;

    public void clear() {
        beautyBuffing = 0;
        beautyWhite = 0;
        beautySlimFace = 0;
        beautyBigEye = 0;
        beautyRuddy = 0;
    }
}

package com.norteren.yun.activity.recorder.race;

/**
 * One makeup (face shape) preset handed from BeautyMakeupSettingView to the beauty listener.
 */
public class BeautyShapeParams {
}

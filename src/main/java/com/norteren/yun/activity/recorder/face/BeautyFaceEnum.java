/*
 * Six beauty-face options, each pairing a numeric id from 1 to 6 with a display label.
 */
package com.norteren.yun.activity.recorder.face;

public enum BeautyFaceEnum {

    Face_1(1, "原图"),
    Face_2(2, "磨皮"),
    Face_3(3, "美白"),
    Face_4(4, "瘦脸"),
    Face_5(5, "大眼"),
    Face_6(6, "瘦鼻");

    private int id;
    private String des;

    BeautyFaceEnum(int id, String des) {
        this.id = id;
        this.des = des;
    }
}

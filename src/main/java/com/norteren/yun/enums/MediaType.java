/*
 * Two media kinds with numeric codes and labels; getImageEnum maps a code to its constant and
 * returns Image for any code that matches neither.
 */
package com.norteren.yun.enums;

public enum MediaType {
    Video(1, "视频"),
    Image(2, "图片")
    ;
    public int type;
    public String des;

    MediaType(int type, String des) {
        this.type = type;
        this.des = des;
    }

    public static MediaType getImageEnum(int type) {
        MediaType[] myTypes = values();
        for (MediaType myType : myTypes) {
            if (type == myType.type) {
                return myType;
            }
        }
        return Image;
    }
}

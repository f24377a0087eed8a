/*
 * Four album kinds, each pairing a numeric code with a Chinese label; getType scans the constants
 * for a matching code and returns null when none matches.
 */
package com.norteren.yun.enums;

public enum AlbumType {
    LOCAL(0,"本地照片"),
    PERSON(1,"个人相册"),
    SHARE(2,"共享相册"),
    CLOUD(3,"云上照片");


    public int type;
    public String des;

    AlbumType(int type, String des) {
        this.type = type;
        this.des = des;
    }

    public static AlbumType getType(int type) {
        AlbumType[] albumTypes = AlbumType.values();
        for (AlbumType albumType : albumTypes) {
            if (albumType.type == type) {
                return albumType;
            }
        }
        return null;
    }
}

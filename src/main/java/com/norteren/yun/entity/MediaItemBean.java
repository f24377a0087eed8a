/*
 * Wraps any object as a list row for the library's multi-type adapter; getItemType reports the
 * type given to the constructor.
 */
package com.norteren.yun.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MediaItemBean implements MultiItemEntity {
    public int itemType;
    public static int TYPE_DATE_TIME = 101;//时间
    public static int TYPE_DATE_MEDIA = 102;//媒体
    public Object DATA;


    public MediaItemBean(int type, Object data) {
        this.itemType = type;
        this.DATA = data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}

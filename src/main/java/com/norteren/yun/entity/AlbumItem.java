/*
 * Holds one list row whose kind comes from the constructor's type, plus date, position and media
 * fields for that row.
 */
package com.norteren.yun.entity;

import java.util.List;

public class AlbumItem {
    public final static int TYPE_DATE_TIME = 1;
    public final static  int TYPE_MEIDIA = 2;
    public int type;
    public long date;
    public int position;
    public List<MediaBean> list;
    public MediaBean mediaBean;

    public AlbumItem(int type) {
        this.type = type;
    }
}

/*
 * Groups the media items of one album under a date, with flags for edit mode and select-all.
 * Equality and hashing use only the date, so two albums with the same date count as equal whatever
 * their lists hold.
 */
package com.norteren.yun.entity;

import com.norteren.yun.enums.AlbumType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AlbumBean {
    public AlbumType albumType = AlbumType.LOCAL;
    public long date;
    public List<MediaBean> list = new ArrayList<>();
    public boolean editAble;
    public boolean selectedAll;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AlbumBean albumBean = (AlbumBean) o;
        return date == albumBean.date;
    }

    @Override
    public int hashCode() {
        return Objects.hash(date);
    }

    public boolean isSelectedAll() {
        return selectedAll;
    }

    /**
     * 仅改变可操作的条目的选中状态
     *
     * @param selectedAll
     */
    public void setSelectedAll(boolean selectedAll) {
        this.selectedAll = selectedAll;
        for (MediaBean mediaBean : list) {
            if (!mediaBean.checkable)
                continue;
            // Items whose checkable is false keep their earlier selection, while the album-level
            // flag still changes.
            mediaBean.isSelected = selectedAll;
        }
    }
}

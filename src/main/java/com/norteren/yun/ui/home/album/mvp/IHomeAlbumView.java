/*
 * Callbacks the album presenter uses to hand results to the screen: personal albums as raw JSON,
 * shared albums as parsed items, and each newly created album.
 */
package com.norteren.yun.ui.home.album.mvp;

import com.norteren.lib.mvp.IBaseView;
import com.norteren.yun.entity.ShareAlbumsList;
import com.norteren.yun.enums.AlbumType;

import java.util.List;

import org.json.JSONObject;

public interface IHomeAlbumView extends IBaseView {
    public void updatePersonalAlbum(List<JSONObject> albumList);
    void createSuccess(AlbumType type, JSONObject jsonObject);
    void updateMyShareAlbum(List<ShareAlbumsList.DataBean.ItemsBean> results);
}

/*
 * Callbacks the album management presenter drives: raw JSON or an error for the list, loading and
 * no-view visibility, and delete and share outcomes.
 */
package com.norteren.yun.mvp.albumManage;

import com.norteren.lib.mvp.IBaseView;

import org.json.JSONObject;

public interface IAlbumManagelView extends IBaseView {
    void getAlbumListSuccess(JSONObject jsonObject);
    void getAlbumListFail(String error);
    void setLoadingVisibility(int visibility);
    void setNoViewVisibility(int visibility);
    void delAlbum(boolean success);
    void shareAlbum(boolean success);
}

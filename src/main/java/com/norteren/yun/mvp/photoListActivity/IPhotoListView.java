/*
 * Callbacks through which the photo-list presenter reports results to its screen: paged media,
 * day-grouped items, and the outcomes of rename, delete, removal and sharing.
 */
package com.norteren.yun.mvp.photoListActivity;

import com.norteren.lib.mvp.IBaseView;
import com.norteren.yun.entity.AlbumBean;
import com.norteren.yun.entity.MediaBean;

import java.util.List;

public interface IPhotoListView extends IBaseView {
    void showErrorView(String title);

    void getMediaListSuccess(List<MediaBean> mediaList, boolean hasNextPage);

    void bindDataToAdapter(List<AlbumBean> mediaList);

    void renameSuccess(String title);

    void deleteAlbumSuccess();

    void removePhotoSuccess();

    void shareFinish();
}

/*
 * Callbacks the presenter uses to report delete, upload-token and share results and to show share
 * upload progress.
 */
package com.norteren.yun.mvp.allPhotoActivity;

import com.norteren.lib.mvp.IBaseView;
import com.norteren.yun.entity.MediaBean;

import java.util.List;

public interface AllPhotoView extends IBaseView {

    void deleteFinish(boolean success);

    void getShareTokenSuccess(boolean success);

    void getUploadTokenComplete(boolean success);

    void showShareProgressDialog(List<MediaBean> uploadList);
}

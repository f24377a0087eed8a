/*
 * Callbacks the screen implements: upload start with a size, progress, and finish.
 */
package com.norteren.yun.mvp.addPhoto;

import com.norteren.lib.mvp.IBaseView;

public interface AddPhotoView extends IBaseView {

    void startUpload(int size);

    void uploadProgress(int index, int totalSize);

    void uploadFinish();
}

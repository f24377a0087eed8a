/*
 * Base presenter for upload screens. It holds the shared upload state and the helpers that
 * subclasses use. An MD5 pass over a bean list runs in FileMD5Task; when it finishes, control
 * passes to the checkMD5Finish hook. syncMediaDao saves changed beans to MediaManager in one
 * batch.
 */
package com.norteren.yun.upload;

import com.norteren.lib.mvp.BasePresenter;
import com.norteren.lib.mvp.IBaseView;
import com.norteren.yun.dao.MediaManager;
import com.norteren.yun.entity.FileBean;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.server.FileMD5Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseUploadPresenter<V extends IBaseView, M extends BaseUploadModel> extends BasePresenter<V, M> {
    final String TAG = "UploadPresenter";

    protected List<FileBean> prepareUploadFiles = new ArrayList<>();

    protected boolean addResourceComplete;
    protected boolean uploadTokenComplete;
    protected boolean needUpload = false;

    private void checkMD5AndUpload(String customKey, final ArrayList<MediaBean> mediaBeanArrayList) {
        // The MD5 work runs as a task. checkMD5Finish receives the same list object that was
        // passed in here.
        new FileMD5Task(mediaBeanArrayList, new FileMD5Task.Callback() {
            @Override
            public void onFinish() {
                BaseUploadPresenter.this.checkMD5Finish(mediaBeanArrayList);
            }
        }).execute();
    }

    /**
     * A hook that does nothing by default; subclasses override it to continue once the MD5 task
     * has finished.
     */
    protected void checkMD5Finish(ArrayList<MediaBean> mediaBeanArrayList){

    };

    /**
     * Saves every bean in the map in one batch. An empty map skips the MediaManager call.
     */
    protected void syncMediaDao(Map<String, MediaBean> mediaBeanMap) {
        Set<String> keys = mediaBeanMap.keySet();
        List<MediaBean> arr = new ArrayList<>();
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            arr.add(mediaBeanMap.get(it.next()));
        }
        if (arr.size() > 0) {
            MediaManager.updateMedia(arr);
        }
    }
}

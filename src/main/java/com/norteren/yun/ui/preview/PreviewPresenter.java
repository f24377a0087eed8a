/*
 * Presenter for the media preview screen, offering three removal actions: delete a file from the
 * device, delete it from the cloud, or take it out of an album. Each action reports to the view
 * through deleteFinish(true or false). The local delete runs synchronously. The two network
 * actions report from their callbacks and check that baseView is non-null first.
 */
package com.norteren.yun.ui.preview;

import android.provider.MediaStore;

import com.norteren.lib.mvp.BasePresenter;
import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.yun.dao.MediaDao;
import com.norteren.yun.dao.MediaManager;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.enums.MediaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class PreviewPresenter extends BasePresenter<IPreviewView, PreviewModel> {
    @Override
    public PreviewModel getModel() {
        return new PreviewModel();
    }

    /**
     * Picks the MediaStore image or video table from mediaType and deletes the row whose DATA
     * column equals the file path. For any other media type nothing is deleted from MediaStore,
     * but the stored MD5 is still cleared. The view is told true whether or not a row was actually
     * removed.
     */
    public void deleteLocal(MediaBean bean) {
        if(bean.mediaType == MediaType.Image.type){
            String where = MediaStore.Images.Media.DATA + "=?";
            String[] selectionArgs = new String[]{bean.mediaPath};
            activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, selectionArgs);

        }else if(bean.mediaType == MediaType.Video.type){
            String where = MediaStore.Video.Media.DATA + "=?";
            String[] selectionArgs = new String[]{bean.mediaPath};
            activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, selectionArgs);
        }
        MediaDao.deleteLocalMD5(bean.mediaPath);

        baseView.deleteFinish(true);
    }

    /**
     * Sends the bean's mediaId under the "resourceIds" key. Only after the server confirms does it
     * drop the bean's fileId from the local MediaManager data, so a failed request leaves local
     * state unchanged.
     */
    public void deleteMedia(MediaBean bean) {
        final List<String> fileIds = new ArrayList<>();
        fileIds.add(bean.fileId);
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("resourceIds", bean.mediaId);
        model.deleteMedias(NetApi.DELETE_MEDIA_LIST, bodyMap, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject callBack) {
                boolean succeess = JsonUtil.getBoolean(callBack, "success");
                // A response without success=true reports a failed delete to the view.
                if (succeess) {
                    if(fileIds.size()>0){
                        MediaManager.deleteMedia(fileIds);
                    }
                    if(baseView!=null){
                        baseView.deleteFinish(true);
                    }
                } else if(baseView!=null){
                    baseView.deleteFinish(false);
                }
            }

            @Override
            public void onFail(String errorMessage) {
                if(baseView!=null){
                    baseView.deleteFinish(false);
                }
            }
        });
    }

    /**
     * Any onSuccess counts as removed; unlike deleteMedia, the response's success flag is not read
     * and no local media data is touched.
     */
    public void removeFromAlbum(MediaBean bean, String albumId) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("resourceIds", bean.mediaId);
        bodyMap.put("albumId", albumId);
        model.removeMediasFromAlbum(NetApi.REMOVE_PHOTO_FROM_ALBUM, bodyMap, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject callBack) {
                if(baseView != null){
                    baseView.deleteFinish(true);
                }
            }

            @Override
            public void onFail(String errorMessage) {
                if(baseView!=null){
                    baseView.deleteFinish(false);
                }
            }
        });
    }


}

/*
 * Network model for the preview screen: both methods POST the given parameter map to the given url
 * through BaseNetModel's doPost.
 */
package com.norteren.yun.ui.preview;

import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.netmodel.BaseNetModel;

import java.util.Map;

class PreviewModel extends BaseNetModel {

    public void deleteMedias(String url, Map paramMap, INetCallBack callBack) {
        doPost(url, paramMap, callBack);
    }

    public void removeMediasFromAlbum(String url, Map paramMap, INetCallBack callBack) {
        doPost(url, paramMap, callBack);
    }
}

/*
 * Callbacks for a finished upload batch and for the list of shared albums to pick from.
 */
package com.norteren.yun.mvp.publish;

import com.norteren.lib.mvp.IBaseView;

import java.util.List;

import org.json.JSONObject;

public interface PublishView extends IBaseView {
    void publishFinish();

    void bindDataAlbumDialog(List<JSONObject> list);
}

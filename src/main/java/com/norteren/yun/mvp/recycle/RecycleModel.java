/*
 * Wraps the recycle-bin network calls on BaseNetModel. Listing forwards a caller-supplied endpoint
 * and params to doGet. Delete and revert build their own parameter maps and post to fixed
 * endpoints. Replies reach the caller only through the passed callback.
 */
package com.norteren.yun.mvp.recycle;

import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.netmodel.BaseNetModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RecycleModel extends BaseNetModel {

    public void getRecycleList(String api, Map<String, Object> params, INetCallBack<JSONObject> callBack) {
        doGet(api, params, callBack);
    }

    /** 清空或删除对应回收站内容
     * @param all 是否清空
     * @param ids 需删除资源的id合集
     * @param callBack
     */
    public void deleteRecycleData(boolean all, String ids, INetCallBack callBack) {
        // all=true with an empty ids string clears the whole bin. all=false with a comma-joined id
        // list deletes only those resources.
        Map<String, Object> params = new HashMap<>();
        params.put("all", all);
        params.put("resourceIds", ids);
        doPost("/media/resource/recycle/del", params, callBack);
    }

    /** 还原资源
     * @param ids 需还原资源的id合集
     * @param callBack
     */
    public void revertRecycleData(String ids, INetCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("resourceIds", ids);
        doPost("/media/resource/recycle/revert", params, callBack);
    }
}

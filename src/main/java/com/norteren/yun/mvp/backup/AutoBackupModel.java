/*
 * Sends a backup request as a GET to the opType endpoint with the given params, delivering the
 * JSON reply to the callback.
 */
package com.norteren.yun.mvp.backup;

import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.netmodel.BaseNetModel;

import java.util.Map;

import org.json.JSONObject;

public class AutoBackupModel extends BaseNetModel {
    public void backup(String opType, Map params, INetCallBack<JSONObject> callBack) {
        doGet(opType, params, callBack);
    }
}

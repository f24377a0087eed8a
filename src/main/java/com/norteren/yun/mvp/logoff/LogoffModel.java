/*
 * Sends the logoff request as a POST with an empty parameter map and hands the JSON reply straight
 * to the caller's callback.
 */
package com.norteren.yun.mvp.logoff;

import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.netmodel.BaseNetModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LogoffModel extends BaseNetModel {
    public void logoff(INetCallBack<JSONObject> callBack) {
        Map<String, Object> map = new HashMap<>(16);
        doPost("/user/auth/logoff", map, callBack);
    }

}

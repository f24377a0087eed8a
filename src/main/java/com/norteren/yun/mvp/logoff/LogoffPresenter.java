/*
 * Asks the model to log off and turns the reply into one yes/no call on the view. The server's
 * message is shown as a toast before any false outcome.
 */
package com.norteren.yun.mvp.logoff;

import com.norteren.lib.mvp.BasePresenter;
import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.utils.JsonUtil;

import org.json.JSONObject;

public class LogoffPresenter extends BasePresenter<LogoffView, LogoffModel> {

    @Override
    public LogoffModel getModel() {
        return new LogoffModel();
    }

    public void logoff() {
        model.logoff(new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                // A reply can arrive and still report failure, so JsonUtil.getSuccess decides
                // between logoff(true) and the toast plus logoff(false).
                if (JsonUtil.getSuccess(object)) {
                    baseView.logoff(true);
                } else {
                    baseView.showToast(JsonUtil.getMessage(object));
                    baseView.logoff(false);
                }
            }

            @Override
            public void onFail(String error) {
                baseView.showToast(JsonUtil.getMessage(error));
                baseView.logoff(false);
            }
        });
    }
}

package com.norteren.lib.net;

import com.norteren.lib.utils.JsonUtil;

import org.json.JSONObject;

import java.io.IOException;

/**
 * A reply the server marked as failed ("success":false), or one that could not be read.
 */
public class ServerException extends IOException {

    private JSONObject resultJsonObject;

    public ServerException(String message) {
        super(message);
    }

    public ServerException(JSONObject resultJsonObject) {
        super(JsonUtil.getMessage(resultJsonObject));
        this.resultJsonObject = resultJsonObject;
    }

    public JSONObject getResultJsonObject() {
        return resultJsonObject;
    }
}

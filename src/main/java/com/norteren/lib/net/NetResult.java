package com.norteren.lib.net;

import com.google.gson.Gson;
import com.norteren.lib.net.converer.CustomizeGsonResponseBodyConverter;

/**
 * Gson bean of a server reply; toString() gives it back as JSON text.
 */
public class NetResult {

    private int code;
    private String message;
    private boolean success;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    /** Token refresh (20066) or login expired: the reply leads away from the current screen. */
    public boolean isRedirect() {
        return code == 20066 || code == CustomizeGsonResponseBodyConverter.NOT_LOGIN;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

/*
 * Turns a Retrofit response body into a parsed JSON object and rejects replies whose "success"
 * flag is false. The body is closed on every path. Failures surface as ServerException, carrying
 * either a message or the whole server JSON.
 */
package com.norteren.lib.net.converer;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.norteren.lib.net.ServerException;
import com.norteren.lib.utils.JsonUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;

/**
 * 自定义返回值拦截
 * @param <T>
 */
public class CustomizeGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    public static final int NOT_LOGIN = 90009;  //未登录
    public static final int PAYED_NEED = 10067;  //未付款
    public static final int PAY_MONEY_INSUFFICIENT = 20101;  //支付时，账户余额不足

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    CustomizeGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() consumes the stream, so the body cannot be read twice.
        String json = value.string();
        try {
            JSONObject jsonObject = JsonUtil.getJSONObject(json);
            if (jsonObject == null) {
                throw new ServerException("获取信息失败");
            }
            // A reply without a "success" key counts as success; only an explicit false fails.
            if (jsonObject.has("success")) {
                boolean success = JsonUtil.getBoolean(jsonObject, "success");
                if (!success) {
                    throw new ServerException(jsonObject);
                }
            }
            // The result is always a JSONObject, so T must be JSONObject for callers to avoid a
            // ClassCastException.
            return (T) jsonObject;
        } finally {
            value.close();
        }

    }
}

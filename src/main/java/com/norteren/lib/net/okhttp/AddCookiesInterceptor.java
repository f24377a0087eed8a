/*
 * OkHttp interceptor that stamps every request with auth, device and version headers, then scans
 * the response headers for new tokens and stores them through UserDao. The token sent is read from
 * UserDao, so a token saved from one response is used by the next request.
 */
package com.norteren.lib.net.okhttp;

import android.text.TextUtils;

import com.norteren.lib.LibApplication;
import com.norteren.lib.config.ConfigService;
import com.norteren.lib.user.UserDao;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description: 拦截器给请求添加头
 */
public class AddCookiesInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // The token is read on each call, and timestamp is the current time in milliseconds, so
        // both can change per request.
        builder.addHeader("charset", "utf-8")
                .addHeader("Authorization", "Bearer" + getToken())
                .addHeader("client-platform", "3")
                .addHeader("app-key", "")
                .addHeader("app-name", "")
                .addHeader("udid", getUdid())
                .addHeader("app-version", LibApplication.getVersionCode() + "")
                .addHeader("timestamp",String.valueOf(System.currentTimeMillis()));

        Response response = chain.proceed(builder.build());
        Headers headers = response.headers();
        String headerStr = headers.toString();
        // Headers are scanned after every response, whatever its status, so tokens in error
        // replies are saved as well.
        saveHeaders(headerStr);
        return response;
    }

    private String getUdid() {
        return ConfigService.getStringValue("udid");
    }

    public void saveHeaders(String headerStr) {
        String string = headerStr;
        // Headers.toString gives one "name: value" line per header. A line containing
        // "access_token" anywhere takes the first branch even if it also mentions refresh_token. A
        // value is kept only when the line splits into exactly two parts on ':', so "access_token:
        // abc" yields " abc" as is, while a value containing ':' is ignored.
        String[] split = string.split("\n");
        for (int i = 0; i < split.length; i++) {
            String str = split[i];
            boolean isHaveToken = str.contains("access_token");
            if(isHaveToken){
                String[] tokens = str.split(":");
                if (tokens.length == 2) {
                    String token = tokens[1];
                    saveToken(token);
                }
            } else if (str.contains("refresh_token") && str.split(":").length == 2) {
                saveRefreshToken(str.split(":")[1].trim());
            }
        }
    }


    private void saveRefreshToken(String token) {
        // Empty values are ignored, so the previously stored token is kept.
        if (TextUtils.isEmpty(token)) return;
        UserDao.getInstance().saveRefreshToken(token);
    }

    private void saveToken(String token) {
        if (TextUtils.isEmpty(token)) return;
        UserDao.getInstance().saveToken(token);
    }

    private String getToken() {
        return UserDao.getInstance().getToken();
    }


}

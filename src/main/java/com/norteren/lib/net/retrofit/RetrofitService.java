/*
 * Declares the HTTP endpoints as RxJava2 Observables, with the full or relative target passed per
 * call through @Url. There is a streamed GET download, a raw-body POST upload, a form-encoded POST
 * and a query-string GET; the last three are typed as JSONObject responses.
 */
package com.norteren.lib.net.retrofit;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * @Description: Retrofit服务
 */
public interface RetrofitService {

    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String url);

    @POST
    Observable<JSONObject> postFile(@Url String url, @Body RequestBody body);

    @FormUrlEncoded
    @POST
    Observable<JSONObject> post(@Url String url, @FieldMap Map<String, Object> params);

    @GET
    Observable<JSONObject> get(@Url String url, @QueryMap Map<String, Object> params);

}

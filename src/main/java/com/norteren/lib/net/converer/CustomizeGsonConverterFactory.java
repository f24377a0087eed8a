/*
 * Turns JSONObject replies into objects through CustomizeGsonResponseBodyConverter, using one
 * shared Gson and its adapter for that type. It returns null for every other type, and Retrofit
 * then asks the next registered factory.
 */
package com.norteren.lib.net.converer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads JSONObject replies through CustomizeGsonResponseBodyConverter; other types fall through
 * to the next factory.
 */
public class CustomizeGsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    private CustomizeGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static CustomizeGsonConverterFactory create() {
        return new CustomizeGsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Matches only the exact JSONObject class, so even a subclass or a generic type falls
        // through.
        if (type != JSONObject.class) {
            return null;
        }
        return new CustomizeGsonResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }
}

/*
 * Gives lookups over org.json that tolerate null and fall back to defaults instead of throwing.
 * They return null, "", 0 or false when the input or the key is missing. Parse failures come back
 * as null. Failures when writing or mapping to beans are logged and swallowed. Conversions between
 * JSON and beans go through one shared Gson.
 */
package com.norteren.lib.utils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe helpers over org.json; beans go through Gson.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * Returns null both for null input and for text that is not a JSON object.
     */
    public static JSONObject getJSONObject(String json) {
        if (json == null) return null;
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject getJSONObject(JSONObject object, String key) {
        return object == null ? null : object.optJSONObject(key);
    }

    public static JSONObject getJSONObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public static JSONArray getJSONArray(String json) {
        if (json == null) return null;
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONArray getJSONArray(JSONObject object, String key) {
        return object == null ? null : object.optJSONArray(key);
    }

    /** "" when the object or the value is missing. */
    public static String getString(JSONObject object, String key) {
        // isNull is true both for an absent key and for JSON null, so both give "" rather than the
        // text "null".
        if (object == null || object.isNull(key)) return "";
        return object.optString(key, "");
    }

    public static int getInt(JSONObject object, String key) {
        // optInt also converts numeric strings, and it gives 0 for a missing key or a value it
        // cannot convert.
        return object == null ? 0 : object.optInt(key);
    }

    public static long getLong(JSONObject object, String key) {
        return object == null ? 0 : object.optLong(key);
    }

    public static boolean getBoolean(JSONObject object, String key) {
        // optBoolean accepts true or the string "true". Anything else, and a null object, gives
        // false.
        return object != null && object.optBoolean(key);
    }

    public static boolean getSuccess(JSONObject object) {
        return getBoolean(object, "success");
    }

    /** The "message" of a JSON text, or the text itself when it carries none. */
    public static String getMessage(String json) {
        // For example, text that is not JSON, such as "timeout", is returned unchanged.
        // {"message":"x"} returns "x".
        JSONObject object = getJSONObject(json);
        if (object != null && object.has("message")) {
            return getMessage(object);
        }
        return json;
    }

    public static String getMessage(JSONObject object) {
        return getString(object, "message");
    }

    /**
     * Does nothing when the object is null. A failed put, such as a NaN number, is logged and the
     * object keeps its old content.
     */
    public static void put(JSONObject object, String key, Object value) {
        if (object == null) return;
        try {
            object.put(key, value);
        } catch (JSONException e) {
            LogUtil.loge("JsonUtil", e.toString());
        }
    }

    public static <T> T jsonToBean(JSONObject object, Class<T> clazz) {
        return object == null ? null : jsonToBean(object.toString(), clazz);
    }

    /**
     * A RuntimeException from Gson, including malformed JSON, is logged and returned as null, so
     * callers must check for null.
     */
    public static <T> T jsonToBean(String json, Class<T> clazz) {
        if (json == null) return null;
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            LogUtil.loge("JsonUtil", e.toString());
            return null;
        }
    }

    public static String beanToJson(Object bean) {
        return GSON.toJson(bean);
    }
}

/*
 * Keeps up to seven recently used emoticons, newest first, and stores them through ConfigService
 * under key_history_emoticon. The stored form is a JSON array of objects, each with a desc field.
 * The constructor reloads that array, and add rewrites it after every change.
 */
package com.norteren.yun.emoticon;

import com.norteren.lib.config.ConfigService;
import com.norteren.lib.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmoticonQueue {

    private List<EnumEmoticon> list = new ArrayList<>();

    public EmoticonQueue() {
        String json = ConfigService.getStringValue("key_history_emoticon");
        if (json == null) return;
        JSONArray jsonArray = JsonUtil.getJSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject j = JsonUtil.getJSONObject(jsonArray, i);
            // Any entry whose desc no longer matches an emoticon is dropped.
            EnumEmoticon emoticon = EnumEmoticon.getEnum(JsonUtil.getString(j, "desc"));
            if (emoticon != null)
                list.add(emoticon);
        }
    }

    public void add(EnumEmoticon title) {
        // An emoticon already in the list is ignored and keeps its position, so reusing it does
        // not move it to the front. Otherwise it goes first and any eighth entry is cut: with
        // seven stored, adding one gives eight, and index 7, the oldest, is removed.
        if (list.contains(title))
            return;
        list.add(0, title);
        if (list.size() > 7) {
            list.remove(7);
        }

        JSONArray jsonArray = new JSONArray();
        for (EnumEmoticon enumEmoticon : list) {
            JSONObject j = new JSONObject();
            try {
                j.put("desc", enumEmoticon.getDesc());
                jsonArray.put(j);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ConfigService.saveValue("key_history_emoticon", jsonArray.toString());
    }

    public List<EnumEmoticon> getList() {
        return list;
    }


}

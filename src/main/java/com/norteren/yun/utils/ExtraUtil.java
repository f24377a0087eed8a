/*
 * Holds a process-wide key/value map in static fields, so screens can hand objects to each other
 * without putting them in an Intent. The preview media list is read once: reading it returns a
 * copy and clears the entry.
 */
package com.norteren.yun.utils;

import android.os.Bundle;

import com.norteren.yun.entity.MediaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtraUtil {

    /** 预览 图片视频列表 */
    public final static String PREVIEW_MEDIA_LIST = "preview_media_list";

    /**
     * Static, so every caller shares one map. No method takes a lock.
     */
    private static Map<String,Object> extra;
    private static ExtraUtil extraUtil;

    public static ExtraUtil getInstance() {

        // Creates the instance and the map together on first use, without locking.
        if(extraUtil==null){
            extraUtil = new ExtraUtil();
            extra = new HashMap<>();
        }
        return extraUtil;
    }


    public void setExtra(String key,Object object){

        // Recreates the map if it is null; the read and remove methods tolerate a null map
        // instead.
        if(extra==null) extra = new HashMap<>();
        extra.put(key,object);
    }

    public Object getExtra(String key){

        // Because of the containsKey check, a stored null and a missing key both come back as
        // null.
        if(extra!=null && extra.containsKey(key)){
            return extra.get(key);
        }

        return null;
    }

    public void remove(String key){
        if(extra!=null && extra.containsKey(key)){
            extra.remove(key);
        }
    }

    public void removeAll(){
        if(extra!=null)  extra.clear();
    }

    private Bundle bundle;

    public void putPreviewMediaList(List<MediaBean> mediaList){
        // Relies on getInstance having created the map. A second put replaces the earlier list.
        extra.put(PREVIEW_MEDIA_LIST,mediaList);
    }

    public List<MediaBean> getPreviewMediaList(){
        // Always returns a fresh list and never null. For example, after putting 3 items, the
        // first call returns 3 and a second call returns an empty list, because the entry is
        // removed below.
        List<MediaBean> mediaList = new ArrayList<>();
        // An unchecked cast: anything other than a List stored under this key throws
        // ClassCastException.
        List<MediaBean> tmpList = (List<MediaBean>) extra.get(PREVIEW_MEDIA_LIST);
        if(tmpList!=null) mediaList.addAll(tmpList);
        remove(PREVIEW_MEDIA_LIST);
        return mediaList;
    }

}

/*
 * Builds a parameter map for each user-profile change and passes it with the caller's INetCallBack
 * to the inherited doPost or doPostFile. The two image uploads go through doPostFile with the file
 * under the "iconFile" key. The name, gender and birthday changes go through doPost with one field
 * each.
 */
package com.norteren.yun.mvp.user;

import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.net.netmodel.BaseNetModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UserInfoModel extends BaseNetModel {
    
    /**
     * 上传头像
     */
    public void uploadHeader(File file, INetCallBack callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("iconFile", file);
        doPostFile(NetApi.HEAD_ICON_CHANGE_URL, map, callBack);
    }

    /**
     * 上传背景墙
     */
    public void uploadBackdrop(File file, INetCallBack callBack) {
        Map<String, Object> map = new HashMap<>();
        // Uses the same "iconFile" part name as the header upload, so only the endpoint tells the
        // two uploads apart.
        map.put("iconFile", file);
        doPostFile(NetApi.BACKDROP_ICON_CHANGE_URL, map, callBack);
    }

    /**
     * 修改名称
     */
    public void modifyUserName(String modifyUsername, INetCallBack callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("userName", modifyUsername);
        doPost(NetApi.NAME_CHANGE_URL, map, callBack);
    }

    /**
     * 修改性别
     */
    public void upDataSex(int gender, INetCallBack callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("gender", gender);
        doPost(NetApi.SEX_CHANGE_URL, map, callBack);
    }

    /**
     * 修改生日
     */
    public void upDataBirthday(String birthday, INetCallBack callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("birthDate", birthday);
        doPost(NetApi.SEX_BIRTH_URL, map, callBack);
    }

}

/*
 * View contract whose bindData receives a list of JSON objects to display.
 */
package com.norteren.yun.mvp.backup;

import com.norteren.lib.mvp.IBaseView;

import java.util.List;

import org.json.JSONObject;

public interface AutoBackupView extends IBaseView {
    void bindData(List<JSONObject> jsonObjectList);
}

/*
 * Declares the network model that upload presenters use to request upload tokens from a body map.
 */
package com.norteren.yun.upload;

import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.netmodel.BaseNetModel;

import java.util.Map;

public abstract class BaseUploadModel extends BaseNetModel {

    public abstract void getUploadToken(Map<String, Object> bodyMap, INetCallBack callBack);

}

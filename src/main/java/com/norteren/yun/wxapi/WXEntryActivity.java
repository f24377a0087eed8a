/*
 * Receives results sent back by the WeChat SDK, shows a toast for them and closes itself. On
 * creation it builds an API object with the app id from WeixinDao and hands the launching intent
 * to handleIntent, which calls onResp on this activity. onNewIntent repeats that step for an
 * intent delivered to an instance that is already running. A successful login response carries an
 * authorization code, which is rebroadcast within this app's package using the action and extra
 * key defined in WeiXinUtil.
 */
package com.norteren.yun.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.norteren.yun.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
    private IWXAPI api;
    private final int REQUEST_ACCESSTOKEN = 1;
    private String appId;
    protected boolean onDestory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appId = WeixinDao.getInstance().getAppId();
        api = WXAPIFactory.createWXAPI(this, appId, false);
        api.registerApp(appId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Zero means no message; any other value is a string resource id for the toast.
        int result = 0;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if(resp instanceof SendAuth.Resp){
                    SendAuth.Resp resp1 = (SendAuth.Resp) resp;
                    //获取微信传回的code
                    Intent intent = new Intent();
                    intent.setAction(WeiXinUtil.action);
                    // Limiting the broadcast to this package stops the code from reaching
                    // receivers in other apps.
                    intent.setPackage(getPackageName());
                    intent.putExtra(WeiXinUtil.WX_CODE, resp1.code);
                    sendBroadcast(intent);
                    result = R.string.errcode_auth_success;
                } else if (resp instanceof WXLaunchMiniProgram.Resp) {
                    WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
                    String extraData =launchMiniProResp.extMsg;
                } else {
                    result = R.string.errcode_success;
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            // This case also leaves result at 0, so no toast appears.
            case 19:
                WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
                String extraData =launchMiniProResp.extMsg;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }

        if (result!=0){
            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        }
        // The activity finishes after every response, whether or not a toast was shown.
        finish();
    }
}

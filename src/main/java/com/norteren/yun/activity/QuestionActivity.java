/*
 * Shows the feedback screen, where a tap on iv_go_weixin opens a WeChat mini program page through
 * the WeChat Open SDK. onCreate builds the IWXAPI from the app id held by WeixinDao. It then hands
 * the launching intent to the SDK, so WeChat results reach onResp. viewClick, wired by the view
 * binding, sends the launch request. onResp shows the result code as a toast and closes the
 * activity.
 */
package com.norteren.yun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.norteren.yun.R;
import com.norteren.yun.wxapi.WeixinDao;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class QuestionActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WeixinDao.getInstance().getAppId());
        // The api must exist before this call; handleIntent dispatches any WeChat callback carried
        // by the intent to onReq or onResp.
        api.handleIntent(getIntent(), this);
    }

    void viewClick(View view) {
        if (view.getId() == R.id.iv_go_weixin) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "gh_000000000000"; // 填小程序原始 userName
            req.path = "pages/kefu/index";
            req.miniprogramType = 2;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        }
    }

    @Override
    public void initView() {
        initTitle("问题反馈");

    }

    @Override
    public void initData() {

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {//微信端的回调
        if (baseResp.errCode == 19) {
            String extMsg = ((WXLaunchMiniProgram.Resp) baseResp).extMsg;
        }
        // The raw numeric errCode is shown, and the screen is finished whatever the code was.
        Toast.makeText(this, String.valueOf(baseResp.errCode), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public int getContentViewRes() {
        return R.layout.activity_question;
    }
}

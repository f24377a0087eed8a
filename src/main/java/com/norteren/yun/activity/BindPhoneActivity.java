/*
 * Binds a phone number to the current account: the user requests an SMS code for the number, then
 * submits the number and the code. The path depends on the "third_user_id" intent extra. With it,
 * the third-party binding endpoint returns user data, which is saved. Without it, the visitor
 * endpoint is called and the stored user's mobile is updated locally. Both success paths finish
 * with RESULT_OK (-1), and the phone is RSA-encrypted in both requests. Requesting a code starts a
 * 59-second RxJava countdown on the send button, which is disposed in onDestroy.
 */
package com.norteren.yun.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.common.utils.ToastUtil;
import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.net.netmodel.NetModel;
import com.norteren.lib.user.UserDao;
import com.norteren.lib.user.UserInfo;
import com.norteren.lib.utils.FastClickUtil;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.lib.utils.RSAUtil;
import com.norteren.yun.R;
import com.norteren.yun.utils.Validation;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity {
    EditText etPhone;
    EditText etCode;
    ImageView ivClear;
    TextView tvSendCode;
    TextView tvBindBtn;

    private Disposable timer;

    /**
     * Click handler for the views wired by the binding; it branches on the view id.
     */
    void setOnClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_clear:
                etPhone.setText("");
                break;
            case R.id.tv_send_code:
                // The phone is checked for emptiness first and then with Validation.mobileCheck;
                // the send button greys out and a code is requested only when both checks pass.
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    ToastUtil.showToast(this, "请输入手机号");
                } else if (!Validation.mobileCheck(etPhone.getText().toString())) {
                    ToastUtil.showToast(this, "请输入正确的手机号");
                } else {
                    // The grey is undone by the countdown when it reaches 0.
                    tvSendCode.setTextColor(Color.parseColor("#FFDCDCDC"));
                    getVerifyCode();
                }
                break;
            case R.id.tv_bind_btn:
                // The submit is ignored when FastClickUtil reports a fast repeat click.
                if (!FastClickUtil.isFastClick()) {
                    bindPhone();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void initView() {
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
                // as the field empties and fills.
                ivClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }
    /**
     * Null when the activity was started without the extra; null selects the visitor path in
     * bindPhone.
     */
    private String thirdUserId;
    @Override
    public void initData() {
        thirdUserId = getIntent().getStringExtra("third_user_id");
    }

    private void bindPhone(){
        final String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        // Submission checks only that both fields are non-empty; the format check runs only in the
        // code-request branch of setOnClick.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(this, "请输入验证码");
            return;
        }

        // The phone number is RSA-encrypted with the app's public key before sending. The code
        // is sent as typed.
        String encrypt = RSAUtil.encrypt(phone, RSAUtil.encryptbKey);
        //第三方登录绑定手机
        if(thirdUserId != null){
            // An initial capacity of 16 leaves room for the few parameters each request sends.
            Map<String, Object> params = new HashMap<>(16);
            params.put("account", encrypt);
            params.put("code", code);
            params.put("thirdUserId", thirdUserId);
            new NetModel().doPost(NetApi.USER_BIND_MOBILE_THIRD, params, new INetCallBack<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    // The response's "data" object is mapped to UserInfo and replaces the stored
                    // user before the activity closes.
                    UserInfo data = (UserInfo)JsonUtil.jsonToBean(JsonUtil.getJSONObject(result, "data"), UserInfo.class);
                    UserDao.getInstance().saveUserInfo(data);
                    setResult(-1);
                    finish();
                }

                @Override
                public void onFail(String error) {
                    String message = JsonUtil.getMessage(error);
                    ToastUtil.showToast(BindPhoneActivity.this, message);
                }
            });
        }else{
            //游客绑定账号
            Map<String, Object> params = new HashMap<>(16);
            params.put("mobile", encrypt);
            params.put("code", code);
            new NetModel().doPost(NetApi.USER_BIND_MOBILE_VISITER, params, new INetCallBack<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    // The visitor response is not read: the stored user gets the plaintext phone,
                    // not the encrypted value sent to the server.
                    UserInfo userInfo = UserDao.getInstance().getUserInfo();
                    userInfo.setMobile(phone);
                    UserDao.getInstance().saveUserInfo(userInfo);

                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFail(String error) {
                    // JsonUtil.getMessage turns the error body into the text shown in the toast.
                    String message = JsonUtil.getMessage(error);
                    ToastUtil.showToast(BindPhoneActivity.this, message);
                }
            });
        }
    }

    private void getVerifyCode() {
        // The button is disabled and the countdown starts before the request goes out, so the
        // button stays locked for the full countdown even when the request fails.
        tvSendCode.setEnabled(false);
        TimeCountDown(59);
        String encrypt = RSAUtil.encrypt(etPhone.getText().toString(), RSAUtil.encryptbKey);

        Map<String, Object> params = new HashMap<>(16);
        params.put("mobile", encrypt);

        new NetModel().doGet(NetApi.ANDROID_URL_LOGIN_VERIFY_CODE, params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // A successful HTTP call can still carry success=false; in that case the server's
                // "message" is shown instead of the sent notice.
                if (JsonUtil.getBoolean(result, "success")) {
                    ToastUtil.showToast(BindPhoneActivity.this, "验证码已发送，请注意查收");
                } else {
                    ToastUtil.showToast(BindPhoneActivity.this, JsonUtil.getString(result, "message"));
                }
            }

            @Override
            public void onFail(String error) {
                String message = JsonUtil.getMessage(error);
                ToastUtil.showToast(BindPhoneActivity.this, message);
            }
        });
    }

    /**
     * The interval emits 0, 1, 2, … once per second, and take(timeLong + 1) stops it after 60
     * ticks when timeLong is 59. The label therefore runs from "59s重新获取" to "0s重新获取". At tick 59,
     * secont is 0, so the button is re-enabled and gets its original text and colour.
     */
    private void TimeCountDown(final int timeLong) {
        // Ticks are produced on the io scheduler but observed on the main thread, because the
        // callback changes the TextView.
        timer = Observable.interval(0, 1, TimeUnit.SECONDS).take(timeLong + 1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())/*更新UI*/.subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        int secont = (int) (timeLong - aLong);
                        tvSendCode.setText(secont + "s重新获取");
                        if (secont == 0) {
                            tvSendCode.setEnabled(true);
                            tvSendCode.setText("获取验证码");
                            tvSendCode.setTextColor(Color.parseColor("#FF384C4E"));
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is null when no code was ever requested; disposing it stops the countdown from
        // updating the button after the activity is destroyed.
        if (timer != null) {
            timer.dispose();
        }
    }

    @Override
    public int getContentViewRes() {
        return R.layout.activity_bind_phone;
    }
}

/*
 * Reaches the login screen the way the app's start does, then tries each way in: visitor, one-tap
 * phone, WeChat and a bound phone. A finished sign-in leaves UserDao with the user's id, an access
 * token the store maps to that user, and the store's refresh token, and then starts
 * LoadingFileActivity. A refused sign-in leaves a toast and no new store user. The one-tap number
 * is read from the system property yun.gateway.phone, which is cleared after every test. The test
 * plays WeChat itself: it reads the app's request intent, registers a code in the store, and
 * launches WXEntryActivity with the answer.
 */
package com.norteren.yun.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norteren.lib.config.ConfigService;
import com.norteren.lib.dialog.PrivacyDialog;
import com.norteren.lib.user.UserDao;
import com.norteren.stubserver.Store;
import com.norteren.yun.R;
import com.norteren.yun.activity.BindPhoneActivity;
import com.norteren.yun.activity.LoadingFileActivity;
import com.norteren.yun.activity.LoginActivity;
import com.norteren.yun.activity.WebViewActivity;
import com.norteren.yun.activity.WelcomeActivity;
import com.norteren.yun.wxapi.WXEntryActivity;
import com.norteren.yun.wxapi.WeixinDao;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The login screen as the start reaches it, and its four ways in: visitor, one-tap phone, WeChat, bound phone. */
public class LoginTest extends AccountTestBase {
    /**
     * The most recently opened login screen, kept so openLogin can close it before it opens
     * another.
     */
    private LoginActivity login;

    @After
    public void removeSim() {
        // Clearing the property stops a number set in one test from reaching the "no SIM" case of
        // another.
        System.clearProperty("yun.gateway.phone");
    }

    /** The start (WelcomeActivity) opens the login screen, which fetches the sign-in keys from the server. */
    private LoginActivity openLogin(boolean agree) {
        // Closes the previous screen, so only one login screen is live when the test is driven.
        if (login != null) {
            close(login);
        }
        // Launching WelcomeActivity is what starts LoginActivity. The started intent is then used
        // to launch it.
        launch(WelcomeActivity.class, null);
        LoginActivity login = launch(LoginActivity.class, started(LoginActivity.class));
        this.login = login;
        // Both private fields must read 1 before any way in is tried. The polling ties the test to
        // those field names.
        waitFor(() -> (int) ReflectionHelpers.getField(login, "getAuthStatus") == 1
                && (int) ReflectionHelpers.getField(login, "wxRegiestStatus") == 1);
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(agree);
        return login;
    }

    /**
     * A user counts as signed in here when three checks match: the local user id, the store's
     * owner of the trimmed local token, and the store's refresh token.
     */
    private void assertSignedIn(Store.User user) {
        assertEquals(user.id, UserDao.getInstance().getUserId());
        assertEquals(user.id, server.store.userByToken(UserDao.getInstance().getToken().trim()).id);
        assertEquals(user.refreshToken, UserDao.getInstance().getRefreshToken());
    }

    @Test
    public void privacyConsentAgreementsAndBackButton() {
        // The consent dialog shows because key_read_privacy has not been set yet.
        LoginActivity login = openLogin(false);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog && privacy.isShowing());
        tap(privacy.findViewById(R.id.tv_privacy_user_agree));
        Intent page = started(WebViewActivity.class);
        assertEquals("https://www.photo-cloud.example/userAgree", page.getStringExtra("loadUrl"));
        assertEquals("用户协议", page.getStringExtra("title"));
        tap(privacy.findViewById(R.id.tv_privacy_policy));
        assertEquals("隐私协议", started(WebViewActivity.class).getStringExtra("title"));
        // Opening either agreement page leaves the dialog up. Only the confirm button closes it
        // and records key_read_privacy.
        assertTrue(privacy.isShowing());
        tap(privacy.findViewById(R.id.tv_privacy_sure));
        assertFalse(privacy.isShowing());
        assertTrue(ConfigService.getBooleanValue("key_read_privacy", false));

        // without the agreement ticked, no way in reaches the server
        for (int id : new int[]{R.id.tv_visit_login, R.id.tv_login_phone, R.id.login_wx_btn}) {
            // The reset makes each iteration read its own toast, not one left by the previous tap.
            ShadowToast.reset();
            tap(login, id);
            assertEquals("请先同意“用户协议”和“隐私协议”", ShadowToast.getTextOfLatestToast());
        }
        // No activity was started and the store has no users: none of the three taps reached the
        // server.
        assertNull(nextStarted());
        assertTrue(server.store.users.isEmpty());

        tap(login, R.id.tv_user_protocal);
        assertEquals("https://www.photo-cloud.example/userAgree", started(WebViewActivity.class).getStringExtra("loadUrl"));
        tap(login, R.id.tv_user_private);
        assertEquals("https://www.photo-cloud.example/privacy", started(WebViewActivity.class).getStringExtra("loadUrl"));
        tap(login, R.id.iv_back);
        // The back arrow finishes the login screen.
        assertTrue(login.isFinishing());

        // consent is asked once
        ShadowDialog.reset();
        openLogin(false);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void visitorLogin() {
        LoginActivity login = openLogin(true);
        tap(login, R.id.tv_visit_login);
        waitFor(login::isFinishing);
        started(LoadingFileActivity.class);
        // The visitor login created the store's only user, so the first value is that visitor.
        Store.User visitor = server.store.users.values().iterator().next();
        assertTrue(visitor.visitor);
        assertSignedIn(visitor);
        assertEquals(visitor.name, UserDao.getInstance().getUserInfo().getName());
    }

    @Test
    public void oneTapPhoneLogin() {
        // no SIM number: the toast, and nothing sent
        LoginActivity login = openLogin(true);
        // With the property unset, the tap only shows the SIM toast.
        tap(login, R.id.tv_login_phone);
        assertEquals("请检查手机是否正确安装SIM卡并且网络正常", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.users.isEmpty());

        // the number's first login makes its account; the next one signs into the same account
        System.setProperty("yun.gateway.phone", "13800138000");
        tap(login, R.id.tv_login_phone);
        waitFor(login::isFinishing);
        started(LoadingFileActivity.class);
        Store.User user = server.store.userByMobile("13800138000");
        assertSignedIn(user);
        assertEquals("13800138000", UserDao.getInstance().getUserInfo().getMobile());

        // Clearing the local session and signing in again with the same number reuses the account,
        // so the store still holds one user.
        UserDao.getInstance().clear();
        login = openLogin(true);
        tap(login, R.id.tv_login_phone);
        waitFor(login::isFinishing);
        assertEquals(1, server.store.users.size());
        assertSignedIn(user);
    }

    /** The test plays WeChat: it takes the app's SendAuth request and answers with a code for its user. */
    private void answerWeChat(LoginActivity login, String openId) {
        // Makes WeChat appear installed, so the button sends a request instead of the "not
        // installed" toast.
        installWeChat();
        tap(login, R.id.login_wx_btn);
        // The app's request is the next started intent. Its extras rebuild the SendAuth.Req that
        // the app sent.
        Intent toWeChat = nextStarted();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        SendAuth.Req asked = new SendAuth.Req(toWeChat.getExtras());
        assertEquals("snsapi_userinfo", asked.scope);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The nanoTime suffix gives each answer a distinct code, even when the same openId answers
        // twice.
        resp.code = "code-" + openId + "-" + System.nanoTime();
        // The answer echoes the request's state, as a real WeChat reply does.
        resp.state = asked.state;
        // Registers code → openId on the server, so the code exchange there finds its account.
        server.store.wxCodes.put(resp.code, openId);
        // WXEntryActivity finishes after passing the answer on, and shows the success message.
        Activity entry = launch(WXEntryActivity.class, weChatAnswer(resp));
        assertTrue(entry.isFinishing());
        assertEquals(login.getString(R.string.errcode_auth_success), ShadowToast.getTextOfLatestToast());
        // the app id the device decrypted, which the token request carries (WeChat refuses any other)
        assertEquals(server.store.wxAppId, WeixinDao.getInstance().getAppId());
    }

    @Test
    public void weChatLoginAndBindingItsPhone() {
        // no WeChat on the device
        LoginActivity login = openLogin(true);
        // installWeChat has not been called yet in this test, so the button only toasts.
        tap(login, R.id.login_wx_btn);
        assertEquals("尚未安装微信", ShadowToast.getTextOfLatestToast());

        // WeChat's answers other than a code: their message, and nobody signed in
        int[][] answers = {{BaseResp.ErrCode.ERR_USER_CANCEL, R.string.errcode_cancel},
                {BaseResp.ErrCode.ERR_AUTH_DENIED, R.string.errcode_deny}, {-99, R.string.errcode_unknown}};
        for (int[] answer : answers) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = answer[0];
            // The answers are launched without any request from the app. Each one still finishes
            // the entry screen.
            assertTrue(launch(WXEntryActivity.class, weChatAnswer(resp)).isFinishing());
            assertEquals(login.getString(answer[1]), ShadowToast.getTextOfLatestToast());
        }
        // Runs pending work before checking that no answer created a user.
        idle();
        assertTrue(server.store.users.isEmpty());

        // a WeChat account without a phone is sent to bind one
        answerWeChat(login, "openid-1");
        // A phone-less WeChat account is created on the server but not signed in. The bind intent
        // carries its id as third_user_id.
        Intent bind = awaitStarted(BindPhoneActivity.class);
        Store.User third = server.store.users.values().iterator().next();
        assertEquals("openid-1", third.openId);
        assertEquals(third.id, bind.getStringExtra("third_user_id"));
        assertFalse(UserDao.getInstance().userIsLogin());

        BindPhoneActivity screen = launch(BindPhoneActivity.class, bind);
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13900139000");
        tap(screen, R.id.tv_send_code);
        waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.et_code)).setText(server.store.captchas.get("13900139000"));
        tap(screen, R.id.tv_bind_btn);
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A successful bind consumes the captcha.
        assertTrue(server.store.captchas.isEmpty());
        assertSignedIn(third);
        assertEquals("13900139000", third.mobile);
        assertEquals("13900139000", UserDao.getInstance().getUserInfo().getMobile());
        // Hands the bind screen's result to the login screen, which then starts
        // LoadingFileActivity and finishes.
        shadowOf(login).receiveResult(bind, Activity.RESULT_OK, null);
        started(LoadingFileActivity.class);
        assertTrue(login.isFinishing());

        // with its phone bound, WeChat signs straight in
        UserDao.getInstance().clear();
        login = openLogin(true);
        answerWeChat(login, "openid-1");
        awaitStarted(LoadingFileActivity.class);
        assertSignedIn(third);

        // a code WeChat never issued signs nobody in
        UserDao.getInstance().clear();
        login = openLogin(true);
        // The forged answer has a code absent from wxCodes, and default values elsewhere.
        SendAuth.Resp forged = new SendAuth.Resp();
        forged.code = "forged-code";
        launch(WXEntryActivity.class, weChatAnswer(forged));
        // The onFail log line under tag wxLogin is the only sign that the server refused the code.
        waitFor(() -> ShadowLog.getLogsForTag("wxLogin").stream().anyMatch(log -> log.msg.startsWith("onFail")));
        // The two access tokens come from the two earlier WeChat sign-ins; the forged code added
        // none.
        assertEquals(2, server.store.wxAccessTokens.size());
        assertFalse(UserDao.getInstance().userIsLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void bindPhoneChecksTheNumberAndBindsAVisitor() {
        LoginActivity login = openLogin(true);
        tap(login, R.id.tv_visit_login);
        waitFor(login::isFinishing);
        Store.User visitor = server.store.users.values().iterator().next();

        // Launched with no intent, as for an already signed-in visitor.
        BindPhoneActivity screen = launch(BindPhoneActivity.class, null);
        EditText phone = screen.findViewById(R.id.et_phone);
        TextView send = screen.findViewById(R.id.tv_send_code);
        tap(send);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Seven digits are refused with "请输入正确的手机号", and the send button stays enabled.
        phone.setText("1380013");
        // The clear icon is visible while the field has text, and becomes invisible once it is
        // cleared.
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.iv_clear).getVisibility());
        tap(send);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isEnabled());
        tap(screen, R.id.iv_clear);
        assertEquals("", phone.getText().toString());
        assertEquals(android.view.View.INVISIBLE, screen.findViewById(R.id.iv_clear).getVisibility());

        phone.setText("13700137000");
        tap(screen, R.id.tv_bind_btn);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        tap(send);
        // After a send is accepted the button is disabled.
        assertFalse(send.isEnabled());
        waitFor(() -> server.store.captchas.size() == 1);
        // the code sent to one number does not bind another: refused with the server's message
        phone.setText("13511112222");
        ((EditText) screen.findViewById(R.id.et_code)).setText(server.store.captchas.get("13700137000"));
        tap(screen, R.id.tv_bind_btn);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(visitor.mobile);

        // Going back to the number the code was sent to lets the same code bind.
        phone.setText("13700137000");
        tap(screen, R.id.tv_bind_btn);
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("13700137000", UserDao.getInstance().getUserInfo().getMobile());
        assertEquals("13700137000", visitor.mobile);
        // Binding a phone turns the visitor into a regular account.
        assertFalse(visitor.visitor);

        // a one-tap login with the bound number signs into the same account
        UserDao.getInstance().clear();
        // A one-tap login with the bound number finds the same account, so the store still has one
        // user.
        System.setProperty("yun.gateway.phone", "13700137000");
        login = openLogin(true);
        tap(login, R.id.tv_login_phone);
        waitFor(login::isFinishing);
        assertEquals(1, server.store.users.size());
        assertSignedIn(visitor);
    }
}

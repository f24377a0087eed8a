/*
 * Serves the account routes against the shared Store: register builds one instance, whose
 * constructor writes a fresh random WeChat app id and secret into the store, and install hands
 * each path's lambda to server.route. A handler answers with a data map, null or a Reply, and
 * refuses a request by throwing Fail with a code and a message. WeChat login runs in steps: the
 * code the app got is swapped at /sns/oauth2/access_token for a token tied to an openid,
 * /user/third/auth/app/login checks that pair, and an account without a mobile gets Fail 20071
 * carrying thirdUserId, which /user/auth/bind/mobile takes together with a single-use captcha.
 * Lookups followed by account creation hold the store's lock, so two concurrent logins with one
 * number or one openid end up with a single user.
 */
package com.norteren.stubserver;

import com.norteren.lib.utils.RSAUtil;
import com.norteren.stubserver.StubServer.Fail;
import com.norteren.stubserver.StubServer.Reply;
import com.norteren.stubserver.Store.User;
import com.norteren.yun.wxapi.WeixinDao;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * The stand-in server's routes for accounts: the sign-in keys, visitor, one-tap phone and WeChat
 * logins (with WeChat's own access-token address), captchas and phone binding, the profile and its
 * pictures, token refresh, logoff, and the app version with its APK.
 * The app and this server share one RSA key pair: the app encrypts phone numbers with its public half
 * (RSAUtil.encryptbKey) and decrypts the WeChat app id and secret with its private half (WeixinDao's
 * key); the server does the reverse.
 * Logins answer with the token headers; JDK's HttpServer writes a header name with its first letter
 * upper-cased ("Access_token"), which AddCookiesInterceptor's match on the text "access_token" misses,
 * so they are named X-access_token and X-refresh_token.
 */
final class AccountRoutes {
    /** The storage every account gets, in GB. */
    private static final float STORAGE_TOTAL_GB = 5;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final StubServer server;
    private final Store store;
    /** The key of the one-tap sign-in service. */
    private final String phoneAuthKey = "ak-" + hex(8);

    private AccountRoutes(StubServer server) {
        this.server = server;
        this.store = server.store;
        store.wxAppId = "wx" + hex(8);
        store.wxSecret = hex(16);
    }

    static void register(StubServer server) {
        new AccountRoutes(server).install();
    }

    private void install() {
        // WeixinDao RSA-decrypts appid and appSecret with the private half
        server.route("/user/third/auth/cdn/app/login/info", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("phoneAuthApk", phoneAuthKey);
            data.put("appid", encrypt(store.wxAppId));
            data.put("appSecret", encrypt(store.wxSecret));
            return data;
        });
        server.route("/user/third/auth/visitor/login", req -> {
            User user = store.addUser(null, null);
            user.name = "游客" + user.id;
            user.visitor = true;
            return signIn(user);
        });
        // the one-tap token is "gw-" + Base64(the SIM's phone number)
        server.route("/user/auth/mobile/login", req -> {
            String token = req.need("accessToken");
            if (!token.startsWith("gw-")) {
                throw new Fail(20001, "一键登录失败");
            }
            String mobile = new String(Base64.getDecoder().decode(token.substring(3)), StandardCharsets.UTF_8);
            User user;
            synchronized (store) {
                user = store.userByMobile(mobile);
                if (user == null) {
                    user = store.addUser("用户" + mobile.substring(Math.max(0, mobile.length() - 4)), mobile);
                }
            }
            return signIn(user);
        });
        // WeChat's server: for the app id and secret it issued, a code its app handed out (store.wxCodes)
        // → an access token for that openid
        server.route("/sns/oauth2/access_token", req -> {
            Map<String, Object> body = new LinkedHashMap<>();
            String openId;
            synchronized (store) {
                openId = store.wxCodes.remove(req.opt("code", ""));
                int error = !store.wxAppId.equals(req.opt("appid", "")) ? 40013
                        : !store.wxSecret.equals(req.opt("secret", "")) ? 40125 : openId == null ? 40029 : 0;
                if (error != 0) {
                    body.put("errcode", error);
                    body.put("errmsg", error == 40013 ? "invalid appid" : error == 40125 ? "invalid appsecret" : "invalid code");
                    return Reply.json(body);
                }
                String token = "wxat" + hex(12);
                store.wxAccessTokens.put(token, openId);
                body.put("access_token", token);
                body.put("expires_in", 7200);
                body.put("openid", openId);
                body.put("scope", "snsapi_userinfo");
            }
            return Reply.json(body);
        });
        server.route("/user/third/auth/app/login", req -> {
            String openId = req.need("openId");
            User user = null;
            synchronized (store) {
                if (!openId.equals(store.wxAccessTokens.get(req.need("accessToken")))) {
                    throw new Fail(20070, "微信授权失败");
                }
                for (User each : store.users.values()) {
                    user = openId.equals(each.openId) ? each : user;
                }
                if (user == null) {
                    user = store.addUser("微信用户", null);
                    user.openId = openId;
                }
            }
            if (user.mobile == null || user.mobile.isEmpty()) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("thirdUserId", user.id);
                throw new Fail(20071, "请绑定手机号", data);
            }
            return signIn(user);
        });
        server.route("/user/auth/mobile/captcha", req -> {
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            synchronized (store) {
                store.captchas.put(decrypt(req.need("mobile")), code);
            }
            return null;
        });
        // the WeChat account without a phone binds one and is signed in
        server.route("/user/auth/bind/mobile", req -> {
            User third = store.users.get(req.need("thirdUserId"));
            if (third == null || third.openId == null) {
                throw new Fail(20072, "第三方账号不存在");
            }
            String mobile = takeCaptcha(decrypt(req.need("account")), req.need("code"));
            User user;
            synchronized (store) {
                user = store.userByMobile(mobile);
                if (user != null && user != third) {
                    user.openId = third.openId;
                    store.users.remove(third.id);
                } else {
                    user = third;
                    user.mobile = mobile;
                }
            }
            return signIn(user);
        });
        server.route("/user/account/bind/mobile", req -> {
            User user = req.user();
            user.mobile = takeCaptcha(decrypt(req.need("mobile")), req.need("code"));
            user.visitor = false;
            return null;
        });
        server.route("/user/account/info", req -> {
            User viewer = req.user();
            String userId = req.opt("userId", viewer.id);
            User user = store.users.get(userId);
            if (user == null || user.loggedOff) {
                throw new Fail(20004, "用户不存在");
            }
            return userJson(user, req.opt("albumId", null));
        });
        server.route("/user/account/icon/save", req -> {
            User user = req.user();
            user.iconUrlSmall = saveFile(req);
            return map("iconUrl", user.iconUrlSmall);
        });
        server.route("/user/account/backdrop/save", req -> {
            User user = req.user();
            user.backdropUrl = saveFile(req);
            return map("backdropUrl", user.backdropUrl);
        });
        server.route("/user/account/username/modify", req -> {
            req.user().name = req.need("userName");
            return null;
        });
        server.route("/user/account/gender/modify", req -> {
            int gender = Integer.parseInt(req.need("gender"));
            if (gender != 1 && gender != 2) {
                throw new Fail(400, "性别不正确");
            }
            req.user().gender = gender;
            return null;
        });
        server.route("/user/account/birthDate/modify", req -> {
            req.user().birthDate = req.need("birthDate");
            return null;
        });
        server.route("/user/auth/refreshToken", req -> {
            User user;
            synchronized (store) {
                String id = store.refreshTokens.remove(req.need("refreshToken"));
                user = id == null ? null : store.users.get(id);
                if (user == null) {
                    throw new Fail(20067, "登录已失效");
                }
                store.expiredTokens.values().removeIf(user.id::equals);
            }
            return signIn(user);
        });
        server.route("/user/auth/logoff", req -> {
            User user = req.user();
            synchronized (store) {
                user.loggedOff = true;
                user.mobile = null;
                user.openId = null;
                store.tokens.values().removeIf(user.id::equals);
                store.refreshTokens.values().removeIf(user.id::equals);
            }
            return null;
        });
        server.route("/user/common/cdn/version", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("version", store.appVersion);
            data.put("title", store.appTitle);
            data.put("comment", store.appComment);
            return data;
        });
        // the address HomeActivity downloads the new version from
        server.route("/app-release.apk", req -> {
            if (store.apk == null) {
                Reply missing = Reply.bytes(new byte[0], "text/plain");
                missing.status = 404;
                return missing;
            }
            return Reply.bytes(store.apk, "application/vnd.android.package-archive");
        });
    }

    /** Issues the user's tokens in the reply headers; the data is the UserInfo JSON. */
    private Reply signIn(User user) {
        String token = store.login(user);
        return Reply.ok(userJson(user, null)).header("X-access_token", token).header("X-refresh_token", user.refreshToken);
    }

    /** The mobile, when the code typed is the captcha sent to it (each code is used once). */
    private String takeCaptcha(String mobile, String code) {
        synchronized (store) {
            if (!code.equals(store.captchas.get(mobile))) {
                throw new Fail(20003, "验证码错误");
            }
            store.captchas.remove(mobile);
            return mobile;
        }
    }

    /** Keeps the uploaded "iconFile" and gives its path, which the app appends to its image host. */
    private String saveFile(Req req) throws Exception {
        byte[] bytes = req.files.get("iconFile");
        if (bytes == null || bytes.length == 0) {
            throw new Fail(400, "缺少参数iconFile");
        }
        String name = req.fileNames.get("iconFile");
        Store.StoredFile file = new Store.StoredFile();
        file.fileId = new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)).toString(16);
        file.fileExt = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "jpg";
        file.bytes = bytes;
        synchronized (store) {
            store.files.put(file.fileId, file);
        }
        return "/files/" + file.fileId + "." + file.fileExt;
    }

    /** UserInfo's JSON; with an album, how often the user visited it. */
    private Map<String, Object> userJson(User user, String albumId) {
        long bytes = 0;
        int count = 0;
        long[] visits;
        synchronized (store) {
            for (Store.Resource resource : store.resources.values()) {
                Store.StoredFile file = store.files.get(resource.fileId);
                if (resource.ownerId.equals(user.id) && resource.deletedAt == 0) {
                    count++;
                    bytes += file == null ? 0 : file.bytes.length;
                }
            }
            visits = store.albumVisits.get(albumId + "/" + user.id);
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", user.id);
        json.put("mobile", user.mobile);
        json.put("name", user.name);
        json.put("gender", user.gender);
        json.put("storageSize", bytes / 1048576f);
        json.put("storageTotal", STORAGE_TOTAL_GB);
        json.put("iconUrlSmall", user.iconUrlSmall);
        json.put("backdropUrlDefault", user.backdropUrl);
        json.put("birthDate", user.birthDate.isEmpty() ? null : user.birthDate);
        json.put("hasWeixin", user.openId != null);
        json.put("lastLoginTime", Store.time(user.lastLoginTime));
        json.put("resourceCount", String.valueOf(count));
        json.put("visitTimes", String.valueOf(visits == null ? 0 : visits[0]));
        json.put("lastVisitTime", visits == null ? "" : Store.time(visits[1]));
        return json;
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static String hex(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, random));
    }

    private static String encrypt(String text) throws Exception {
        Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(RSAUtil.encryptbKey)));
        return Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8)));
    }

    /** A phone number as the app sends it, RSA-encrypted with the public half, decrypted with the private half. */
    private static String decrypt(String text) throws Exception {
        Field field = WeixinDao.class.getDeclaredField("decryptKey");
        field.setAccessible(true);
        Key key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                Base64.getDecoder().decode((String) field.get(new WeixinDao()))));
        try {
            return new String(rsa(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new Fail(400, "手机号不正确");
        }
    }

    private static byte[] rsa(int mode, Key key, byte[] input) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        return cipher.doFinal(input);
    }
}

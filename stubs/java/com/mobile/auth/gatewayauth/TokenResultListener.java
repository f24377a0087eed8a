package com.mobile.auth.gatewayauth;

/** Stand-in for Aliyun phone-number auth (com.mobile.auth.gatewayauth, not served by Maven Central): only the members this app calls. */
public interface TokenResultListener {
    /** s: TokenRet as JSON. */
    void onTokenSuccess(String s);

    /** s: TokenRet as JSON. */
    void onTokenFailed(String s);
}

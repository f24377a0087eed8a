package com.mobile.auth.gatewayauth;

/**
 * Stand-in for Aliyun phone-number auth (com.mobile.auth.gatewayauth, not served by Maven Central): the look of the
 * one-tap login page. The stand-in shows no such page, so the values are only kept.
 */
public class AuthUIConfig {
    private int navColor;
    private int navTextColor;
    private String navReturnImgPath;
    private boolean privacyState;

    public static class Builder {
        private final AuthUIConfig config = new AuthUIConfig();

        public Builder setNavColor(int color) {
            config.navColor = color;
            return this;
        }

        public Builder setNavTextColor(int color) {
            config.navTextColor = color;
            return this;
        }

        public Builder setNavReturnImgPath(String path) {
            config.navReturnImgPath = path;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            config.privacyState = checked;
            return this;
        }

        public AuthUIConfig create() {
            return config;
        }
    }
}

package com.dalnonor.game.sdk;

import com.blankj.utilcode.util.SPUtils;

/** The token of the last login, kept across starts. */
public class TokenStore {

    private static final String KEY = "sdkToken";

    public static String getToken() {
        return SPUtils.getInstance().getString(KEY, "");
    }

    public static void setToken(String token) {
        SPUtils.getInstance().put(KEY, token, true);
    }
}

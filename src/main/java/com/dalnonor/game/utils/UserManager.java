/*
 * Stores the last login's platform identity as JSON in the default SharedPreferences under one
 * key. getCurrentUser parses it anew on each call and returns null until something has been saved.
 */
package com.dalnonor.game.utils;

import com.blankj.utilcode.util.SPUtils;
import com.dalnonor.game.opensdk.PlatformIdentityVo;
import com.dalnonor.game.sdk.JsonUtils;

/** The platform user of the last login, kept across starts. */
public class UserManager {

    private static final String KEY = "sdkIdentity";

    public static PlatformIdentityVo getCurrentUser() {
        String json = SPUtils.getInstance().getString(KEY, null);
        return json == null ? null : (PlatformIdentityVo) JsonUtils.fromJson(json, PlatformIdentityVo.class);
    }

    public static void setCurrentUser(PlatformIdentityVo identity) {
        // The true argument makes SPUtils commit the write at once instead of applying it.
        SPUtils.getInstance().put(KEY, JsonUtils.toJson(identity), true);
    }
}

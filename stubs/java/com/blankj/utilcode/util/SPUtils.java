// Stand-in for blankj utilcode's SPUtils (only 1.30.7 is served, on AndroidX, which cannot sit
// beside the support library): the default SharedPreferences file, "spUtils". Every caller
// commits, so each put commits.
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    private final SharedPreferences sp;

    private SPUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    /**
     * Each call wraps a fresh SharedPreferences handle, unlike utilcode's SPUtils, which caches
     * one instance per file name.
     */
    public static SPUtils getInstance() {
        return new SPUtils(Utils.getApp().getSharedPreferences("spUtils", Context.MODE_PRIVATE));
    }

    /**
     * The isCommit argument is ignored and every put commits at once, whereas utilcode's SPUtils
     * uses apply when isCommit is false.
     */
    public void put(String key, String value, boolean isCommit) {
        sp.edit().putString(key, value).commit();
    }

    public void put(String key, int value, boolean isCommit) {
        sp.edit().putInt(key, value).commit();
    }

    public void put(String key, long value, boolean isCommit) {
        sp.edit().putLong(key, value).commit();
    }

    public void put(String key, boolean value, boolean isCommit) {
        sp.edit().putBoolean(key, value).commit();
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void remove(String key) {
        sp.edit().remove(key).commit();
    }
}

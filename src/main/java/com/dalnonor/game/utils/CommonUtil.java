package com.dalnonor.game.utils;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.AppUtils;

public class CommonUtil {

    public static boolean isDebug() {
        return AppUtils.isAppDebug();
    }

    /** True for an Activity that is finishing or destroyed. */
    public static boolean isActivityUnavailable(Context context) {
        if (!(context instanceof Activity)) return false;
        Activity activity = (Activity) context;
        return activity.isFinishing() || activity.isDestroyed();
    }
}

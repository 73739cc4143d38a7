package com.dalnonor.game.utils;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.dalnonor.game.sdk.SdkView;

public class CommonUtil {

    public static boolean isDebug() {
        return AppUtils.isAppDebug();
    }

    /** True when the view is gone or its screen is closing. */
    public static boolean isInvalid(SdkView view) {
        return view == null || isActivityUnavailable(view.getActivity());
    }

    public static boolean isInvalid(Activity activity) {
        return activity == null || isActivityUnavailable(activity);
    }

    /** True for an Activity that is finishing or destroyed. */
    public static boolean isActivityUnavailable(Context context) {
        if (!(context instanceof Activity)) return false;
        Activity activity = (Activity) context;
        return activity.isFinishing() || activity.isDestroyed();
    }
}

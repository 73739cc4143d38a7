package com.dalnonor.game.utils;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.dalnonor.game.sdk.SdkView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtil {

    public static boolean isDebug() {
        return AppUtils.isAppDebug();
    }

    /** True when the view is gone or its screen is closing. */
    public static boolean isInvalid(SdkView view) {
        return view == null || isActivityUnavailable(view.getActivity());
    }

    public static boolean isInvalid(Activity activity) {
        return isActivityInvalid(activity);
    }

    /** True for a missing Activity or one that is closing. */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || isActivityUnavailable(activity);
    }

    /** Today as a number yyyyMMdd, such as 20261216. */
    public static int getToday() {
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }

    /** A colour resource as "#RRGGBB". */
    public static String getColorHex(int colorRes, Context context) {
        return String.format("#%06X", context.getResources().getColor(colorRes) & 0xFFFFFF);
    }

    /** True for an Activity that is finishing or destroyed. */
    public static boolean isActivityUnavailable(Context context) {
        if (!(context instanceof Activity)) return false;
        Activity activity = (Activity) context;
        return activity.isFinishing() || activity.isDestroyed();
    }
}

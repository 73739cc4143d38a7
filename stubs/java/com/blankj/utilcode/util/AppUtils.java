// Stand-in for blankj utilcode's AppUtils (only 1.30.7 is served, on AndroidX, which cannot sit
// beside the support library).
package com.blankj.utilcode.util;

import android.content.pm.ApplicationInfo;

public class AppUtils {

    public static boolean isAppDebug() {
        return (Utils.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getAppPackageName() {
        return Utils.getApp().getPackageName();
    }
}

// Stand-in for blankj utilcode's Utils (only 1.30.7 is served, on AndroidX, which cannot sit beside
// the support library).
package com.blankj.utilcode.util;

import android.app.Application;

public class Utils {

    /** The running Application, as the platform's ActivityThread knows it. */
    public static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no Application", e);
        }
    }
}

/*
 * Holds the application context statically; getContext returns null until setContext has run.
 */
package com.dalnonor.game.sdk;

import android.content.Context;

/** The Application that GameSdk.init was given. */
public class AppContextHolder {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        // Keeps the application context rather than the one passed, so no Activity is held.
        AppContextHolder.context = context.getApplicationContext();
    }
}

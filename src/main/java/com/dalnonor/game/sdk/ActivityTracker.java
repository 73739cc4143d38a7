package com.dalnonor.game.sdk;

import android.app.Activity;

/** Told of each screen that shows one of the SDK's views; nothing reads it, so it keeps nothing. */
public class ActivityTracker {

    public static void track(Activity activity) {
    }
}

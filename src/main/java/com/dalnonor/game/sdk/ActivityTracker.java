package com.dalnonor.game.sdk;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** The last screen that showed one of the SDK's views. */
public class ActivityTracker {

    private static WeakReference<Activity> current = new WeakReference<>(null);

    public static void track(Activity activity) {
        current = new WeakReference<>(activity);
    }
}

// Plain stand-in for the ad SDK (com.bytedance.sdk.openadsdk; an ad service is not rebuilt): loads
// answer at once with an ad object, and showing one runs its listener's calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * The stand-in's switches: whether loads fill (an empty code id never does) and whether a reward
 * video is watched to its end. Only tests change them.
 */
public class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();
    static boolean fill = true;
    static boolean watchToEnd = true;

    public static void init(Context context, String appId) {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public static void setFill(boolean fill) {
        TTAdSdk.fill = fill;
    }

    public static void setWatchToEnd(boolean watchToEnd) {
        TTAdSdk.watchToEnd = watchToEnd;
    }
}

// Plain stand-in for the ad SDK (com.bytedance.sdk.openadsdk; an ad service is not rebuilt): loads
// answer at once with an ad object, and showing one runs its listener's calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}

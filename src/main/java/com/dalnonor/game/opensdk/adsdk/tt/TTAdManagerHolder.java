package com.dalnonor.game.opensdk.adsdk.tt;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdManagerHolder {

    /** Starts the ad SDK with the listener's ad app id. */
    public static void init(Context context, BaseTTBasicGameAdapter adapter) {
        TTAdSdk.init(context.getApplicationContext(), adapter.getAppId());
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}

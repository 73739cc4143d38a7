// Plain stand-in for the ad SDK (com.bytedance.sdk.openadsdk; an ad service is not rebuilt): loads
// answer at once with an ad object, and showing one runs its listener's calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class TTAdNative {

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (!fills(slot, listener)) return;
        listener.onRewardVideoAdLoad(new TTRewardVideoAd());
        // The cached callback follows the load at once on the caller's thread, whereas the real
        // SDK reports caching later, after the video has downloaded.
        listener.onRewardVideoCached();
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (!fills(slot, listener)) return;
        listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
        listener.onFullScreenVideoCached();
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        if (!fills(slot, listener)) return;
        // Always exactly one ad, whatever count was asked for, since this stub's AdSlot drops
        // setAdCount; the real SDK can return up to that many.
        List<TTNativeExpressAd> ads = Collections.singletonList(new TTNativeExpressAd(context));
        listener.onNativeExpressAdLoad(ads);
    }

    private static boolean fills(AdSlot slot, ErrorListener listener) {
        if (TextUtils.isEmpty(slot.getCodeId())) {
            listener.onError(40006, "code id is empty");
            return false;
        }
        if (!TTAdSdk.fill) {
            listener.onError(20001, "no ad to fill");
            return false;
        }
        return true;
    }

    interface ErrorListener {
        void onError(int code, String message);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}

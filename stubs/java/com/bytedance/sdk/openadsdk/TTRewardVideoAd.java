// Plain stand-in for the ad SDK (com.bytedance.sdk.openadsdk; an ad service is not rebuilt): loads
// answer at once with an ad object, and showing one runs its listener's calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {

    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Shows, plays, verifies the reward when watched to the end, then closes. */
    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName) {
        if (listener == null) return;
        listener.onAdShow();
        if (TTAdSdk.watchToEnd) {
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, "reward", 0, "");
        } else {
            listener.onSkippedVideo();
        }
        listener.onAdClose();
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}

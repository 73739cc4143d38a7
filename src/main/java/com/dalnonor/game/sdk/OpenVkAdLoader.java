/*
 * Loads, caches and shows reward-video, fullscreen-video, interstitial and banner ads through the
 * TTVf SDK classes, using the one-ad slots (rewardVideoAd, fullscreenAd, interactionAd) and the
 * nativeAd factory inherited from AdCacheLoader. Each request method builds a VfSlot from a param
 * object and hands the loaded ad, or a failure message, to an AdLoadCallback. Each show method
 * takes the cached ad, attaches a listener that turns SDK events into reportPlaySuccess or
 * reportPlayFail, then clears the slot and starts the next load. Every request goes through
 * nativeAd, so loadNativeAd has to run first. Banners are requested and then rendered separately
 * into a caller-supplied ViewGroup.
 */
package com.dalnonor.game.sdk;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bykv.vk.openvk.TTFullVideoObject;
import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTVfConstant;
import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;
import com.dalnonor.base.core.AdLoadCallback;
import com.dalnonor.game.opensdk.adsdk.tt.BaseTTAdapter;
import com.dalnonor.game.opensdk.adsdk.tt.oppo.OppoTTAdManagerHolder;
import com.dalnonor.game.opensdk.adsdk.tt.params.BannerAdParam;
import com.dalnonor.game.opensdk.adsdk.tt.params.BaseAdParam;
import com.dalnonor.game.opensdk.adsdk.tt.params.FullscreenAdParam;
import com.dalnonor.game.opensdk.adsdk.tt.params.InteractionAdParam;
import com.dalnonor.game.opensdk.adsdk.tt.params.RewardVideoAdParam;
import com.dalnonor.game.utils.LogFormatter;

import java.util.List;

/**
 * The type arguments match the SDK types used below: TTVfNative as the load factory,
 * TTRdVideoObject for reward video, TTFullVideoObject for fullscreen, and TTNtExpressObject for
 * both interstitial and banner ads.
 */
public class OpenVkAdLoader extends AdCacheLoader<TTVfNative, TTRdVideoObject, TTFullVideoObject, TTNtExpressObject, TTNtExpressObject> {
    @Override
    protected void showRewardVideo(Context context, PlayAdParam playParam, BaseTTAdapter adapter) {
        // With no cached reward ad, a load is started and the call fails at once with -213, so the
        // caller gets an immediate answer instead of waiting on the network.
        if (rewardVideoAd == null) {
            loadRewardVideo(context, adapter.getRewardVideoAdParam());
            reportPlayFail(playParam, -213, "奖励暂时发完了，稍后再来吧！");
            return;
        }

        // Handed to reportPlaySuccess; it records only whether the user tapped the video bar, not
        // whether the reward was verified.
        AdRewardState rewardState = new AdRewardState();

        rewardVideoAd.setRdVrInteractionListener(new TTRdVideoObject.RdVrInteractionListener() {
            // Verification result for this one show; the outcome reported on close depends on this
            // flag alone.
            private boolean rewarded = false;
            // Captures the ad being shown, because the field is set to null right after
            // showRdVideoVr and may later hold a replacement.
            private TTRdVideoObject shownAd = rewardVideoAd;

            @Override
            public void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errCode, String errMsg) {
                // The last verify report wins, so a false report after a true one turns the close
                // into a failure.
                rewarded = rewardVerify;
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onVideoBarClick() {
                rewardState.setRewarded(true);
            }

            @Override
            public void onSkippedVideo() {
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onClose() {
                // Verified shows report success with the click state; any other close reports
                // -216.
                if (rewarded) {
                    reportPlaySuccess(playParam, rewardState);
                } else {
                    reportPlayFail(playParam, -216, "未完成广告任务");
                }
            }

            @Override
            public void onVideoError() {
                // Drops the failed ad, if still cached, so the next show call loads a new one
                // instead of reusing it. A replacement loaded since the show stays.
                if (rewardVideoAd == shownAd) rewardVideoAd = null;
                reportPlayFail(playParam, -211, "广告播放失败！(onVideoError)");
            }
        });
        Log.i("321game-sdk", "开始播放广告！");
        rewardVideoAd.showRdVideoVr(playParam.getActivity(), TTVfConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
        // The slot is cleared only after showRdVideoVr, so shownAd and the field refer to the same
        // ad when the listener is attached, and a second show call cannot reuse this ad. The next
        // load starts while this ad plays.
        rewardVideoAd = null;
        loadRewardVideo(context, adapter.getRewardVideoAdParam());
    }

    /**
     * Maps the param's orientation to the builder value: 2 stays 2, and any other value, such as 0
     * or 3, becomes 1.
     */
    private int toScreenOrientation(BaseAdParam adParam) {
        if (adParam.getOrientation() == 2) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    protected void showInteraction(Context context, PlayAdParam playParam, BaseTTAdapter adapter) {
        InteractionAdParam interParam = adapter.getInteractionAdParam();
        // Without usable interstitial params, no ad is shown and the call counts as a success with
        // a fresh, unclicked reward state.
        if (isParamUnusable(interParam)) {
            reportPlaySuccess(playParam, new AdRewardState());
            return;
        }
        // Same immediate-failure rule as reward video, here with code -14, after starting a load.
        if (interactionAd == null) {
            loadInteraction(context, interParam);
            reportPlayFail(playParam, -14, "奖励暂时发完了，稍后再来吧！");
            return;
        }

        AdRewardState rewardState = new AdRewardState();
        interactionAd.setExpressInteractionListener(new TTNtExpressObject.ExpressNtInteractionListener() {
            // Keeps the rendered ad separate from the shared field, which may change before the
            // render callback arrives.
            private TTNtExpressObject expressAd = interactionAd;
            @Override
            public void onShow(View view, int type) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The ad is shown only after a successful render. The slot is then cleared, the
                // next load starts, and success is reported at once, before the user closes or
                // taps the ad.
                expressAd.showInteractionExpressAd(playParam.getActivity());
                interactionAd = null;
                loadInteraction(context, interParam);
                reportPlaySuccess(playParam, rewardState);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("321game-sdk", LogFormatter.format("插屏广告渲染失败：{}({})，广告id为：{}", msg, code, interParam.getCodeId()));
                com.blankj.utilcode.util.LogUtils.e(code, msg);
                // A failed render reports -10, then drops the cached ad and reloads, so a retry
                // gets a new ad.
                reportPlayFail(playParam, -10, "渲染失败！");
                interactionAd = null;
                loadInteraction(context, interParam);
            }

            @Override
            public void onClicked(View view, int type) {
                // Marks the same state object already passed to reportPlaySuccess in
                // onRenderSuccess.
                rewardState.setRewarded(true);
            }
        });
        // render() only starts rendering; the outcome and the actual show arrive through the
        // listener above.
        interactionAd.render();
    }

    @Override
    protected void loadNativeAd(Context context, BaseTTAdapter adapter) {
        // Asks the shared manager for any needed permissions, then builds the nativeAd factory
        // from the given context; every request method below depends on it.
        TTVfManager adManager = OppoTTAdManagerHolder.get();
        adManager.requestPermissionIfNecessary(context);
        nativeAd = adManager.createVfNative(context);
    }

    @Override
    protected void requestRewardVideo(Context context, RewardVideoAdParam rewardVideoParam, AdLoadCallback<TTRdVideoObject> callback) {
        final String codeId = rewardVideoParam.getCodeId();
        int orientation = toScreenOrientation(rewardVideoParam);
        // Reward slot: a 1080x1920 image size, deep links allowed, an empty user id and the mapped
        // orientation. The code id is kept final for the error log.
        VfSlot adSlot = new VfSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setUserID("")
                .setOrientation(orientation)
                .build();

        nativeAd.loadRdVideoVr(adSlot, new TTVfNative.RdVideoVfListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("321game-sdk", LogFormatter.format("激励广告加载失败：{}({})，广告id为：{}", msg, code, codeId));
                callback.onFail(context, "激励广告加载失败:" + msg);
            }

            @Override
            public void onRdVideoVrLoad(TTRdVideoObject ad) {
                // Success is reported from the load callback; both cached-video callbacks do
                // nothing.
                callback.onSuccess(ad);
            }

            @Override
            public void onRdVideoCached(TTRdVideoObject ad) {
            }

            @Override
            public void onRdVideoCached() {
            }
        });
    }

    @Override
    protected void requestFullscreen(Context context, FullscreenAdParam fullscreenParam, AdLoadCallback<TTFullVideoObject> callback) {
        final String codeId = fullscreenParam.getCodeId();
        int orientation = toScreenOrientation(fullscreenParam);
        // Same slot settings as reward video, but without a user id.
        VfSlot adSlot = new VfSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)
                .build();
        nativeAd.loadFullVideoVs(adSlot, new TTVfNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("321game-sdk", LogFormatter.format("全屏广告加载失败：{}({})，广告id为：{}", msg, code, codeId));
                callback.onFail(context, "全屏广告加载失败:" + msg);
            }

            @Override
            public void onFullVideoCached(TTFullVideoObject ad) {
            }

            @Override
            public void onFullVideoCached() {
            }

            @Override
            public void onFullVideoVsLoad(TTFullVideoObject ad) {
                callback.onSuccess(ad);
            }
        });
    }

    @Override
    protected void showFullscreen(Context context, PlayAdParam playParam, BaseTTAdapter adapter) {
        // 是否有全屏广告配置？
        if (!hasFullscreenParam(adapter)) {
            // 直接降级到激励视频广告！
            showRewardVideo(context, playParam, adapter);
            return;
        }

        FullscreenAdParam fullscreenParam = adapter.getFullscreenAdParam();
        // With no cached fullscreen ad, a load is started and the call fails with -15.
        if (fullscreenAd == null) {
            loadFullscreen(context, fullscreenParam);
            reportPlayFail(playParam, -15, "奖励暂时发完了，稍后再来吧！");
            return;
        }

        AdRewardState rewardState = new AdRewardState();
        fullscreenAd.setFullScreenVideoAdInteractionListener(new TTFullVideoObject.FullVideoVsInteractionListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onVideoBarClick() {
                rewardState.setRewarded(true);
            }

            @Override
            public void onSkippedVideo() {
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onClose() {
                // Closing always reports success, whether the video was skipped, completed or
                // clicked; the state only says whether the bar was tapped.
                reportPlaySuccess(playParam, rewardState);
            }
        });
        fullscreenAd.showFullVideoVs(playParam.getActivity(), TTVfConstant.RitScenes.GAME_GIFT_BONUS, null);
        // Cleared after the show call and reloaded at once, so a second show call cannot reuse
        // this ad.
        fullscreenAd = null;
        loadFullscreen(context, fullscreenParam);
    }

    @Override
    protected void requestInteraction(Context context, InteractionAdParam interParam, AdLoadCallback<TTNtExpressObject> callback) {
        final String codeId = interParam.getCodeId();
        int orientation = toScreenOrientation(interParam);
        VfSlot adSlot = new VfSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(350, 0)
                .setImageAcceptedSize(640, 320)
                .setOrientation(orientation)
                .build();
        nativeAd.loadItExpressVi(adSlot, new TTVfNative.NtExpressVfListener() {
            @Override
            public void onNtExpressVnLoad(List<TTNtExpressObject> list) {
                if (list == null || list.isEmpty()) {
                    callback.onFail(context, "没有拉取到插屏广告");
                    return;
                }
                // Only the first ad is kept, even if the list holds more.
                callback.onSuccess(list.get(0));
            }

            @Override
            public void onError(int code, String msg) {
                Log.e("321game-sdk", LogFormatter.format("插屏广告加载失败：{}({}), 广告id为：{}", msg, code, codeId));
                callback.onFail(context, "插屏广告加载失败：" + msg);
            }
        });
    }

    @Override
    protected void requestBanner(Context context, BannerAdParam bannerParam, AdLoadCallback<TTNtExpressObject> callback) {
        // Banner size comes from the params: the express view uses the requested width and height,
        // with a 70x70 image size.
        float expectExpressWidth = bannerParam.getViewWidth();
        int orientation = toScreenOrientation(bannerParam);
        VfSlot adSlot = new VfSlot.Builder()
                .setCodeId(bannerParam.getCodeId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expectExpressWidth, bannerParam.getViewHeight())
                .setImageAcceptedSize(70, 70)
                .setOrientation(orientation)
                .build();
        nativeAd.loadBnExpressVb(adSlot, new TTVfNative.NtExpressVfListener() {
            @Override
            public void onNtExpressVnLoad(List<TTNtExpressObject> list) {
                // A null or empty banner list counts as a load failure.
                if (list == null || list.size() == 0) {
                    callback.onFail(context, "没有拉取到banner广告");
                    return;
                }
                callback.onSuccess(list.get(0));
            }
            @Override
            public void onError(int code, String msg) {
                Log.e("321game-sdk", LogFormatter.format("banner广告加载失败：{}({})，广告id为：{}", msg, code, bannerParam.getCodeId()));
                callback.onFail(context, "BannerAd加载失败:" + msg);
            }
        });
    }

    @Override
    protected void renderBannerAd(Context context, TTNtExpressObject ttBannerAd, ViewGroup parent, AdLoadCallback<Void> callback) {
        ttBannerAd.setExpressInteractionListener(new TTNtExpressObject.ExpressNtInteractionListener() {
            @Override
            public void onShow(View view, int type) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Each successful render replaces whatever the parent held, so the parent shows
                // one banner at a time.
                parent.removeAllViews();
                parent.addView(view);
                callback.onSuccess(null);
            }

            @Override
            public void onRenderFail(View view, String errorMsg, int code) {
                Log.e("321game-sdk", LogFormatter.format("bannerAd加载失败，msg: {}, code: {}", errorMsg, code));
                callback.onFail(context, "bannerAd渲染失败:" + errorMsg);
            }

            @Override
            public void onClicked(View view, int type) {
            }
        });
        // Rendering is asynchronous: the callback fires from the listener, and nothing is added to
        // the parent on failure.
        ttBannerAd.render();
    }
}

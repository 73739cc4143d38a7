/*
 * Loads, caches and shows reward-video, fullscreen-video, interstitial and banner ads through the
 * TTAdNative SDK classes, keeping at most one ready ad per kind in slots inherited from
 * AdCacheLoader. Each request method builds an AdSlot from its param object and passes the loaded
 * ad, or a failure text, to an AdLoadCallback. Each show method uses the cached ad, installs a
 * listener that maps SDK events to reportPlaySuccess or reportPlayFail, then empties the slot and
 * triggers the next load. All requests call through nativeAd, so loadNativeAd must come first.
 * Banner loading and banner rendering into a ViewGroup are separate steps.
 */
package com.dalnonor.game.sdk;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dalnonor.base.core.AdLoadCallback;
import com.dalnonor.game.opensdk.adsdk.tt.BaseTTAdapter;
import com.dalnonor.game.opensdk.adsdk.tt.params.BannerAdParam;
import com.dalnonor.game.opensdk.adsdk.tt.params.BaseAdParam;
import com.dalnonor.game.opensdk.adsdk.tt.params.FullscreenAdParam;
import com.dalnonor.game.opensdk.adsdk.tt.params.InteractionAdParam;
import com.dalnonor.game.opensdk.adsdk.tt.params.RewardVideoAdParam;
import com.dalnonor.game.opensdk.adsdk.tt.standard.StandardTTAdManagerHolder;
import com.dalnonor.game.utils.LogFormatter;

import java.util.List;

/**
 * The type arguments match the SDK types used below: TTAdNative as the factory, TTRewardVideoAd,
 * TTFullScreenVideoAd, and TTNativeExpressAd for both interstitial and banner ads.
 */
public class StandardAdLoader extends AdCacheLoader<TTAdNative, TTRewardVideoAd, TTFullScreenVideoAd, TTNativeExpressAd, TTNativeExpressAd> {
    @Override
    protected void showRewardVideo(Context context, PlayAdParam playParam, BaseTTAdapter adapter) {
        // No ready reward ad: a load is started and the call fails immediately with -13, rather
        // than waiting for the network.
        if (rewardVideoAd == null) {
            loadRewardVideo(context, adapter.getRewardVideoAdParam());
            reportPlayFail(playParam, -13, "奖励暂时发完了，稍后再来吧！");
            return;
        }

        // Given to reportPlaySuccess; it only tracks whether the video bar was tapped, independent
        // of reward verification.
        AdRewardState rewardState = new AdRewardState();

        rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            // Set only by onRewardVerify; it alone decides between success and -16 when the ad
            // closes.
            private boolean rewarded = false;
            // Remembers the shown ad, because the field is nulled right after showRewardVideoAd
            // and may later hold a newer ad.
            private TTRewardVideoAd shownAd = rewardVideoAd;

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdVideoBarClick() {
                rewardState.setRewarded(true);
            }

            @Override
            public void onAdClose() {
                // Only a verified view succeeds; every other close is reported as -16, with the
                // click state unused.
                if (rewarded) {
                    reportPlaySuccess(playParam, rewardState);
                } else {
                    reportPlayFail(playParam, -16, "未完成广告任务");
                }
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoError() {
                // Dropping the failed ad, if still cached, makes the next show call load a new ad
                // rather than replay it. A replacement loaded since the show stays.
                if (rewardVideoAd == shownAd) rewardVideoAd = null;
                reportPlayFail(playParam, -11, "广告播放失败！(onVideoError)");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                // Each verify report overwrites the flag, so the last one before close decides the
                // outcome.
                rewarded = rewardVerify;
            }

            @Override
            public void onSkippedVideo() {
            }
        });
        Log.i("321game-sdk", "开始播放广告！");
        rewardVideoAd.showRewardVideoAd(playParam.getActivity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
        // Emptying the slot after the show call keeps shownAd equal to the field at listener
        // setup, and stops a second show call from reusing this ad; the replacement load runs
        // while this one plays.
        rewardVideoAd = null;
        loadRewardVideo(context, adapter.getRewardVideoAdParam());
    }

    /**
     * Orientation 2 is passed on as 2; every other value, including 0, becomes 1.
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
        // When the interstitial params cannot be used, the call reports success with a new,
        // unclicked state and shows nothing.
        if (isParamUnusable(interParam)) {
            reportPlaySuccess(playParam, new AdRewardState());
            return;
        }
        // No ready interstitial: start a load and fail with -14 at once.
        if (interactionAd == null) {
            loadInteraction(context, interParam);
            reportPlayFail(playParam, -14, "奖励暂时发完了，稍后再来吧！");
            return;
        }

        AdRewardState rewardState = new AdRewardState();
        interactionAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            // Holds the rendered ad, so the callbacks do not depend on the shared field, which may
            // be replaced before rendering finishes.
            private TTNativeExpressAd expressAd = interactionAd;

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The show happens only after rendering succeeds; success is reported right away,
                // before any close or click.
                expressAd.showInteractionExpressAd(playParam.getActivity());
                interactionAd = null;
                loadInteraction(context, interParam);
                reportPlaySuccess(playParam, rewardState);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("321game-sdk", LogFormatter.format("插屏广告渲染失败：{}({})，广告id为：{}", msg, code, interParam.getCodeId()));
                com.blankj.utilcode.util.LogUtils.e(code, msg);
                // Reports -10, then discards the ad and loads another, so the next attempt uses a
                // new ad.
                reportPlayFail(playParam, -10, "渲染失败！");
                interactionAd = null;
                loadInteraction(context, interParam);
            }

            @Override
            public void onAdDismiss() {
            }

            @Override
            public void onAdClicked(View view, int type) {
                // Updates the state object already handed over in onRenderSuccess.
                rewardState.setRewarded(true);
            }
        });

        // Starts rendering only; showing and reporting happen in the listener callbacks.
        interactionAd.render();
    }

    @Override
    protected void loadNativeAd(Context context, BaseTTAdapter adapter) {
        // The factory is built from the application context rather than the passed context; every
        // request method below uses it.
        TTAdManager adManager = StandardTTAdManagerHolder.get();
        adManager.requestPermissionIfNecessary(context);
        nativeAd = adManager.createAdNative(context.getApplicationContext());
    }

    @Override
    protected void requestRewardVideo(Context context, RewardVideoAdParam rewardVideoParam, AdLoadCallback<TTRewardVideoAd> callback) {
        final String codeId = rewardVideoParam.getCodeId();
        int orientation = toScreenOrientation(rewardVideoParam);
        // Reward slot: deep links on, a 1080x1920 image size, an empty user id and the mapped
        // orientation.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setUserID("")
                .setOrientation(orientation)
                .build();

        nativeAd.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("321game-sdk", LogFormatter.format("激励广告加载失败：{}({})，广告id为：{}", msg, code, codeId));
                callback.onFail(context, "激励广告加载失败:" + msg);
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Only the load callback reports success; both cache callbacks are no-ops.
                callback.onSuccess(ad);
            }
        });
    }

    @Override
    protected void requestFullscreen(Context context, FullscreenAdParam fullscreenParam, AdLoadCallback<TTFullScreenVideoAd> callback) {
        final String codeId = fullscreenParam.getCodeId();
        int orientation = toScreenOrientation(fullscreenParam);
        // Same settings as the reward slot, without a user id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)
                .build();
        nativeAd.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("321game-sdk", LogFormatter.format("全屏广告加载失败：{}({})，广告id为：{}", msg, code, codeId));
                callback.onFail(context, "全屏广告加载失败:" + msg);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                callback.onSuccess(ad);
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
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
        // No ready fullscreen ad: start a load and fail with -15.
        if (fullscreenAd == null) {
            loadFullscreen(context, fullscreenParam);
            reportPlayFail(playParam, -15, "奖励暂时发完了，稍后再来吧！");
            return;
        }

        AdRewardState rewardState = new AdRewardState();
        fullscreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdVideoBarClick() {
                // The only event recorded; skip and complete change nothing.
                rewardState.setRewarded(true);
            }

            @Override
            public void onAdClose() {
                // Every close counts as success, whether the video finished or was skipped.
                reportPlaySuccess(playParam, rewardState);
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onSkippedVideo() {
            }
        });
        fullscreenAd.showFullScreenVideoAd(playParam.getActivity(), TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        // Cleared after showing and reloaded straight away, so this ad is not offered to a second
        // show call.
        fullscreenAd = null;
        loadFullscreen(context, fullscreenParam);
    }

    @Override
    protected void requestInteraction(Context context, InteractionAdParam interParam, AdLoadCallback<TTNativeExpressAd> callback) {
        final String codeId = interParam.getCodeId();
        int orientation = toScreenOrientation(interParam);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(350, 0)
                .setImageAcceptedSize(640, 320)
                .setOrientation(orientation)
                .build();
        nativeAd.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("321game-sdk", LogFormatter.format("插屏广告加载失败：{}({}), 广告id为：{}", msg, code, codeId));
                callback.onFail(context, "插屏广告加载失败：" + msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    callback.onFail(context, "没有拉取到插屏广告");
                    return;
                }
                // Extra ads in the list are ignored; only the first is cached.
                callback.onSuccess(list.get(0));
            }
        });
    }

    @Override
    protected void requestBanner(Context context, BannerAdParam bannerParam, AdLoadCallback<TTNativeExpressAd> callback) {
        // The express view size comes straight from the banner params, paired with a 70x70 image
        // size.
        float expectExpressWidth = bannerParam.getViewWidth();
        int orientation = toScreenOrientation(bannerParam);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(bannerParam.getCodeId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expectExpressWidth, bannerParam.getViewHeight())
                .setImageAcceptedSize(70, 70)
                .setOrientation(orientation)
                .build();
        nativeAd.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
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
    protected void renderBannerAd(Context context, TTNativeExpressAd ttBannerAd, ViewGroup parent, AdLoadCallback<Void> callback) {
        ttBannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdShow(View view, int type) {
            }
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Clearing first means a new banner replaces the old one instead of stacking
                // beside it.
                parent.removeAllViews();
                parent.addView(view);
                // Success carries no value, so null is passed.
                callback.onSuccess(null);
            }

            @Override
            public void onRenderFail(View view, String errorMsg, int code) {
                Log.e("321game-sdk", LogFormatter.format("bannerAd加载失败，msg: {}, code: {}", errorMsg, code));
                callback.onFail(context, "bannerAd渲染失败:" + errorMsg);
            }

            @Override
            public void onAdClicked(View view, int type) {
            }
        });
        // The result arrives asynchronously through the listener; on render failure, the parent is
        // left unchanged.
        ttBannerAd.render();
    }
}

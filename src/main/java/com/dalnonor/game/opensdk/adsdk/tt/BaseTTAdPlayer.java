/*
 * Loads and shows ads from the ad SDK for three ad types (0 reward video, 1 fullscreen video, 3
 * interaction express), keeping at most one ready ad of each type in static slots shared by every
 * player. preload must run first, because it creates the shared TTAdNative that every loader calls
 * and it starts the first loads. checkAd answers from the slots and starts a load when a slot is
 * empty. play takes the cached ad, attaches a listener that funnels into onPlaySuccess or
 * onPlayFail, empties the slot and starts loading a replacement. Each instance handles one play
 * and reports one result for it.
 */
package com.dalnonor.game.opensdk.adsdk.tt;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dalnonor.game.opensdk.PlayAdSuccessResult;
import com.dalnonor.game.opensdk.adsdk.CheckAdCallback;
import com.dalnonor.game.opensdk.adsdk.CheckAdSuccessResult;
import com.dalnonor.game.opensdk.adsdk.tt.params.BaseAdParam;
import com.dalnonor.game.opensdk.adsdk.tt.params.FullscreenAdParam;
import com.dalnonor.game.opensdk.adsdk.tt.params.InteractionAdParam;
import com.dalnonor.game.opensdk.adsdk.tt.params.RewardVideoAdParam;
import com.dalnonor.game.sdk.PlayAdListener;
import com.dalnonor.game.utils.LogFormatter;

import java.util.List;

/**
 * 播放穿山甲广告
 */
public class BaseTTAdPlayer {
    /**
     * Message given to the listener whenever a play request finds its slot empty (logged as codes
     * -13, -14 and -15).
     */
    public static final String AD_FAIL_MSG = "奖励暂时发完了，稍后再来吧！";
    /**
     * Shared by every instance and null until preloadAd builds it; the loaders call it with no
     * null check, so preload must have run first.
     */
    static TTAdNative mTTAdNative;
    /**
     * One-ad slots filled by SDK load callbacks and emptied by the play methods once an ad is
     * shown; volatile so that writes made by the callbacks are visible to other threads.
     */
    private static volatile TTRewardVideoAd cachedRewardVideoAd;
    /**
     * Blocks a second reward load while one is in flight; any of the three load callbacks clears
     * it.
     */
    private static volatile boolean isRewardVideoLoading;
    private static volatile TTFullScreenVideoAd cachedFullVideoAd;
    private static volatile TTNativeExpressAd cachedInteractionAd;
    /**
     * Stops preload from re-entering while preloadAd is still running.
     */
    private static volatile boolean mPreLoading;
    private Activity activity;
    private int adType;
    private PlayAdListener callback;
    /**
     * Set when the first success or failure is delivered, so later listener events for the same
     * play are dropped.
     */
    private boolean hasReturned;
    /**
     * Latched by the first play call and never reset, so each instance plays one ad.
     */
    private boolean played = false;
    private boolean isLandscape;
    /**
     * Set by the click callbacks and passed out in the success result.
     */
    private boolean hasClickedAd = false;

    public BaseTTAdPlayer(Activity activity, int adType) {
        this.activity = activity;
        this.adType = adType;
    }

    /**
     * Answers at once from the slots: hasAd is true when the slot for the type holds an ad.
     * Otherwise it returns an error result and then starts a load, so a later check can succeed.
     * Type 1 uses the reward slot when the fullscreen param is missing or invalid. Type 3 reports
     * hasAd true when no interaction ad is configured (null, or optional and invalid), which
     * matches play treating that case as success. context is not read.
     */
    public static void checkAd(Context context, int adType, BaseTTBasicGameAdapter ttAdAdapter, CheckAdCallback callback) {
        Runnable reportHasAd = new Runnable() {

            @Override
            public void run() {
                callback.onResult(new CheckAdSuccessResult().setHasAd(true));
            }
        };
        switch (adType) {
            case 0:
                if (cachedRewardVideoAd == null) {
                    callback.onResult(new CheckAdSuccessResult().setErrMsg("暂时没有可用的缓存广告！"));
                    loadRewardVideoAd(ttAdAdapter.getRewardVideoAdParam());
                } else {
                    reportHasAd.run();
                }
                break;
            case 1:
                if (hasFullscreenAd(ttAdAdapter)) {
                    if (cachedFullVideoAd == null) {
                        callback.onResult(new CheckAdSuccessResult().setErrMsg("暂无可用的缓存广告！"));
                        loadFullScreenAd(ttAdAdapter.getFullscreenAdParam());
                    } else {
                        reportHasAd.run();
                    }
                } else {// 使用激励视频替代全屏广告
                    if (cachedRewardVideoAd == null) {
                        callback.onResult(new CheckAdSuccessResult().setErrMsg("暂时没有可用的缓存广告！"));
                        loadRewardVideoAd(ttAdAdapter.getRewardVideoAdParam());
                    } else {
                        reportHasAd.run();
                    }
                }
                break;
            case 3:
                InteractionAdParam interactionAdParam = ttAdAdapter.getInteractionAdParam();
                if (interactionAdParam == null || (interactionAdParam.isOptional() && interactionAdParam.isInvalid())) {
                    callback.onResult(new CheckAdSuccessResult().setHasAd(true));
                } else {
                    if (cachedInteractionAd == null) {
                        callback.onResult(new CheckAdSuccessResult().setErrMsg("暂时没有可用的缓存广告！"));
                        loadInteractionExpressAd(interactionAdParam);
                    } else {
                        reportHasAd.run();
                    }
                }
                break;
            default:
                callback.onResult(new CheckAdSuccessResult().setErrMsg("非法的广告类型：" + adType));
                break;
        }
    }

    /**
     * Builds the shared native on first use (preload does nothing after that) and returns it.
     */
    public static TTAdNative getTTAdNative(Context context, BaseTTBasicGameAdapter ttAdParams) {
        preload(context, ttAdParams);
        return mTTAdNative;
    }

    /**
     * Decides between the fullscreen path and the reward-video fallback, in both checkAd and play;
     * true only for a present, valid fullscreen param.
     */
    private static boolean hasFullscreenAd(BaseTTBasicGameAdapter ttAdParams) {
        BaseAdParam fullscreenAdParam = ttAdParams.getFullscreenAdParam();
        return (fullscreenAdParam != null && !fullscreenAdParam.isInvalid());
    }

    /**
     * Does nothing when the param is absent or optional-and-invalid, when the code id is blank, or
     * when an ad is already cached. A loaded ad fills the fullscreen slot. A load error is only
     * logged, which leaves the slot empty so the next check or play tries again.
     */
    private static void loadFullScreenAd(FullscreenAdParam fullscreenAdParam) {
        if (fullscreenAdParam == null || (fullscreenAdParam.isOptional() && fullscreenAdParam.isInvalid())) {
            return;
        }
        final String codeId = fullscreenAdParam.getCodeId();
        if (LogFormatter.isBlank(codeId)) {
            return;
        }
        if (cachedFullVideoAd != null) {
            return;
        }
        // Requests a vertical slot with a 1080x1920 image size.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920).setOrientation(TTAdConstant.VERTICAL).build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("321game-sdk", LogFormatter.format("全屏广告加载失败：{}({})，广告id为：{}", msg, code, codeId));
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                cachedFullVideoAd = ad;
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    /**
     * Uses the same guard as the fullscreen loader but has no blank-id check; of the returned
     * list, only the first ad is kept.
     */
    private static void loadInteractionExpressAd(final InteractionAdParam interactionAdParam) {
        if (interactionAdParam == null || (interactionAdParam.isOptional() && interactionAdParam.isInvalid())) {
            return;
        }
        final String codeId = interactionAdParam.getCodeId();
        if (cachedInteractionAd != null) {
            return;
        }
        // Asks for a single ad with an express view size of 350 by 0.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setAdCount(1)
                .setExpressViewAcceptedSize(350, 0).setImageAcceptedSize(640, 320).build();
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("321game-sdk", LogFormatter.format("插屏广告加载失败：{}({}), 广告id为：{}", msg, code, codeId));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list leaves the slot empty, so the next request loads again.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                cachedInteractionAd = ads.get(0);
            }
        });
    }

    /**
     * Unlike the other loaders this one has no null guard on its param, so the adapter must supply
     * a reward param. Calls that come while the slot is full or a load is in flight return without
     * a request.
     */
    private static void loadRewardVideoAd(RewardVideoAdParam rewardVideoAdParam) {
        final String codeId = rewardVideoAdParam.getCodeId();
        if (cachedRewardVideoAd != null) {
            return;
        }
        if (isRewardVideoLoading) {
            return;
        }
        isRewardVideoLoading = true;
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920)
                .setUserID("").setOrientation(TTAdConstant.VERTICAL).build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("321game-sdk", LogFormatter.format("激励广告加载失败：{}({})，广告id为：{}", msg, code, codeId));
                // Clearing the flag on error lets the next check or play retry.
                isRewardVideoLoading = false;
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                cachedRewardVideoAd = ad;
                isRewardVideoLoading = false;
            }

            @Override
            public void onRewardVideoCached() {
                // The flag may already be clear after onRewardVideoAdLoad, and clearing it again
                // does no harm.
                isRewardVideoLoading = false;
            }
        });
    }

    /**
     * Logs every failure with its code but passes on only the first result of this play; callback
     * must already have been set by play.
     */
    private void onPlayFail(int code, String errMsg) {
        Log.w("321game-sdk", "广告播放失败(" + code + ")！" + errMsg);
        if (!hasReturned) {
            callback.onPlayFail(errMsg);
            hasReturned = true;
        }
    }

    /**
     * 播放成功
     */
    private void onPlaySuccess() {
        if (!hasReturned) {
            Log.i("321game-sdk", "广告播放成功！");
            callback.onPlaySuccess(new PlayAdSuccessResult().setHasClickedAd(hasClickedAd));
            hasReturned = true;
        }
    }

    /**
     * Plays the cached fullscreen ad and falls back to reward video when none is configured. With
     * an empty slot it starts a load and fails at once with -15. Success is reported only when the
     * ad closes.
     */
    private void playFullScreenAd(BaseTTBasicGameAdapter ttAdParams) {
        // 如果没有全屏广告，就当做激励广告来处理
        if (!hasFullscreenAd(ttAdParams)) {
            playRewardVideoAd(ttAdParams);
            return;
        }
        FullscreenAdParam fullscreenAdParam = ttAdParams.getFullscreenAdParam();
        if (cachedFullVideoAd == null) {
            loadFullScreenAd(fullscreenAdParam);
            onPlayFail(-15, AD_FAIL_MSG);
            return;
        }
        cachedFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdVideoBarClick() {
                hasClickedAd = true;
            }

            @Override
            public void onAdClose() {
                onPlaySuccess();
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onSkippedVideo() {
            }
        });
        // Shown under the game gift bonus scene, with a null scene tag.
        cachedFullVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        // Emptied right after show so the shown ad is not offered again and the reload below is
        // not stopped by the filled-slot check.
        cachedFullVideoAd = null;
        loadFullScreenAd(fullscreenAdParam);
    }

    /**
     * Counts an unconfigured interaction ad as success so callers are not blocked. Otherwise the
     * cached ad is rendered first and shown only from onRenderSuccess. Both render outcomes empty
     * the slot and reload, and the result is reported from there.
     */
    private void playInteractionExpressAd(BaseTTBasicGameAdapter ttAdParams) {
        final InteractionAdParam interactionAdParam = ttAdParams.getInteractionAdParam();
        if (interactionAdParam == null || (interactionAdParam.isOptional() && interactionAdParam.isInvalid())) {
            onPlaySuccess();
            return;
        }
        if (cachedInteractionAd == null) {
            loadInteractionExpressAd(interactionAdParam);
            onPlayFail(-14, AD_FAIL_MSG);
            return;
        }
        cachedInteractionAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            // Holds on to the ad being rendered, because the shared slot is emptied and may be
            // refilled by a reload before the render finishes.
            private TTNativeExpressAd interactionAd = cachedInteractionAd;

            @Override
            public void onAdDismiss() {
                // Its result is dropped when onRenderSuccess has already reported success, since
                // hasReturned stops a second result.
                onPlaySuccess();
            }

            @Override
            public void onAdClicked(View view, int type) {
                hasClickedAd = true;
            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                Log.e("321game-sdk",
                        LogFormatter.format("插屏广告渲染失败：{}({})，广告id为：{}", message, code, interactionAdParam.getCodeId()));
                LogUtils.e(code, message);
                onPlayFail(-10, "渲染失败！");
                // Drops the failed ad because the loader returns early while the slot is filled.
                cachedInteractionAd = null;
                loadInteractionExpressAd(interactionAdParam);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                interactionAd.showInteractionExpressAd(activity);
                // Emptied before reloading for the same reason; success is reported after the show
                // call.
                cachedInteractionAd = null;
                loadInteractionExpressAd(interactionAdParam);
                onPlaySuccess();
            }
        });
        // Rendering finishes through the listener later, which reports success or the failure.
        cachedInteractionAd.render();
    }

    /**
     * Shows the cached reward ad. With an empty slot it starts a load and fails at once with -13.
     * Success depends on onRewardVerify reporting true before the ad closes.
     */
    private void playRewardVideoAd(BaseTTBasicGameAdapter ttAdParams) {
        if (cachedRewardVideoAd == null) {
            loadRewardVideoAd(ttAdParams.getRewardVideoAdParam());
            onPlayFail(-13, AD_FAIL_MSG);
            return;
        }
        cachedRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onVideoError() {
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onSkippedVideo() {
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode,
                    String errorMsg) {
            }
        });
        cachedRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            // Holds the latest reward verdict, which is read when the ad closes.
            private boolean success = false;
            // Captured here, before the shared slot is emptied after show.
            private TTRewardVideoAd shownAd = cachedRewardVideoAd;

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdVideoBarClick() {
                hasClickedAd = true;
            }

            @Override
            public void onAdClose() {
                // Example: a verify of true followed by close gives success; closing before any
                // verify, or after a false one, gives failure -16.
                if (success) {
                    onPlaySuccess();
                } else {
                    onPlayFail(-16, "未完成广告任务");
                }
            }

            @Override
            public void onVideoError() {
                // A replacement loaded since the show stays cached.
                if (cachedRewardVideoAd == shownAd) cachedRewardVideoAd = null;
                // A play that already returned a result ignores this failure, because of
                // hasReturned.
                onPlayFail(-11, "广告播放失败！(onVideoError)");
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onSkippedVideo() {
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode,
                    String errorMsg) {
                // A later verify call overwrites an earlier one, so the last verdict wins.
                success = rewardVerify;
            }
        });
        Log.i("321game-sdk", "开始播放广告！");
        cachedRewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
        // Emptied right after show so the reload below is not skipped and the shown ad is not
        // offered again.
        cachedRewardVideoAd = null;
        loadRewardVideoAd(ttAdParams.getRewardVideoAdParam());
    }

    /**
     * Returns at once once the shared native exists or while a preload is running. The flag is
     * cleared after preloadAd returns, and preloadAd only starts the loads.
     */
    public static void preload(Context context, BaseTTBasicGameAdapter ttAdParams) {
        if (mTTAdNative != null || mPreLoading) {
            return;
        }
        mPreLoading = true;
        preloadAd(context, ttAdParams);
        mPreLoading = false;
    }

    private static void preloadAd(Context context, BaseTTBasicGameAdapter ttAdParams) {
        if (mTTAdNative != null) {
            return;
        }
        // Asks for runtime permissions through the SDK manager when needed. It then builds the
        // native from the application context, so the native keeps no reference to the activity.
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        TTAdManagerHolder.get().requestPermissionIfNecessary(context);
        mTTAdNative = ttAdManager.createAdNative(context.getApplicationContext());
        // Starts all three loads; the reward param must be non-null, while the other two may be
        // absent.
        loadRewardVideoAd(ttAdParams.getRewardVideoAdParam());
        loadFullScreenAd(ttAdParams.getFullscreenAdParam());
        loadInteractionExpressAd(ttAdParams.getInteractionAdParam());
    }

    /**
     * Rejects a second call on the same instance with a toast and a failure before callback is
     * replaced, so the first play keeps its own listener. Types are the same as in checkAd: 0
     * reward, 1 fullscreen with reward fallback, 3 interaction; any other type fails at once.
     */
    public void play(boolean isLandscape, BaseTTBasicGameAdapter ttAdParams, PlayAdListener callback) {
        if (played) {
            ToastUtils.showShort("您的操作太快，请慢一点！");
            callback.onPlayFail("您的操作太快，请慢一点！");
            return;
        } else {
            played = true;
        }
        this.isLandscape = isLandscape;
        this.callback = callback;
        switch (adType) {
            case 0:
                playRewardVideoAd(ttAdParams);
                break;
            case 1:
                if (hasFullscreenAd(ttAdParams)) {
                    playFullScreenAd(ttAdParams);
                } else {// 使用激励视频替代全屏广告
                    playRewardVideoAd(ttAdParams);
                }
                break;
            case 3:
                playInteractionExpressAd(ttAdParams);
                break;
            default:
                callback.onPlayFail("非法的广告类型：" + adType);
                break;
        }
    }
}

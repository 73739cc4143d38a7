/*
 * Supplies the TT ad configuration that the SDK's earning adapter base class asks for: the app id,
 * a debug flag and one code id for each ad type (reward video, fullscreen, interaction, banner).
 * It also forwards the SDK's reward callbacks to scripts. Game321.init registers this class with
 * GameSdk as a class object, so the SDK creates the instance itself. Both reward callbacks go
 * through Game321.sendEvent, which drops events while no script listener is set.
 */
package com.lt.plugin.game321;

import android.text.TextUtils;

import com.lt.plugin.PluginHelper;
import com.dalnonor.game.opensdk.FinishShangJinTaskResult;
import com.dalnonor.game.opensdk.PlayTimeRewardInfo;
import com.dalnonor.game.opensdk.adsdk.tt.BaseTTAdEarningGameAdapter;
import com.dalnonor.game.opensdk.adsdk.tt.params.BannerAdParam;
import com.dalnonor.game.opensdk.adsdk.tt.params.FullscreenAdParam;
import com.dalnonor.game.opensdk.adsdk.tt.params.InteractionAdParam;
import com.dalnonor.game.opensdk.adsdk.tt.params.RewardVideoAdParam;
import com.dalnonor.game.opensdk.handlers.GameHandler;
import com.dalnonor.game.opensdk.handlers.ShangJinGameHandler;

public class AdEarningAdapter extends BaseTTAdEarningGameAdapter {

    /**
     * 如果该项为 false，表示没有接入 TT 广告
     */
    final boolean appIdValid = !TextUtils.isEmpty("YOUR_TT_APP_ID");

    @Override
    public boolean isDebug() {
        // Debug mode follows whether the app is built as debuggable.
        return com.blankj.utilcode.util.AppUtils.isAppDebug();
    }

    @Override
    public String getAppId() {
        return "YOUR_TT_APP_ID";
    }

    @Override
    public RewardVideoAdParam getRewardVideoAdParam() {
        return new RewardVideoAdParam()
                .setCodeId("YOUR_REWARD_VIDEO_CODE_ID");
    }

    @Override
    public FullscreenAdParam getFullscreenAdParam() {
        return new FullscreenAdParam()
                .setCodeId("YOUR_FULLSCREEN_CODE_ID");
    }

    @Override
    public InteractionAdParam getInteractionAdParam() {
        return new InteractionAdParam()
                .setCodeId("YOUR_INTERACTION_CODE_ID");
    }

    @Override
    public BannerAdParam getBannerAdParam() {
        return new BannerAdParam()
                .setCodeId("YOUR_BANNER_CODE_ID");
    }

    @Override
    public void onPlayTimeReward(GameHandler gameHandler, PlayTimeRewardInfo rewardInfo) {
        // Casts the registered plugin instance to Game321, which throws if it is of another type;
        // the reward info is the event data.
        Game321 plugin = (Game321) PluginHelper.getPluginInstance();
        plugin.sendEvent("onPlayTimeReward", rewardInfo);
    }

    @Override
    public void onFinishShangJinTask(ShangJinGameHandler gameHandler, FinishShangJinTaskResult result) {
        // Same path as onPlayTimeReward, with the task result as the event data.
        Game321 plugin = (Game321) PluginHelper.getPluginInstance();
        plugin.sendEvent("onFinishShangJinTask", result);
    }

}

package com.dalnonor.game.opensdk.adsdk.tt;

import com.dalnonor.game.opensdk.BasicGameListener;
import com.dalnonor.game.opensdk.adsdk.tt.params.BannerAdParam;
import com.dalnonor.game.opensdk.adsdk.tt.params.FullscreenAdParam;
import com.dalnonor.game.opensdk.adsdk.tt.params.InteractionAdParam;
import com.dalnonor.game.opensdk.adsdk.tt.params.RewardVideoAdParam;

/** A game listener that also names the app's ads: its ad app id and a code id per ad type. */
public abstract class BaseTTBasicGameAdapter implements BasicGameListener {

    public abstract boolean isDebug();

    public abstract String getAppId();

    public abstract RewardVideoAdParam getRewardVideoAdParam();

    public abstract FullscreenAdParam getFullscreenAdParam();

    public abstract InteractionAdParam getInteractionAdParam();

    public abstract BannerAdParam getBannerAdParam();
}

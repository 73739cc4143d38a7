/*
 * Tests BaseTTAdPlayer's cache check and TTAdPlayer's play outcomes under TTAdSdk's static fill
 * and watched-to-end switches. @Before resets BaseTTAdPlayer's statics and turns both switches on.
 * @After turns them back on, so a test that fails midway cannot leave later tests without fill.
 * The default adapter serves all ad types; rewardOnly lacks a fullscreen code id and has an
 * optional interaction param.
 */
package com.dalnonor.game.opensdk.adsdk.tt;

import static org.junit.Assert.assertEquals;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.dalnonor.game.opensdk.PlayAdSuccessResult;
import com.dalnonor.game.opensdk.adsdk.tt.params.FullscreenAdParam;
import com.dalnonor.game.opensdk.adsdk.tt.params.InteractionAdParam;
import com.dalnonor.game.sdk.PlayAdListener;
import com.lt.plugin.HostTest;
import com.lt.plugin.game321.AdEarningAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TTAdPlayerTest extends HostTest {

    private final AdEarningAdapter adapter = new AdEarningAdapter();
    /** No fullscreen code id, and an optional interaction param without one. */
    private final AdEarningAdapter rewardOnly = new AdEarningAdapter() {
        @Override
        public FullscreenAdParam getFullscreenAdParam() {
            return new FullscreenAdParam();
        }

        @Override
        public InteractionAdParam getInteractionAdParam() {
            return new InteractionAdParam().setOptional(true);
        }
    };
    /**
     * Each play outcome in call order, as "success" or "fail " plus the message.
     */
    private final List<String> outcomes = new ArrayList<>();
    private final PlayAdListener listener = new PlayAdListener() {
        @Override
        public void onPlayFail(String message) {
            outcomes.add("fail " + message);
        }

        @Override
        public void onPlaySuccess(PlayAdSuccessResult result) {
            outcomes.add("success");
        }
    };

    @Before
    public void clearCaches() throws Exception {
        resetStatics(BaseTTAdPlayer.class);
        TTAdSdk.setFill(true);
        TTAdSdk.setWatchToEnd(true);
    }

    @After
    public void fillAgain() {
        TTAdSdk.setFill(true);
        TTAdSdk.setWatchToEnd(true);
    }

    /**
     * Runs checkAd for one ad type and returns what its callback answered: "ad", or the error
     * message; it returns an empty string if the callback has not run by the time checkAd returns.
     */
    private String check(int type, BaseTTBasicGameAdapter ads) {
        StringBuilder answer = new StringBuilder();
        BaseTTAdPlayer.checkAd(page, type, ads, r -> answer.append(r.isHasAd() ? "ad" : r.getErrMsg()));
        return answer.toString();
    }

    @Test
    public void preloadWarmsTheCachesAndCheckAnswersPerType() {
        BaseTTAdPlayer.preload(page, adapter);
        // Types 0, 1 and 3 are served, and type 2 is refused with its number in the message.
        assertEquals("ad", check(0, adapter));
        assertEquals("ad", check(1, adapter));
        assertEquals("ad", check(3, adapter));
        assertEquals("非法的广告类型：2", check(2, adapter));
    }

    @Test
    public void aCacheMissAnswersNoAdAndLoadsForTheNextCheck() {
        // Preloading with no fill leaves the caches empty; turning fill back on lets each miss
        // below load for the next check.
        TTAdSdk.setFill(false);
        BaseTTAdPlayer.preload(page, rewardOnly);
        TTAdSdk.setFill(true);
        // The first check misses and starts a load, and the second check finds the loaded ad.
        assertEquals("暂无可用的缓存广告！", check(1, adapter));
        assertEquals("ad", check(1, adapter));
        // without a fullscreen param the reward video stands in
        assertEquals("暂时没有可用的缓存广告！", check(1, rewardOnly));
        assertEquals("ad", check(1, rewardOnly));
        // an optional interaction param without a code id has nothing to wait for
        assertEquals("ad", check(3, rewardOnly));
    }

    @Test
    public void playGivesOneOutcomeAndEachFailure() {
        // One reward player played twice in a row: the first play succeeds, and the second is
        // refused as too fast.
        TTAdPlayer reward = new TTAdPlayer(page, adapter, 0);
        reward.play(false, listener);
        reward.play(false, listener);
        // With watch-to-end off, the next type-0 play fails its task; with fill off as well, the
        // expected list has type 1 succeed once, then types 0 and 1 miss, type 3 succeed once and
        // then miss, and type 2 is refused.
        TTAdSdk.setWatchToEnd(false);
        TTAdSdk.setFill(false);
        new TTAdPlayer(page, adapter, 0).play(false, listener);
        new TTAdPlayer(page, adapter, 1).play(false, listener);
        new TTAdPlayer(page, adapter, 0).play(false, listener);
        new TTAdPlayer(page, adapter, 1).play(false, listener);
        new TTAdPlayer(page, adapter, 3).play(false, listener);
        new TTAdPlayer(page, adapter, 3).play(false, listener);
        new TTAdPlayer(page, adapter, 2).play(false, listener);
        String miss = "fail " + BaseTTAdPlayer.AD_FAIL_MSG;
        assertEquals(java.util.Arrays.asList("success", "fail 您的操作太快，请慢一点！", "fail 未完成广告任务",
                "success", miss, miss, "success", miss, "fail 非法的广告类型：2"), outcomes);
    }
}

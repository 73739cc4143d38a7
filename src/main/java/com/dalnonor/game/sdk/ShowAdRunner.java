/*
 * Once the config is known, asks the ad SDK whether an ad of the given type is ready, using the
 * config's game listener. The answer goes to the presenter's view under the page's adCode.
 */
package com.dalnonor.game.sdk;

import android.app.Activity;

import com.dalnonor.game.opensdk.adsdk.CheckAdCallback;
import com.dalnonor.game.opensdk.adsdk.CheckAdSuccessResult;
import com.dalnonor.game.opensdk.adsdk.tt.BaseTTAdPlayer;
import com.dalnonor.game.opensdk.adsdk.tt.BaseTTBasicGameAdapter;
import com.dalnonor.game.utils.CommonUtil;

/** Tells the page whether an ad of its type is ready. */
class ShowAdRunner implements ConfigCallback {

    final GameSdkPresenter presenter;
    final Activity activity;
    final int adType;
    final String adCode;

    ShowAdRunner(GameSdkPresenter presenter, Activity activity, int adType, String adCode) {
        this.presenter = presenter;
        this.activity = activity;
        this.adType = adType;
        this.adCode = adCode;
    }

    @Override
    public void onConfig(GameSdkConfig config) {
        BaseTTAdPlayer.checkAd(activity, adType, (BaseTTBasicGameAdapter) config.getGameListener(), new CheckAdCallback() {
            @Override
            public void onResult(CheckAdSuccessResult result) {
                // The check answers later, so the view is tested first, and the notice is dropped
                // when CommonUtil.isInvalid reports the view.
                if (CommonUtil.isInvalid(presenter.view)) return;
                presenter.view.notifyAdCheck(adCode, result);
            }
        });
    }
}

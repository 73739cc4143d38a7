/*
 * Waits for the SDK config, then plays an ad of the given type through a TTAdPlayer built on the
 * config's game listener. The outcome goes to a PlayAdCallback, which is given this launcher and
 * so can reach its fields.
 */
package com.dalnonor.game.sdk;

import android.app.Activity;

import com.dalnonor.game.opensdk.adsdk.tt.BaseTTBasicGameAdapter;
import com.dalnonor.game.opensdk.adsdk.tt.TTAdPlayer;

/** Plays the page's ad with the configured listener's ads; PlayAdCallback takes the outcome. */
class PlayAdLauncher implements ConfigCallback {

    final GameSdkPresenter presenter;
    final Activity activity;
    final int adType;
    final boolean landscape;
    final String playId;

    PlayAdLauncher(GameSdkPresenter presenter, Activity activity, int adType, boolean landscape, String playId) {
        this.presenter = presenter;
        this.activity = activity;
        this.adType = adType;
        this.landscape = landscape;
        this.playId = playId;
    }

    @Override
    public void onConfig(GameSdkConfig config) {
        // The config's game listener must be a BaseTTBasicGameAdapter; any other kind fails this
        // cast.
        new TTAdPlayer(activity, (BaseTTBasicGameAdapter) config.getGameListener(), adType)
                .play(landscape, new PlayAdCallback(this));
    }
}

/*
 * Ties one adapter to a player so callers pass only the orientation and a listener; building a
 * player starts the shared preload, which does nothing after the first time.
 */
package com.dalnonor.game.opensdk.adsdk.tt;

import android.app.Activity;

import com.dalnonor.game.sdk.PlayAdListener;

public class TTAdPlayer extends BaseTTAdPlayer {

    private final BaseTTBasicGameAdapter ttAdAdapter;

    public TTAdPlayer(Activity activity, BaseTTBasicGameAdapter ttAdAdapter, int adType) {
        super(activity, adType);
        this.ttAdAdapter = ttAdAdapter;
        preload(activity, ttAdAdapter);
    }

    public void play(boolean isLandscape, PlayAdListener callback) {
        super.play(isLandscape, ttAdAdapter, callback);
    }
}

/*
 * Gets one ad check's result, whose hasAd tells whether an ad is ready.
 */
package com.dalnonor.game.opensdk.adsdk;

public interface CheckAdCallback {
    void onResult(CheckAdSuccessResult result);
}

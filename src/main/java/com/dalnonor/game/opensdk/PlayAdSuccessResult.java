/*
 * Result of a played ad, recording only whether it was clicked; the setter returns this for
 * chaining.
 */
package com.dalnonor.game.opensdk;

public class PlayAdSuccessResult {

    private boolean hasClickedAd;

    public PlayAdSuccessResult setHasClickedAd(boolean hasClickedAd) {
        this.hasClickedAd = hasClickedAd;
        return this;
    }
}

/*
 * Counts the ads played per type in one round. The getters are public, but the counting and reset
 * methods are package-private, so only code in this package changes the counts.
 */
package com.dalnonor.game.sdk;

/** How many ads of each type were played. */
public class AdCounts {

    private int videoAdTimes;
    private int fullscreenAdTimes;
    private int interactionAdTimes;

    public int getVideoAdTimes() {
        return videoAdTimes;
    }

    public int getFullscreenAdTimes() {
        return fullscreenAdTimes;
    }

    public int getInteractionAdTimes() {
        return interactionAdTimes;
    }

    void onPlayVideoAd() {
        videoAdTimes++;
    }

    void onPlayFullscreenAd() {
        fullscreenAdTimes++;
    }

    void onPlayInteractionAd() {
        interactionAdTimes++;
    }

    /**
     * Clears only the ad counts; subclasses clear their own fields on top of this.
     */
    void resetCounts() {
        videoAdTimes = 0;
        fullscreenAdTimes = 0;
        interactionAdTimes = 0;
    }
}

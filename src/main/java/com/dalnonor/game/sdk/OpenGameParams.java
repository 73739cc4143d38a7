package com.dalnonor.game.sdk;

/** An opened game and the ads played while it was open, reported when it closes. */
public class OpenGameParams {

    private long openGameId;
    private int videoAdTimes;
    private int fullscreenAdTimes;
    private int interactionAdTimes;

    public long getOpenGameId() {
        return openGameId;
    }

    public OpenGameParams setOpenGameId(long openGameId) {
        this.openGameId = openGameId;
        return this;
    }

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
}

package com.dalnonor.game.sdk;

/** What a round of play used, sent with its score: ads played, revives and the game's data. */
public class AdTracker {

    private int reviveTimes;
    private int videoAdTimes;
    private int fullscreenAdTimes;
    private int interactionAdTimes;
    private String gameData;

    public int getReviveTimes() {
        return reviveTimes;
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

    public String getGameData() {
        return gameData;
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

    /** A new round starts with nothing used. */
    void reset() {
        reviveTimes = 0;
        videoAdTimes = 0;
        fullscreenAdTimes = 0;
        interactionAdTimes = 0;
        gameData = null;
    }
}

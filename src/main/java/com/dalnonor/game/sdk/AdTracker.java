package com.dalnonor.game.sdk;

/** What a round of play used, sent with its score: ads played, revives and the game's data. */
public class AdTracker extends AdCounts {

    private int reviveTimes;
    private String gameData;

    public int getReviveTimes() {
        return reviveTimes;
    }

    public String getGameData() {
        return gameData;
    }

    /** A new round starts with nothing used. */
    void reset() {
        resetCounts();
        reviveTimes = 0;
        gameData = null;
    }
}

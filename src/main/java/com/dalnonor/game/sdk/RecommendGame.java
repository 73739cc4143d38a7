package com.dalnonor.game.sdk;

/** A recommended game (daily, week hot) and how many played it. */
public class RecommendGame extends GameIdParams {

    private String gameName;
    private String gameIcon;
    private long playCount;

    public String getGameName() {
        return gameName;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public long getPlayCount() {
        return playCount;
    }
}

package com.dalnonor.game.sdk;

/** A recommended game (daily, week hot) and how many played it. */
public class RecommendGame extends GameIdParams {

    private long playCount;

    public long getPlayCount() {
        return playCount;
    }
}

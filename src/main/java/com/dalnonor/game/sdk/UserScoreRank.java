package com.dalnonor.game.sdk;

/** The user's best score in a game and its rank. */
public class UserScoreRank {

    private long score;
    private long rank;

    public long getScore() {
        return score;
    }

    public long getRank() {
        return rank;
    }
}

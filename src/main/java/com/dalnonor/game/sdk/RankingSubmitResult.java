package com.dalnonor.game.sdk;

/** A submitted score: the best score and rank after it. */
public class RankingSubmitResult {

    private long score;
    private long bestScore;
    private long rank;

    public long getScore() {
        return score;
    }

    public long getRank() {
        return rank;
    }
}

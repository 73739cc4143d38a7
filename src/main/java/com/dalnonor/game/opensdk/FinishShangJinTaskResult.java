package com.dalnonor.game.opensdk;

/** A bounty game's finished task: the score reached and the reward it gave. */
public class FinishShangJinTaskResult {

    private long gameId;
    private long score;
    private long rewardAmount;

    public FinishShangJinTaskResult(long gameId, long score, long rewardAmount) {
        this.gameId = gameId;
        this.score = score;
        this.rewardAmount = rewardAmount;
    }
}

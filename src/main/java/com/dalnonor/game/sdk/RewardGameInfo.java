package com.dalnonor.game.sdk;

/** A bounty (赏金) game: the reward for reaching the task score. */
public class RewardGameInfo extends GameIdParams {

    private long rewardAmount;
    private long taskScore;
    private long playingUserCount;

    public long getRewardAmount() {
        return rewardAmount;
    }

    public long getTaskScore() {
        return taskScore;
    }

    public long getPlayingUserCount() {
        return playingUserCount;
    }
}

package com.dalnonor.game.sdk;

/** A bounty (赏金) game: the reward for reaching the task score. */
public class RewardGameInfo extends GameIdParams {

    private String gameDesc;
    private long rewardAmount;
    private long taskScore;
    private long playingUserCount;

    public String getGameDesc() {
        return gameDesc;
    }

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

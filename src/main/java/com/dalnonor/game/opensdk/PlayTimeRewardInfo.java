package com.dalnonor.game.opensdk;

/**
 * A game's play-time reward: play playTime seconds to receive rewardAmount; refreshKey asks for the
 * next one once this one is received.
 */
public class PlayTimeRewardInfo {

    private long gameId;
    private long playTime;
    private long rewardAmount;
    private boolean received;
    private String refreshKey;

    public long getPlayTime() {
        return playTime;
    }

    public String getRefreshKey() {
        return refreshKey;
    }
}

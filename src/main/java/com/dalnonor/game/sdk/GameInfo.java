package com.dalnonor.game.sdk;

/** A ranking (打榜) game of the lists, with its pool and time left in seconds. */
public class GameInfo extends GameIdParams {

    private long globalTotalReward;
    private long playingUserCount;
    private long realTimeLeft;

    public long getGlobalTotalReward() {
        return globalTotalReward;
    }

    public long getPlayingUserCount() {
        return playingUserCount;
    }

    public long getRealTimeLeft() {
        return realTimeLeft;
    }
}

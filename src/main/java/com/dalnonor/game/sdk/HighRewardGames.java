package com.dalnonor.game.sdk;

import java.util.List;

/** This week's high-reward games and their total reward. */
public class HighRewardGames {

    private long totalReward;
    private List<RewardGameInfo> games;

    public long getTotalReward() {
        return totalReward;
    }

    public List<RewardGameInfo> getGames() {
        return games;
    }
}

/*
 * Wraps the list of high-reward games; null when the answer has none.
 */
package com.dalnonor.game.sdk;

import java.util.List;

/** This week's high-reward games. */
public class HighRewardGames {

    private List<RewardGameInfo> games;

    public List<RewardGameInfo> getGames() {
        return games;
    }
}

package com.dalnonor.game.opensdk;

import com.dalnonor.game.opensdk.handlers.GameHandler;
import com.dalnonor.game.opensdk.handlers.ShangJinGameHandler;

/** The app's listener to the SDK's game events, made by class name (see PlatformGameConfig). */
public interface BasicGameListener {

    /** A play-time reward was received during a game. */
    void onPlayTimeReward(GameHandler gameHandler, PlayTimeRewardInfo rewardInfo);

    /** A bounty game's task was finished. */
    void onFinishShangJinTask(ShangJinGameHandler gameHandler, FinishShangJinTaskResult result);
}

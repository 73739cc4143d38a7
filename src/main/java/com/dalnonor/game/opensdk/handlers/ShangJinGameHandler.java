package com.dalnonor.game.opensdk.handlers;

import com.dalnonor.game.opensdk.FinishShangJinTaskResult;
import com.dalnonor.game.sdk.RankingSubmitResult;

/** A running bounty (赏金) game: its task is finished by an accepted score of taskScore or more. */
public class ShangJinGameHandler extends GameHandler {

    private final long taskScore;
    private final long rewardAmount;
    private boolean finished;

    public ShangJinGameHandler(long gameId, long taskScore, long rewardAmount) {
        super(gameId);
        this.taskScore = taskScore;
        this.rewardAmount = rewardAmount;
    }

    /** A score the server accepted; the first that reaches the task tells the listener. */
    public void onScoreAccepted(RankingSubmitResult result) {
        if (finished || result == null || result.getScore() < taskScore) return;
        finished = true;
        listener().onFinishShangJinTask(this, new FinishShangJinTaskResult(gameId, result.getScore(), rewardAmount));
    }
}

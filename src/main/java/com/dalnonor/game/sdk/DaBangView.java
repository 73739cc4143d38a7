package com.dalnonor.game.sdk;

import com.dalnonor.base.opensdk.ErrMsg;

import java.util.List;

/** A ranking (打榜) page; success is false with errMsg when the server refused or was not reached. */
public interface DaBangView extends SdkView {

    void onGameInfo(boolean success, ErrMsg errMsg, DaBangGameInfo gameInfo);

    void onRewardCount(boolean success, ErrMsg errMsg, long playerCount);

    void onPlayerHeads(boolean success, ErrMsg errMsg, List<String> spectators);

    void onDaBangResult(boolean success, ErrMsg errMsg, DaBangResult result);
}

/*
 * Runs a timed reward chain on the main looper. start fetches the first info, waitFor posts a
 * delayed receive, and each received reward is handed to the listener before a refresh whose info
 * schedules the next wait. Every server answer passes through RewardCallback, which drops it after
 * stop or on any failed or empty answer, so the chain ends quietly at the first such answer. stop
 * both sets the flag for requests already in flight and clears the delayed receive not yet run.
 */
package com.dalnonor.game.opensdk.handlers;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Type;

import com.dalnonor.base.opensdk.ErrMsg;
import com.dalnonor.game.opensdk.BasicGameListener;
import com.dalnonor.game.opensdk.PlayTimeRewardInfo;
import com.dalnonor.game.sdk.AppContextHolder;
import com.dalnonor.game.sdk.ConfigProvider;
import com.dalnonor.game.sdk.DataResponse;
import com.dalnonor.game.sdk.GameApi;
import com.dalnonor.game.sdk.JsonCallback;

/**
 * A running game. While it runs it earns the play-time rewards: it asks for the reward's info,
 * receives the reward once the info's play time has passed, tells the listener, and asks for the
 * next one with the info's refreshKey.
 */
public class GameHandler {

    /**
     * Protected so that subclasses can build their own results with it.
     */
    protected final long gameId;
    /**
     * Runs the delayed receives on the main thread; stop clears everything it holds.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only by stop and never cleared, so after stop every answer is dropped, even those that a
     * later start asks for.
     */
    private boolean stopped;

    public GameHandler(long gameId) {
        this.gameId = gameId;
    }

    public void start() {
        GameApi.fetchPlayTimeRewardInfo(gameId, new RewardCallback() {
            @Override
            void onInfo(PlayTimeRewardInfo info) {
                waitFor(info);
            }
        });
    }

    public void stop() {
        stopped = true;
        // The null token matches every posted runnable, so a receive still waiting never fires.
        handler.removeCallbacksAndMessages(null);
    }

    protected BasicGameListener listener() {
        // Looked up on each call rather than kept, so the listener of a config restored by
        // ConfigProvider is used.
        return ConfigProvider.getConfig(AppContextHolder.getContext()).getGameListener();
    }

    private void waitFor(final PlayTimeRewardInfo info) {
        // The delay is the info's play time in seconds turned into milliseconds, for example 30
        // seconds gives 30000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GameApi.receivePlayTimeReward(gameId, new RewardCallback() {
                    @Override
                    void onInfo(PlayTimeRewardInfo received) {
                        listener().onPlayTimeReward(GameHandler.this, received);
                        // The refresh key comes from the info that began this wait, not from the
                        // received reward.
                        GameApi.refreshPlayTimeReward(info.getRefreshKey(), gameId, new RewardCallback() {
                            @Override
                            void onInfo(PlayTimeRewardInfo next) {
                                waitFor(next);
                            }
                        });
                    }
                });
            }
        }, info.getPlayTime() * 1000L);
    }

    /** Goes on only with an info, and only while the game runs. */
    private abstract class RewardCallback extends JsonCallback<DataResponse<PlayTimeRewardInfo>> {
        abstract void onInfo(PlayTimeRewardInfo info);

        @Override
        public Type getGenericType() {
            // The anonymous TypeToken subclass keeps the full generic type, which erasure would
            // otherwise lose, so the answer's data can be parsed as PlayTimeRewardInfo.
            return new com.google.gson.reflect.TypeToken<DataResponse<PlayTimeRewardInfo>>() {}.getType();
        }

        @Override
        public void onResult(boolean success, ErrMsg errMsg, DataResponse<PlayTimeRewardInfo> data) {
            // success is tested before data is read, so data is only touched once the request came
            // back.
            if (!stopped && success && data.isSuccess() && data.getData() != null) {
                onInfo(data.getData());
            }
        }
    }
}

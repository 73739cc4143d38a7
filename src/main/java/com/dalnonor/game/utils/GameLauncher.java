package com.dalnonor.game.utils;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.ToastUtils;
import com.dalnonor.base.opensdk.ErrMsg;
import com.dalnonor.game.mvp.activity.DaBangActivity;
import com.dalnonor.game.sdk.GameActivity;
import com.dalnonor.game.sdk.GameIdParams;
import com.dalnonor.game.sdk.GameInfo;
import com.dalnonor.game.sdk.GameSdkPresenter;
import com.dalnonor.game.sdk.LaunchParams;
import com.dalnonor.game.sdk.OpenGameCheck;
import com.dalnonor.game.sdk.RewardGameInfo;
import com.dalnonor.game.sdk.UserGameData;

/** Opens the SDK's game screens. */
public class GameLauncher {

    /** Opens a ranking (打榜) game's page. */
    public static void openGame(Activity activity, GameInfo gameInfo) {
        if (CommonUtil.isInvalid(activity)) return;
        activity.startActivity(new Intent(activity, DaBangActivity.class).putExtra(DaBangActivity.EXTRA_GAME_ID, gameInfo.getGameId()));
    }

    /** Plays a game, such as a ranking (打榜) game from its page. */
    public static void start(Activity activity, GameIdParams gameInfo) {
        launch(activity, gameInfo, false);
    }

    /** Plays a bounty (赏金) game. */
    public static void openShangJinGame(Activity activity, RewardGameInfo gameInfo) {
        launch(activity, gameInfo, true);
    }

    /**
     * Checks that the game may open (which opens its round on the server), keeps the user's saved
     * game data for the page, then opens the game screen.
     */
    private static void launch(final Activity activity, final GameIdParams game, final boolean shangJin) {
        GameSdkPresenter.fetchGameInfo(game.getGameId(), new GameSdkPresenter.GameInfoCallback() {
            @Override
            public void onSuccess(final OpenGameCheck check) {
                if (!check.isCanOpen()) {
                    ToastUtils.showShort(check.getMessage());
                    return;
                }
                GameSdkPresenter.fetchUserData(game.getGameId(), new GameSdkPresenter.UserDataCallback() {
                    @Override
                    public void onSuccess(UserGameData data) {
                        GameSdkPresenter.saveUserGameData(data.getGameData());
                        open(activity, new LaunchParams(game, check.getOpenGameId(), check.getGameUrl(), shangJin));
                    }

                    @Override
                    public void onFail(ErrMsg error) {
                        // the game screen then tells that the data is missing
                        GameSdkPresenter.clearSavedUserGameData();
                        open(activity, new LaunchParams(game, check.getOpenGameId(), check.getGameUrl(), shangJin));
                    }
                });
            }

            @Override
            public void onFail(ErrMsg error) {
                ToastUtils.showShort(error.getMessage());
            }
        });
    }

    private static void open(Activity activity, LaunchParams params) {
        if (CommonUtil.isInvalid(activity)) return;
        activity.startActivity(new Intent(activity, GameActivity.class).putExtra(GameActivity.EXTRA_LAUNCH_PARAMS, params));
    }
}

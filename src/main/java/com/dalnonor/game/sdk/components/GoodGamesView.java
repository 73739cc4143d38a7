/*
 * Lists featured games with their rewards. It loads the first page of COUNT featured games, and a
 * game with a reward both shows and opens as a bounty game.
 */
package com.dalnonor.game.sdk.components;

import android.content.Context;
import android.util.AttributeSet;

import com.dalnonor.game.sdk.DataResponse;
import com.dalnonor.game.sdk.GameApi;
import com.dalnonor.game.sdk.PageResult;
import com.dalnonor.game.sdk.RewardGameInfo;
import com.dalnonor.game.utils.GameLauncher;
import com.dalnonor.game.utils.MoneyFormat;

import java.util.List;

/** The featured games; a bounty game shows its reward and plays as a bounty. */
public class GoodGamesView extends GameListView<RewardGameInfo> {

    public GoodGamesView(Context context, AttributeSet attrs) {
        super(context, attrs, RES_IDS);
    }

    @Override
    protected String getTitle() {
        return "精品游戏";
    }

    @Override
    protected String getFigure(RewardGameInfo item) {
        // A reward above zero shows 赏金 followed by the formatted money; a reward of zero or less
        // shows the player count instead.
        return item.getRewardAmount() > 0 ? "赏金" + MoneyFormat.formatMoney(item.getRewardAmount())
                : MoneyFormat.formatCount(item.getPlayingUserCount()) + "人在玩";
    }

    @Override
    protected void open(RewardGameInfo item) {
        // This uses the same test as getFigure, so a cell that shows a bounty also opens as one;
        // the rest open as plain games.
        if (item.getRewardAmount() > 0) {
            GameLauncher.openShangJinGame(getActivity(), item);
        } else {
            super.open(item);
        }
    }

    @Override
    protected LoadTask getLoadDataTask() {
        return new LoadTask() {
            @Override
            protected void load(LoadHandler handler) {
                // Page 1 of the featured list with COUNT games; games takes the page's list.
                GameApi.fetchGoodGamesFeatured(true, 1, COUNT, new ListCallback<DataResponse<PageResult<RewardGameInfo>>>(handler) {
                    @Override
                    List<RewardGameInfo> games(DataResponse<PageResult<RewardGameInfo>> data) {
                        return data.getData().getList();
                    }
                });
            }
        };
    }
}

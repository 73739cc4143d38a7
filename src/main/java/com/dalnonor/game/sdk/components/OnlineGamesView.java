/*
 * Lists online games with how many users are online in each one, loading the first page of COUNT
 * games.
 */
package com.dalnonor.game.sdk.components;

import android.content.Context;
import android.util.AttributeSet;

import com.dalnonor.game.sdk.DataResponse;
import com.dalnonor.game.sdk.GameApi;
import com.dalnonor.game.sdk.OnlineGame;
import com.dalnonor.game.sdk.PageResult;
import com.dalnonor.game.utils.MoneyFormat;

import java.util.List;

/** The online games and how many play them now. */
public class OnlineGamesView extends GameListView<OnlineGame> {

    public OnlineGamesView(Context context, AttributeSet attrs) {
        super(context, attrs, RES_IDS);
    }

    @Override
    protected String getTitle() {
        return "网络游戏";
    }

    @Override
    protected String getFigure(OnlineGame item) {
        // Shows the online count followed by 人在线, where the other lists count players with 人在玩.
        return MoneyFormat.formatCount(item.getOnlineUserCount()) + "人在线";
    }

    @Override
    protected LoadTask getLoadDataTask() {
        return new LoadTask() {
            @Override
            protected void load(LoadHandler handler) {
                // Page 1 with COUNT games; ListCallback passes the page's list to the grid, or the
                // error to the load.
                GameApi.fetchPageOnlineGames(true, 1, COUNT, new ListCallback<DataResponse<PageResult<OnlineGame>>>(handler) {
                    @Override
                    List<OnlineGame> games(DataResponse<PageResult<OnlineGame>> data) {
                        return data.getData().getList();
                    }
                });
            }
        };
    }
}

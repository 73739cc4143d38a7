/*
 * Lists endless games in the shared game grid. It loads the first page of COUNT games from GameApi
 * and labels each game with how many users are playing it.
 */
package com.dalnonor.game.sdk.components;

import android.content.Context;
import android.util.AttributeSet;

import com.dalnonor.game.sdk.DataResponse;
import com.dalnonor.game.sdk.GameApi;
import com.dalnonor.game.sdk.GameItem;
import com.dalnonor.game.sdk.PageResult;
import com.dalnonor.game.utils.MoneyFormat;

import java.util.List;

/** The endless games (无尽玩法) and how many play them. */
public class EndlessGamesView extends GameListView<GameItem> {

    public EndlessGamesView(Context context, AttributeSet attrs) {
        super(context, attrs, RES_IDS);
    }

    @Override
    protected String getTitle() {
        return "无尽玩法";
    }

    @Override
    protected String getFigure(GameItem item) {
        return MoneyFormat.formatCount(item.getPlayingUserCount()) + "人在玩";
    }

    @Override
    protected LoadTask getLoadDataTask() {
        return new LoadTask() {
            @Override
            protected void load(LoadHandler handler) {
                // Page 1 with COUNT games fills the grid's two rows of four; ListCallback hands
                // the page's games to the grid or reports the error.
                GameApi.fetchEndlessGames(true, 1, COUNT, new ListCallback<DataResponse<PageResult<GameItem>>>(handler) {
                    @Override
                    List<GameItem> games(DataResponse<PageResult<GameItem>> data) {
                        // This runs only for a success answer; the games are the page's list.
                        return data.getData().getList();
                    }
                });
            }
        };
    }
}

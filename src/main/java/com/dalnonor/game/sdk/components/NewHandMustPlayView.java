/*
 * Lists the games meant for new players, with how many users play each one; the list comes from
 * one unpaged GameApi call.
 */
package com.dalnonor.game.sdk.components;

import android.content.Context;
import android.util.AttributeSet;

import com.dalnonor.game.sdk.GameApi;
import com.dalnonor.game.sdk.GameItem;
import com.dalnonor.game.sdk.ListResponse;
import com.dalnonor.game.utils.MoneyFormat;

import java.util.List;

/** The games a new player should play first, and how many play them. */
public class NewHandMustPlayView extends GameListView<GameItem> {

    public NewHandMustPlayView(Context context, AttributeSet attrs) {
        super(context, attrs, RES_IDS);
    }

    @Override
    protected String getTitle() {
        return "新手必玩";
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
                // This call takes no page and no count; its answer is a plain list, and that whole
                // list goes into the grid.
                GameApi.fetchNewHandMustPlayGames(new ListCallback<ListResponse<GameItem>>(handler) {
                    @Override
                    List<GameItem> games(ListResponse<GameItem> data) {
                        // The answer's data is the list itself, with no page object around it.
                        return data.getData();
                    }
                });
            }
        };
    }
}

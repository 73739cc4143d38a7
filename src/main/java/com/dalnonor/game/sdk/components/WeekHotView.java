/*
 * Lists this week's hot games, loading COUNT of them and showing how many times each one was
 * played this week.
 */
package com.dalnonor.game.sdk.components;

import android.content.Context;
import android.util.AttributeSet;

import com.dalnonor.game.sdk.GameApi;
import com.dalnonor.game.sdk.ListResponse;
import com.dalnonor.game.sdk.RecommendGame;
import com.dalnonor.game.utils.MoneyFormat;

import java.util.List;

/** This week's hot games and how often they were played. */
public class WeekHotView extends GameListView<RecommendGame> {

    public WeekHotView(Context context, AttributeSet attrs) {
        super(context, attrs, RES_IDS);
    }

    @Override
    protected String getTitle() {
        return "本周热门";
    }

    @Override
    protected String getFigure(RecommendGame item) {
        // MoneyFormat.formatCount formats the play count, which sits between 本周 and 次.
        return "本周" + MoneyFormat.formatCount(item.getPlayCount()) + "次";
    }

    @Override
    protected LoadTask getLoadDataTask() {
        return new LoadTask() {
            @Override
            protected void load(LoadHandler handler) {
                // Takes only a count and no page; the answer's data is the list itself, and games
                // returns it as is.
                GameApi.fetchWeekHotGames(COUNT, new ListCallback<ListResponse<RecommendGame>>(handler) {
                    @Override
                    List<RecommendGame> games(ListResponse<RecommendGame> data) {
                        return data.getData();
                    }
                });
            }
        };
    }
}

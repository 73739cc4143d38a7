/*
 * Lists this week's highest-bounty games, loading COUNT of them, showing each reward and opening
 * every game as a bounty game. Unlike the other grids, it reads a layout attribute to show a 全部
 * control whose listener class is named in XML.
 */
package com.dalnonor.game.sdk.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.dalnonor.game.R;
import com.dalnonor.game.sdk.DataResponse;
import com.dalnonor.game.sdk.GameApi;
import com.dalnonor.game.sdk.HighRewardGames;
import com.dalnonor.game.sdk.RewardGameInfo;
import com.dalnonor.game.sdk.components.base.ResIds;
import com.dalnonor.game.utils.GameLauncher;
import com.dalnonor.game.utils.MoneyFormat;

import java.util.List;

/** This week's highest bounties (赏金); the onMoreClick attribute names the View.OnClickListener class of its 全部 control. */
public class ThisWeekHighRewardView extends GameListView<RewardGameInfo> {

    public ThisWeekHighRewardView(Context context, AttributeSet attrs) {
        // Passes its own styleable instead of null so that parseAttrs can read onMoreClick.
        super(context, attrs, new ResIds(R.layout.sdk_list_view, R.id.sdk_list_view_rv, R.id.sdk_list_view_fail,
                R.layout.sdk_item_game, R.styleable.ThisWeekHighRewardView));
    }

    /** Shows the 全部 control with a new instance of the onMoreClick class as its listener. */
    @Override
    protected void parseAttrs(Context context, TypedArray a) {
        String listener = a.getString(R.styleable.ThisWeekHighRewardView_onMoreClick);
        // Without the attribute, the control is left as the layout sets it, with no listener.
        if (listener == null) return;
        View more = rootView.findViewById(R.id.sdk_list_view_tv_more);
        try {
            // The attribute must name a fully qualified class with a public no-argument
            // constructor. A class that is not an OnClickListener fails this cast, and that error
            // is not caught here.
            more.setOnClickListener((OnClickListener) Class.forName(listener).newInstance());
        } catch (ReflectiveOperationException e) {
            // Any reflective failure is rethrown with the attribute's value in the message, so a
            // wrong name fails while the view is being built.
            throw new IllegalArgumentException("onMoreClick: " + listener, e);
        }
        // The control becomes visible only after its listener is set.
        more.setVisibility(VISIBLE);
    }

    @Override
    protected void open(RewardGameInfo item) {
        // Every game here opens as a bounty game, with no reward test as in GoodGamesView.
        GameLauncher.openShangJinGame(getActivity(), item);
    }

    @Override
    protected String getTitle() {
        return "本周高赏金";
    }

    @Override
    protected String getFigure(RewardGameInfo item) {
        return "赏金" + MoneyFormat.formatMoney(item.getRewardAmount());
    }

    @Override
    protected LoadTask getLoadDataTask() {
        return new LoadTask() {
            @Override
            protected void load(LoadHandler handler) {
                // Takes only a count and no page; games reads the games held in the
                // HighRewardGames data.
                GameApi.fetchThisWeekHighRewardGames(COUNT, new ListCallback<DataResponse<HighRewardGames>>(handler) {
                    @Override
                    List<RewardGameInfo> games(DataResponse<HighRewardGames> data) {
                        return data.getData().getGames();
                    }
                });
            }
        };
    }
}

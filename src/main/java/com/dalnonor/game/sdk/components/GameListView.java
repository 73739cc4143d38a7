/*
 * Base of the game grids. BaseListView runs a subclass's LoadTask, and that subclass's
 * ListCallback hands the answer's games to the list or reports its error. Each subclass supplies
 * the title, the figure under each name and the load call, and where needed a different way to
 * open a game. renderItem fills each cell and wires a tap on it to open.
 */
package com.dalnonor.game.sdk.components;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnonor.base.opensdk.ErrMsg;
import com.dalnonor.game.R;
import com.dalnonor.game.sdk.BaseResponse;
import com.dalnonor.game.sdk.GameIdParams;
import com.dalnonor.game.sdk.ImageLoader;
import com.dalnonor.game.sdk.ImageUrlUtil;
import com.dalnonor.game.sdk.JsonCallback;
import com.dalnonor.game.sdk.components.base.BaseListView;
import com.dalnonor.game.sdk.components.base.BaseViewHelper;
import com.dalnonor.game.sdk.components.base.ResIds;
import com.dalnonor.game.utils.GameLauncher;

import java.util.List;

/**
 * A titled grid of games from one GameApi list: each cell shows the game's icon, name and the
 * figure the list is about; a tap plays the game.
 */
abstract class GameListView<T extends GameIdParams> extends BaseListView<T> {

    /**
     * Shared layout ids for the lists. The last id is null here, while ThisWeekHighRewardView
     * passes its own styleable so it can read an attribute.
     */
    static final ResIds RES_IDS = new ResIds(R.layout.sdk_list_view, R.id.sdk_list_view_rv,
            R.id.sdk_list_view_fail, R.layout.sdk_item_game, null);

    /** How many games a list shows. */
    static final int COUNT = 8;

    GameListView(Context context, AttributeSet attrs, ResIds resIds) {
        super(context, attrs, resIds);
    }

    protected abstract String getTitle();

    /** The figure under the name, such as "12人在玩". */
    protected abstract String getFigure(T item);

    protected void open(T item) {
        GameLauncher.start(getActivity(), item);
    }

    @Override
    protected void initUI() {
        ((TextView) rootView.findViewById(R.id.sdk_list_view_tv_title)).setText(getTitle());
        // Four columns, so COUNT games make two full rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void renderItem(BaseViewHelper helper, final T item) {
        helper.setText(R.id.sdk_item_game_tv_name, item.getGameName())
                .setText(R.id.sdk_item_game_tv_figure, getFigure(item));
        // Icon paths on the image host become full URLs, and R.drawable.bg_tou shows until the
        // icon loads.
        ImageLoader.loadWithPlaceholder((ImageView) helper.getView(R.id.sdk_item_game_iv_icon), R.drawable.bg_tou, ImageUrlUtil.toFullUrl(item.getGameIcon()));
        helper.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This calls the overridable open, so each subclass decides how a tapped game
                // starts.
                open(item);
            }
        });
    }

    /** Hands a list answer to the load: its games, or the error. */
    abstract class ListCallback<A extends BaseResponse> extends JsonCallback<A> {
        /**
         * The load's handler, which receives either the games or the error.
         */
        private final LoadHandler handler;

        ListCallback(LoadHandler handler) {
            this.handler = handler;
        }

        abstract List<T> games(A data);

        @Override
        public void onResult(boolean success, ErrMsg errMsg, A data) {
            // JsonCallback's success means the body is non-null, so isSuccess is safe to call;
            // games runs only for answers the server accepted.
            if (success && data.isSuccess()) {
                handler.replaceData(games(data));
            } else {
                // errMsg holds the server's code, or -1 for a network error.
                handler.onError(errMsg);
            }
        }
    }
}

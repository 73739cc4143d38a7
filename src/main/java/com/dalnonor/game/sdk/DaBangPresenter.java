/*
 * Each load method makes one GameApi request and reports its answer to the view once, with a
 * success flag, the ErrMsg, and a fallback value when the answer fails or lacks data: null for
 * objects, 0 for the count and an empty list for the heads. likeGame reports nothing to the view;
 * its only feedback is a toast when the like fails.
 */
package com.dalnonor.game.sdk;

import com.blankj.utilcode.util.ToastUtils;
import com.dalnonor.base.opensdk.ErrMsg;

import java.util.ArrayList;
import java.util.List;

/** Loads a ranking page's parts from the server for its DaBangView. */
public class DaBangPresenter extends BasePresenter<DaBangView> {

    /**
     * Attaches the view at once, so no answer can arrive before the view is set.
     */
    public DaBangPresenter(DaBangView view) {
        attachView(view);
    }

    /**
     * success is tested first, so data is only read when the request came back.
     */
    private static boolean ok(boolean success, BaseResponse data) {
        return success && data.isSuccess();
    }

    public void loadGameInfo(long gameId) {
        GameApi.fetchGameDetailInfo(gameId, new JsonCallback<DataResponse<DaBangGameInfo>>() {
            @Override
            public void onResult(boolean success, ErrMsg errMsg, DataResponse<DaBangGameInfo> data) {
                boolean ok = ok(success, data);
                // On failure the view receives null info; errMsg is passed through unchanged
                // either way.
                view.onGameInfo(ok, errMsg, ok ? data.getData() : null);
            }
        });
    }

    public void loadRewardCount(long gameId) {
        GameApi.fetchRewardUserCount(gameId, new JsonCallback<DataResponse<Long>>() {
            @Override
            public void onResult(boolean success, ErrMsg errMsg, DataResponse<Long> data) {
                // A code-0 answer with no data also counts as a failure here, for example an empty
                // body gives false and a count of 0.
                boolean ok = ok(success, data) && data.getData() != null;
                view.onRewardCount(ok, errMsg, ok ? data.getData() : 0L);
            }
        });
    }

    public void loadPlayerHeads(long gameId) {
        GameApi.fetchPlayingUserHeaders(gameId, new JsonCallback<ListResponse<String>>() {
            @Override
            public void onResult(boolean success, ErrMsg errMsg, ListResponse<String> data) {
                boolean ok = ok(success, data);
                // The list is never null, but an answer with no data still reports success, only
                // with an empty list.
                List<String> heads = ok && data.getData() != null ? data.getData() : new ArrayList<String>();
                view.onPlayerHeads(ok, errMsg, heads);
            }
        });
    }

    public void loadDaBangResult(long gameId) {
        GameApi.fetchYesterdayDaBangReward(gameId, new JsonCallback<DataResponse<DaBangResult>>() {
            @Override
            public void onResult(boolean success, ErrMsg errMsg, DataResponse<DaBangResult> data) {
                boolean ok = ok(success, data) && data.getData() != null;
                // A missing result turns the call into a failure, as with the count.
                view.onDaBangResult(ok, errMsg, ok ? data.getData() : null);
            }
        });
    }

    public void likeGame(long gameId) {
        GameApi.likeGame(gameId, new JsonCallback<DataResponse<Void>>() {
            @Override
            public void onResult(boolean success, ErrMsg errMsg, DataResponse<Void> data) {
                if (!ok(success, data)) {
                    // Success changes nothing on the view, so a like is only visible when it
                    // fails.
                    ToastUtils.showShort(errMsg.getMessage());
                }
            }
        });
    }
}

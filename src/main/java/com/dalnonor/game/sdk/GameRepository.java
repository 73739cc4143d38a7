/*
 * Two static loaders, each making one paged GameApi request and calling its callback once per
 * answer: onSuccess with the page's list when the server accepted, onFail with the ErrMsg
 * otherwise.
 */
package com.dalnonor.game.sdk;

import com.dalnonor.base.opensdk.ErrMsg;

import java.util.List;

/** The pages of the ranking (打榜) and bounty (赏金) game lists. */
public class GameRepository {

    /**
     * onSuccess may be given null, so implementations must allow it.
     */
    public interface DaBangCallback {
        void onSuccess(List<GameInfo> data);

        void onFail(ErrMsg errMsg);
    }

    public interface ShangJinCallback {
        void onSuccess(List<RewardGameInfo> data);

        void onFail(ErrMsg errMsg);
    }

    /**
     * refresh, pageIndex and pageSize go to GameApi unchanged; nothing here checks their ranges.
     */
    public static void loadDaBangGames(boolean refresh, int pageIndex, int pageSize, final DaBangCallback callback) {
        GameApi.pageDaBangGames(refresh, pageIndex, pageSize, new JsonCallback<DataResponse<PageResult<GameInfo>>>() {
            @Override
            public void onResult(boolean success, ErrMsg errMsg, DataResponse<PageResult<GameInfo>> data) {
                if (success && data.isSuccess()) {
                    // An accepted answer without data gives null rather than an empty list.
                    callback.onSuccess(data.getData() != null ? data.getData().getList() : null);
                } else {
                    // A failed request and a server code other than 0 both land here, with errMsg
                    // as the callback received it.
                    callback.onFail(errMsg);
                }
            }
        });
    }

    public static void loadShangJinGames(boolean refresh, int pageIndex, int pageSize, final ShangJinCallback callback) {
        GameApi.fetchRewardGamePage(refresh, pageIndex, pageSize, new JsonCallback<DataResponse<PageResult<RewardGameInfo>>>() {
            @Override
            public void onResult(boolean success, ErrMsg errMsg, DataResponse<PageResult<RewardGameInfo>> data) {
                if (success && data.isSuccess()) {
                    // Same rule as the ranking list: null list when the answer has no data.
                    callback.onSuccess(data.getData() != null ? data.getData().getList() : null);
                } else {
                    callback.onFail(errMsg);
                }
            }
        });
    }
}

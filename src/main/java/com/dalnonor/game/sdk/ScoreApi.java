/*
 * Wraps GameApi calls for the game screen and turns each JsonCallback answer into a narrower
 * callback. Every method checks success before calling data.isSuccess(). JsonCallback reports
 * success only with a non-null body, so the body is safe to read at that point. fetchRankList,
 * saveUserGameData and fetchRankData call their callback only on success and leave it uncalled
 * otherwise. The other methods also report failures, passing on the ErrMsg from JsonCallback.
 */
package com.dalnonor.game.sdk;

import com.dalnonor.base.opensdk.ErrMsg;

import java.util.ArrayList;
import java.util.List;

/** The game screen's calls on GameApi, each with its own callback. */
public class ScoreApi {

    public interface RankListCallback {
        void onRankList(List<RankingItem> data);
    }

    public interface OpenGameCallback {
        void onSuccess(long scoreRecordId);

        void onFail(ErrMsg e);
    }

    public interface ScoreQueryCallback {
        void onResult(boolean ok, ErrMsg err, UserScoreRank data);
    }

    public interface GameDataCallback {
        void onSuccess(UserGameData data);

        void onFail(ErrMsg error);
    }

    public interface SaveCallback {
        void onSuccess();
    }

    /** A refused score gives onSubmitError; one that did not reach the server, onSubmitFailed. */
    public interface ScoreSubmitListener {
        void onSubmitError(ErrMsg error);

        void onSubmitSuccess(RankingSubmitResult data);

        void onSubmitFailed(ErrMsg error);
    }

    public interface RankDataCallback {
        void onRankData(long rank, long score);
    }

    public void fetchRankList(long gameId, final RankListCallback callback) {
        GameApi.fetchRanking(gameId, new JsonCallback<ListResponse<RankingItem>>() {
            @Override
            public void onResult(boolean success, ErrMsg errMsg, ListResponse<RankingItem> data) {
                if (success && data.isSuccess()) {
                    // A missing list becomes an empty one, so the callback never receives null.
                    callback.onRankList(data.getData() != null ? data.getData() : new ArrayList<RankingItem>());
                }
            }
        });
    }

    /** Opens a round: the record that its score goes to. */
    public void openGame(long gameId, final OpenGameCallback callback) {
        // The scoreRecordId returned here is the value that submitRanking later takes as its
        // scoreRecordId.
        GameApi.submitOpenGame(gameId, new JsonCallback<DataResponse<OpenGameResult>>() {
            @Override
            public void onResult(boolean success, ErrMsg errMsg, DataResponse<OpenGameResult> data) {
                // Success also needs the record itself; a success answer without data goes to
                // onFail.
                if (success && data.isSuccess() && data.getData() != null) {
                    callback.onSuccess(data.getData().getScoreRecordId());
                } else {
                    callback.onFail(errMsg);
                }
            }
        });
    }

    public void queryScore(long gameId, final ScoreQueryCallback callback) {
        GameApi.fetchUserScoreRank(gameId, new JsonCallback<DataResponse<UserScoreRank>>() {
            @Override
            public void onResult(boolean success, ErrMsg errMsg, DataResponse<UserScoreRank> data) {
                // When ok is true the data may still be null; when ok is false the data is always
                // null and err holds the reason.
                boolean ok = success && data.isSuccess();
                callback.onResult(ok, errMsg, ok ? data.getData() : null);
            }
        });
    }

    public void fetchUserGameData(long gameId, final GameDataCallback callback) {
        GameApi.fetchUserGameData(gameId, new JsonCallback<DataResponse<UserGameData>>() {
            @Override
            public void onResult(boolean success, ErrMsg errMsg, DataResponse<UserGameData> data) {
                // Success also needs the data; anything else, including a success answer without
                // data, goes to onFail.
                if (success && data.isSuccess() && data.getData() != null) {
                    callback.onSuccess(data.getData());
                } else {
                    callback.onFail(errMsg);
                }
            }
        });
    }

    public void saveUserGameData(long gameId, String gameData, final SaveCallback callback) {
        GameApi.saveUserGameData(gameId, gameData, new JsonCallback<DataResponse<Void>>() {
            @Override
            public void onResult(boolean success, ErrMsg errMsg, DataResponse<Void> data) {
                if (success && data.isSuccess()) {
                    callback.onSuccess();
                }
            }
        });
    }

    public void submitRanking(long gameId, long score, long scoreRecordId, AdTracker adTracker,
                              final ScoreSubmitListener listener) {
        GameApi.submitRanking(gameId, score, scoreRecordId, adTracker, new JsonCallback<DataResponse<RankingSubmitResult>>() {
            @Override
            public void onResult(boolean success, ErrMsg errMsg, DataResponse<RankingSubmitResult> data) {
                // No readable answer came back, for example a network error with code -1, so the
                // score never reached the server.
                if (!success) {
                    listener.onSubmitFailed(errMsg);
                } else if (data.isSuccess()) {
                    // The answer's data is passed on as is and may be null.
                    listener.onSubmitSuccess(data.getData());
                } else {
                    // The server answered but refused the score; errMsg holds its code.
                    listener.onSubmitError(errMsg);
                }
            }
        });
    }

    public void fetchRankData(long gameId, final RankDataCallback callback) {
        // Uses the same query as queryScore, but only the rank and score reach the callback, and
        // only on success.
        GameApi.fetchUserScoreRank(gameId, new JsonCallback<DataResponse<UserScoreRank>>() {
            @Override
            public void onResult(boolean success, ErrMsg errMsg, DataResponse<UserScoreRank> data) {
                if (success && data.isSuccess() && data.getData() != null) {
                    callback.onRankData(data.getData().getRank(), data.getData().getScore());
                }
            }
        });
    }
}

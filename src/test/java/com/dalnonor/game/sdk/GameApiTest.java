/*
 * Robolectric tests of GameApi against HostTest's server routes. They cover signed calls answered
 * in their own response types, reports to the report host, a refusal handed on through the
 * callback, and the order of requests around a token refresh. Got keeps a callback's last
 * arguments so assertions can read them after Start.settle.
 */
package com.dalnonor.game.sdk;

import static org.junit.Assert.assertEquals;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalnonor.base.opensdk.ErrMsg;
import com.dalnonor.game.opensdk.PlatformIdentityVo;
import com.dalnonor.game.opensdk.PlatformLoginUser;
import com.lt.plugin.HostTest;
import com.lt.plugin.Start;

import org.junit.Test;

import java.util.Map;

public class GameApiTest extends HostTest {

    /** Keeps what a call answered. */
    abstract static class Got<T> extends JsonCallback<T> {
        /**
         * success is set even when the server's body reports a failure; see the refused-call test.
         */
        boolean success;
        ErrMsg errMsg;
        T data;

        @Override
        public void onResult(boolean success, ErrMsg errMsg, T data) {
            this.success = success;
            this.errMsg = errMsg;
            this.data = data;
        }
    }

    /**
     * Lists ranking games, plays one round at score 120, and checks its rank and the ranking row;
     * then sends a play-ad report and checks its shared fields.
     */
    @Test
    public void callsAreSignedAndAnsweredInTheirTypes() throws Exception {
        login();
        Got<DataResponse<PageResult<GameInfo>>> games = new Got<DataResponse<PageResult<GameInfo>>>() {};
        GameApi.pageDaBangGames(true, 1, 5, games);
        Start.settle();
        assertEquals(5, games.data.getData().getList().size());
        long gameId = games.data.getData().getList().get(0).getGameId();

        Got<DataResponse<OpenGameResult>> open = new Got<DataResponse<OpenGameResult>>() {};
        GameApi.submitOpenGame(gameId, open);
        Start.settle();
        Got<DataResponse<RankingSubmitResult>> submit = new Got<DataResponse<RankingSubmitResult>>() {};
        // The score record id from the open-game answer must be passed with the score.
        GameApi.submitRanking(gameId, 120, open.data.getData().getScoreRecordId(), new AdTracker(), submit);
        Start.settle();
        // The only score for this game ranks first.
        assertEquals(1, submit.data.getData().getRank());
        Got<ListResponse<RankingItem>> ranking = new Got<ListResponse<RankingItem>>() {};
        GameApi.fetchRanking(gameId, ranking);
        Start.settle();
        assertEquals("Tom", ranking.data.getData().get(0).getNickName());
        assertEquals(120, ranking.data.getData().get(0).getScore());

        // reports go to the report host with the shared fields
        GameApi.sendPlayAd(page, "https://game/index.html", "u1", "video", "0", true);
        Start.settle();
        Map<String, String> report = server.received("/nfgame/playAd").get(0);
        // platform comes from the config's app id and userId from the device uuid, not from the
        // login.
        assertEquals(ConfigProvider.getConfig(page).getAppId(), report.get("platform"));
        assertEquals(DeviceUtil.getUuid(), report.get("userId"));
        assertEquals("u1", report.get("gameUserId"));
        // The boolean true is sent as "1".
        assertEquals("1", report.get("success"));
    }

    /**
     * With no login, likeGame still reaches the server: the callback's success is true while the
     * body fails with code 403 and the login prompt.
     */
    @Test
    public void aRefusedCallHandsOnTheServersError() throws Exception {
        Got<DataResponse<Void>> like = new Got<DataResponse<Void>>() {};
        GameApi.likeGame(1, like);
        Start.settle();
        assertTrue(like.success);
        assertFalse(like.data.isSuccess());
        assertEquals(403, like.errMsg.getCode());
        assertEquals("请先登录", like.errMsg.getMessage());
    }

    /**
     * Starts one request, then a login refresh and another request without settling; the refresh
     * and the later request must wait for the first one, and a request made during the refresh
     * must wait for it and carry the new token.
     */
    @Test
    public void aTokenRefreshWaitsForRequestsInFlightAndRequestsDuringItGetTheNewToken() throws Exception {
        login();
        String oldToken = TokenStore.getToken();
        // Request counts below are measured from here.
        int before = server.requestCount();
        Got<DataResponse<UserScoreRank>> inFlight = new Got<DataResponse<UserScoreRank>>() {};
        GameApi.fetchUserScoreRank(1, inFlight);
        Got<DataResponse<PlatformIdentityVo>> refresh = new Got<DataResponse<PlatformIdentityVo>>() {
            @Override
            public void onResult(boolean success, ErrMsg errMsg, DataResponse<PlatformIdentityVo> data) {
                super.onResult(success, errMsg, data);
                // Storing the new token here lets the later requests carry it.
                TokenStore.setToken(data.getData().getToken());
            }
        };
        GameApi.platformLogin(LoginInfo.of(ConfigProvider.getConfig(page), new PlatformLoginUser()
                .setUid("u1").setNickname("Tom").setHeaderImgUrl("/h.png")), refresh);
        Got<DataResponse<UserGameData>> waiting = new Got<DataResponse<UserGameData>>() {};
        GameApi.fetchUserGameData(1, waiting);
        // Only the request in flight may have reached the server at this point.
        assertEquals("the refresh, and a request after it, wait for the request in flight", before + 1, requestsSettleAt(before + 1));
        // the answer in flight ends, alone, so the refresh's own answer stays unread: the refresh goes out
        for (int i = 0; i < 100 && inFlight.data == null; i++) {
            // The sleep gives the background call time to answer; one looper task at a time then
            // delivers only the in-flight answer, whereas Start.settle would also deliver the
            // refresh's answer.
            Thread.sleep(50);
            shadowOf(getMainLooper()).runOneTask();
        }
        Got<DataResponse<UserGameData>> queued = new Got<DataResponse<UserGameData>>() {};
        GameApi.fetchUserGameData(1, queued);
        // The refresh has now gone out, while the request made during it is held back.
        assertEquals("a request during the refresh waits for it", before + 2, requestsSettleAt(before + 2));
        // Settling lets the refresh finish and the held requests go out with the new token.
        Start.settle();
        assertTrue(inFlight.data.isSuccess());
        assertNotEquals(oldToken, TokenStore.getToken());
        assertTrue(queued.errMsg.getMessage(), queued.data.isSuccess());
        assertTrue(waiting.data.isSuccess());
        // Every getUserGameData request, including the one queued before the refresh, must carry
        // the token stored last.
        for (Map<String, String> sent : server.received("/play-sdk/api/games/getUserGameData")) {
            assertEquals(TokenStore.getToken(), sent.get("token"));
        }
    }

    /** Waits until the server has had that many requests, then a little more for any others. */
    private int requestsSettleAt(int count) throws InterruptedException {
        // Polls for up to 100 rounds of 50 ms, about 5 seconds, until the count is reached.
        for (int i = 0; i < 100 && server.requestCount() < count; i++) {
            Thread.sleep(50);
        }
        // The extra 300 ms lets a request that should still be held show up in the count, so the
        // callers' equality checks catch it.
        Thread.sleep(300);
        return server.requestCount();
    }
}

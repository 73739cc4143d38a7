/*
 * Exercises the game screen from launch to close under Robolectric. Each test logs in through the
 * host and launches a game with GameLauncher. It then builds the started GameActivity from the
 * recorded intent and calls the JavaScript bridge object directly, as the page would. Answers are
 * read from the last script the WebView evaluated, and server effects from the requests
 * PlatformServer recorded per path. Score submissions pass through a queue with a one-second wait,
 * so every submit is followed by advancing the main looper before results are checked.
 */
package com.dalnonor.game.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.blankj.utilcode.util.SPUtils;
import com.dalnonor.game.utils.GameLauncher;
import com.lt.plugin.HostTest;
import com.lt.plugin.Start;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

public class GameScreenTest extends HostTest {

    private GameActivity game;
    private WebView web;
    private GameBridge bridge;

    /**
     * Sets the shared game, web and bridge fields that later calls rely on. The shangJin flag
     * picks the cast, so it must match the real type of info or a ClassCastException follows.
     * getNextStartedActivity takes the oldest pending intent, so no other started activity may
     * still be waiting. The WebView is assumed to be the first child of the content view.
     */
    private void startGame(GameIdParams info, boolean shangJin) throws Exception {
        if (shangJin) {
            GameLauncher.openShangJinGame(page, (RewardGameInfo) info);
        } else {
            GameLauncher.start(page, (DaBangGameInfo) info);
        }
        // Settles before reading the intent so the launch, which may wait on background work, has
        // already started the activity.
        Start.settle();
        Intent intent = shadowOf(page.getApplication()).getNextStartedActivity();
        game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        web = (WebView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        // Looks the bridge up by the name the page script uses; under any other name this gives
        // null and later calls fail.
        bridge = (GameBridge) shadowOf(web).getJavascriptInterface("android3316Bridge");
        // Lets work queued during activity setup finish before a test calls the bridge.
        Start.settle();
    }

    /**
     * Only gameId is set, e.g. 2 builds the JSON {"gameId":2}; every other field keeps its
     * default.
     */
    private static DaBangGameInfo daBangGame(long gameId) {
        return (DaBangGameInfo) JsonUtils.fromJson("{\"gameId\":" + gameId + "}", DaBangGameInfo.class);
    }

    /** Runs the submit queue's one-second wait and what follows it. */
    private void passTheSubmitWait() throws Exception {
        // Settling first queues the submission before the clock moves. idleFor then runs tasks due
        // within that second, and the last settle lets the resulting requests and script answers
        // complete.
        Start.settle();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        Start.settle();
    }

    /**
     * Only the latest script is kept, so each check must come right after the call it concerns,
     * before another script runs.
     */
    private String lastScript() {
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void startOpensTheGameWithItsDataAndTheBridgeScript() throws Exception {
        login();
        startGame(daBangGame(2), false);
        // The loaded URL follows the game id: game 2 loads the game2 path.
        assertEquals("https://games.sdk-service.example/game2/index.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("{}", SPUtils.getInstance().getString("savedUserGameData", null));
        // onPageFinished is called by hand because nothing is really loaded, and the injected
        // script only runs on this call.
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        String script = lastScript();
        assertTrue(script.contains("window.initLocalStorageServerData({});"));
        assertTrue(script.replace(" ", "").contains("window.android3316={"));
        assertTrue(script.contains("window.android3316GameSdkUserId='u1'"));
        assertTrue(script.contains("window.android3316AppToken='" + TokenStore.getToken() + "'"));
    }

    @Test
    public void aRoundOpensPlaysAnAdAndSubmitsItsScoreThenCloses() throws Exception {
        login();
        startGame(daBangGame(2), false);
        // The answer echoes the request id r1 after the success flag and a message.
        bridge.openGame("r1");
        Start.settle();
        assertTrue(lastScript(), lastScript().startsWith("window.android3316.onOpenGame(true,\"开局成功\",\"r1\","));
        bridge.playAd("p1", 0);
        Start.settle();
        // The test expects code 10003 and null data for ad p1 at index 0.
        assertEquals("window.android3316.onPlayResult(\"p1\",10003,null);", lastScript());
        // The large score checks that the long value passes unchanged into both the script answer
        // and the playAction data.
        bridge.submitScore("r2", 987654321L);
        passTheSubmitWait();
        assertTrue(lastScript(), lastScript().startsWith("window.android3316.onScoreSubmitted(\"r2\",{\"score\":987654321,"));
        assertEquals("1", server.received("/nfgame/playAd").get(0).get("success"));
        List<Map<String, String>> actions = server.received("/nfgame/playAction");
        // openGame records a start action first, and the submitted score is the second action.
        assertEquals("start", actions.get(0).get("action"));
        assertEquals("987654321", actions.get(1).get("actionData"));

        // Closing finishes the activity and reports submitCloseGame, carrying the launch's
        // openGameId and a videoAdTimes of 1 for the single ad played.
        bridge.closeView();
        Start.settle();
        assertTrue(game.isFinishing());
        Map<String, String> close = server.received("/play-sdk/api/user/submitCloseGame").get(0);
        LaunchParams launch = (LaunchParams) game.getIntent().getSerializableExtra(GameActivity.EXTRA_LAUNCH_PARAMS);
        assertEquals(String.valueOf(launch.getOpenGameId()), close.get("openGameId"));
        assertEquals("1", close.get("videoAdTimes"));
    }

    @Test
    public void queuedScoresPairWithOpenedRoundsAndOnlyTheLatestPairIsSent() throws Exception {
        login();
        startGame(daBangGame(3), false);
        bridge.openGame("r1");
        Start.settle();
        bridge.openGame("r2");
        Start.settle();
        // the latest round's score record: onOpenGame(true,msg,"r2",record)
        String record = lastScript().replaceAll(".*,(\\d+)\\);$", "$1");
        // Both scores are queued inside the same one-second wait.
        bridge.submitScore("s1", 10);
        bridge.submitScore("s2", 20);
        passTheSubmitWait();
        assertTrue(lastScript(), lastScript().startsWith("window.android3316.onScoreSubmitted(\"s2\",{\"score\":20,"));
        // No record id stays pending, so r1's record was dropped rather than kept for a later
        // score.
        assertFalse(game.getPresenter().hasPendingRecordIds());
        List<Map<String, String>> sent = server.received("/play-sdk/api/games/submitRanking");
        // Only one ranking request goes out, pairing the latest score with the latest round's
        // record.
        assertEquals(1, sent.size());
        assertEquals("20", sent.get(0).get("score"));
        assertEquals(record, sent.get(0).get("scoreRecordId"));

        // a score with no round: the server refuses its record
        bridge.submitScore("s3", 30);
        passTheSubmitWait();
        assertEquals("成绩提交失败：无效的成绩记录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScoreThatDidNotReachTheServerCanBeSentAgain() throws Exception {
        login();
        startGame(daBangGame(4), false);
        bridge.openGame("r1");
        // Waiting here lets the open request finish before the client goes offline.
        passTheSubmitWait();
        OkHttpClient online = com.lzy.okgo.OkGo.getInstance().getOkHttpClient();
        // Every request through this client throws IOException, so the submission fails as a
        // network error.
        com.lzy.okgo.OkGo.getInstance().setOkHttpClient(new OkHttpClient.Builder()
                .addInterceptor(chain -> { throw new IOException("offline"); }).build());
        bridge.submitScore("s1", 77);
        passTheSubmitWait();
        // The online client is restored before the retry so that the retry reaches the server.
        com.lzy.okgo.OkGo.getInstance().setOkHttpClient(online);
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        // The positive button sends the same score again, and the answer names s1 with score 77.
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
        assertTrue(lastScript(), lastScript().startsWith("window.android3316.onScoreSubmitted(\"s1\",{\"score\":77,"));
    }

    @Test
    public void withoutSavedDataTheGameTellsAndItsButtonClosesIt() throws Exception {
        login();
        startGame(daBangGame(2), false);
        // Data is cleared after launch but before the page finishes, so the injection finds none
        // and shows the error dialog instead.
        GameSdkPresenter.clearSavedUserGameData();
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("获取游戏数据错误，请重新打开!", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the finish posted by the dialog button.
        shadowOf(getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void thePageGetsTheUserOnlyAfterALogin() throws Exception {
        // Without a login the launcher shows a toast and starts nothing.
        GameLauncher.start(page, daBangGame(2));
        Start.settle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(page.getApplication()).getNextStartedActivity());

        login();
        startGame(daBangGame(2), false);
        bridge.getUserInfo("i1");
        Start.settle();
        // The code field joins the app id and the uid with a colon, e.g. app id a gives "a:u1".
        String appId = ConfigProvider.getConfig(page).getAppId();
        assertTrue(lastScript(), lastScript().contains("\"code\":\"" + appId + ":u1\""));
        // With sdkIdentity removed from preferences, the next getUserInfo shows the other login
        // toast.
        SPUtils.getInstance().remove("sdkIdentity");
        bridge.getUserInfo("i2");
        Start.settle();
        assertEquals("请先登录app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playTimeRewardsAndAFinishedBountyTaskReachTheScriptsListener() throws Exception {
        // A one-second play time makes the reward due after about a second of play.
        server.setPlayTimeSeconds(1);
        login();
        // Registers the script listener so SDK events land in answers.
        call("Game321", "setListener", "{}");
        GameApiTest.Got<DataResponse<PageResult<RewardGameInfo>>> bounties = new GameApiTest.Got<DataResponse<PageResult<RewardGameInfo>>>() {};
        GameApi.fetchRewardGamePage(true, 1, 1, bounties);
        Start.settle();
        RewardGameInfo bounty = bounties.data.getData().getList().get(0);
        startGame(bounty, true);
        // A real 1.1 s sleep and a one-second looper advance both pass before the reward event is
        // checked.
        Thread.sleep(1100);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Start.settle();
        assertTrue(answers.toString(), answers.get(1).startsWith("onPlayTimeReward {\"gameId\":" + bounty.getGameId()));

        bridge.openGame("r1");
        // Submitting exactly the task score completes the bounty, which reaches the listener with
        // gameId, score and rewardAmount.
        bridge.submitScore("s1", bounty.getTaskScore());
        passTheSubmitWait();
        assertEquals("onFinishShangJinTask {\"gameId\":" + bounty.getGameId() + ",\"score\":" + bounty.getTaskScore()
                + ",\"rewardAmount\":" + bounty.getRewardAmount() + "}", answers.get(answers.size() - 1));
    }

    @Test
    public void theBridgesOtherCallsReachTheServerAndAnswerThePage() throws Exception {
        login();
        startGame(daBangGame(5), false);
        // Saved data is stored under savedUserGameData, and fetchGameData returns it as an escaped
        // JSON string inside the script.
        bridge.saveGameData("{\"level\":3}");
        Start.settle();
        assertEquals("{\"level\":3}", SPUtils.getInstance().getString("savedUserGameData", null));
        bridge.fetchGameData("g1");
        Start.settle();
        assertEquals("window.android3316.onGameData(\"g1\",\"{\\\"level\\\":3}\");", lastScript());

        bridge.openGame("r1");
        bridge.submitScore("s1", 40);
        passTheSubmitWait();
        bridge.fetchRankScores("k1");
        Start.settle();
        // With the single score of 40, the rank answer is 1.
        assertEquals("window.android3316.onRankData(\"k1\",1,40);", lastScript());
        bridge.fetchUserScores();
        Start.settle();
        assertEquals("window.android3316.onScoreQueried(true,{\"score\":40,\"rank\":1});", lastScript());
        // loadRankList fills the list that getRankList returns afterwards.
        bridge.loadRankList();
        Start.settle();
        assertTrue(bridge.getRankList(), bridge.getRankList().contains("\"nickname\":\"Tom\",\"score\":40"));

        bridge.showAd("a1", 0);
        Start.settle();
        assertEquals("window.android3316.onAdCheck(\"a1\",{\"hasAd\":true});", lastScript());
        // The forwarded payload comes back to the page as a string, not as an object.
        bridge.forwardCallback("f1", "{\"x\":1}");
        Start.settle();
        assertEquals("window.android3316.onAdResult(\"f1\",\"{\\\"x\\\":1}\");", lastScript());
        bridge.sendPlayAction("level", "3", "win", "{\"stars\":2}");
        bridge.sendGameError("https://game/x.js", "TypeError");
        Start.settle();
        // Index 2 because openGame's start action and the score's action were recorded first.
        Map<String, String> action = server.received("/nfgame/playAction").get(2);
        assertEquals("win", action.get("gameAction"));
        assertEquals("{\"stars\":2}", action.get("gameActionData"));
        assertEquals("TypeError", server.received("/nfgame/gameError").get(0).get("stack"));
    }
}

/*
 * Builds the presenter from the serialized LaunchParams, shows the game URL in a WebView with
 * JavaScript and DOM storage on, and runs the presenter's script after each page load. It then
 * starts a GameHandler, or the bounty variant when the params say so, whose reward chain lasts
 * until onDestroy. Presenter results come back through the notify methods, each turned by callPage
 * into a call on the page with JSON-encoded arguments. Submitted scores also go to the bounty
 * handler so it can check the task.
 */
package com.dalnonor.game.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.Consumer;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalnonor.base.opensdk.ErrMsg;
import com.dalnonor.game.opensdk.PlatformIdentityVo;
import com.dalnonor.game.opensdk.adsdk.CheckAdSuccessResult;
import com.dalnonor.game.opensdk.handlers.GameHandler;
import com.dalnonor.game.opensdk.handlers.ShangJinGameHandler;
import com.dalnonor.game.utils.UserManager;

/**
 * The game screen: the game's page in a WebView, with the bridge (GameBridge, named
 * "android3316Bridge" on the page) through which the page calls GameSdkPresenter. The notify
 * methods call the page's callbacks that the bridge asset defines on window.android3316.
 */
public class GameActivity extends AppCompatActivity implements GameSdkPresenter.GameSdkView {

    /**
     * The intent must carry a LaunchParams under this key; onCreate reads it without a null check.
     */
    public static final String EXTRA_LAUNCH_PARAMS = "launchParams";

    /**
     * Runs the presenter's delayed work on the main thread; onDestroy clears it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebView webView;
    private GameSdkPresenter presenter;
    private GameHandler gameHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarStyler.applyStatusBarStyle(this, StatusBarStyle.HIDE_AUTO_FLOAT);
        LaunchParams params = (LaunchParams) getIntent().getSerializableExtra(EXTRA_LAUNCH_PARAMS);
        presenter = new GameSdkPresenter(params, this);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Added before loadUrl, so the bridge is already there when the page first runs.
        webView.addJavascriptInterface(new GameBridge(presenter), "android3316Bridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished fires for every page the WebView finishes, so the script is run
                // again after each navigation; an empty script is skipped.
                String script = presenter.buildInjectedScript();
                if (!script.isEmpty()) {
                    view.evaluateJavascript(script, null);
                }
            }
        });
        webView.loadUrl(params.getGameUrl());
        if (params.isShangJin()) {
            // A bounty launch must carry a RewardGameInfo, since the cast is unchecked.
            RewardGameInfo game = (RewardGameInfo) params.getGameInfo();
            gameHandler = new ShangJinGameHandler(game.getGameId(), game.getTaskScore(), game.getRewardAmount());
        } else {
            gameHandler = new GameHandler(params.getGameInfo().getGameId());
        }
        // Started after the page load begins, and runs until onDestroy stops it.
        gameHandler.start();
    }

    @Override
    protected void onDestroy() {
        // Stopped before super.onDestroy so that no reward or delayed presenter work runs on a
        // finished activity.
        gameHandler.stop();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    GameSdkPresenter getPresenter() {
        return presenter;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public String getGameUserId() {
        PlatformIdentityVo user = UserManager.getCurrentUser();
        // An empty string when no user is logged in.
        return user != null ? user.getUid() : "";
    }

    /** Closes the game and reports the round with the ads played in it. */
    @Override
    public void dismiss() {
        // The close report is sent before finish, using the presenter's open-game params.
        GameApi.submitCloseGame(presenter.getOpenGameParams());
        finish();
    }

    @Override
    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /** Hands the page's URL to the callback (the reports send it). */
    @Override
    public void evaluateScript(Consumer<String> callback) {
        // Hands over the current URL at once; no script is run, despite the method's name.
        callback.accept(webView.getUrl());
    }

    private void callPage(String function, Object... args) {
        // Builds a script of the form window.android3316.name(a,b); where each argument is written
        // as JsonUtils.toJson gives it, separated by commas.
        StringBuilder script = new StringBuilder("window.android3316.").append(function).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) script.append(',');
            script.append(JsonUtils.toJson(args[i]));
        }
        // A null callback means the page's return value is ignored.
        webView.evaluateJavascript(script.append(");").toString(), null);
    }

    @Override
    public void notifyOpenGame(boolean success, String message, String requestId, long sessionId) {
        callPage("onOpenGame", success, message, requestId, sessionId);
    }

    @Override
    public void notifyUserInfo(String requestId, UserInfo userInfo) {
        callPage("onUserInfo", requestId, userInfo);
    }

    @Override
    public void notifyGameData(String requestId, String gameData) {
        callPage("onGameData", requestId, gameData);
    }

    @Override
    public void notifyAdCheck(String requestId, CheckAdSuccessResult result) {
        callPage("onAdCheck", requestId, result);
    }

    @Override
    public void notifyAdResult(String requestId, CallbackData data) {
        // data's JSON text itself is passed to toJson, not a parsed object.
        callPage("onAdResult", requestId, data.getJson());
    }

    @Override
    public void notifyRankData(String requestId, long rank, long score) {
        callPage("onRankData", requestId, rank, score);
    }

    @Override
    public void notifyScoreQueried(boolean success, ErrMsg error, UserScoreRank result) {
        // The error and any request id are not passed to the page; only success and the result
        // are.
        callPage("onScoreQueried", success, result);
    }

    @Override
    public void notifyScoreSubmitted(String requestId, RankingSubmitResult result) {
        callPage("onScoreSubmitted", requestId, result);
        // Only the bounty handler looks at scores; it ignores a null result or one below its task
        // score.
        if (gameHandler instanceof ShangJinGameHandler) {
            ((ShangJinGameHandler) gameHandler).onScoreAccepted(result);
        }
    }

    @Override
    public void notifyPlayResult(String playId, int code, String message) {
        // Keyed by playId, not by a request id like most of the other notify methods.
        callPage("onPlayResult", playId, code, message);
    }
}

/*
 * Exposes the presenter's actions to the page. Every method except getRankList posts its presenter
 * call to the main handler and returns at once, so the page gets results later through the
 * activity's notify calls, not through return values. getRankList instead runs on the thread the
 * page calls on and returns its JSON straight away.
 */
package com.dalnonor.game.sdk;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * What the game's page calls (as android3316Bridge, through the bridge asset). The page calls on
 * its own thread; each call runs on the main thread.
 */
public class GameBridge {

    private final GameSdkPresenter presenter;
    /**
     * Posts run in the order the page made the calls.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    GameBridge(GameSdkPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Returns before the runnable runs, so a presenter failure never reaches the page's call.
     */
    private void run(Runnable runnable) {
        main.post(runnable);
    }

    @JavascriptInterface
    public void openGame(final String requestId) {
        // Parameters are final so the posted lambda can capture them.
        run(() -> presenter.openGame(requestId));
    }

    @JavascriptInterface
    public void submitScore(final String requestId, final long score) {
        run(() -> presenter.submitScore(requestId, score));
    }

    @JavascriptInterface
    public void fetchUserScores() {
        // No request id: the answer reaches the page through notifyScoreQueried without one.
        run(presenter::fetchUserScores);
    }

    @JavascriptInterface
    public void fetchRankScores(final String requestId) {
        run(() -> presenter.fetchRankScores(requestId));
    }

    @JavascriptInterface
    public void loadRankList() {
        run(presenter::loadRankList);
    }

    @JavascriptInterface
    public String getRankList() {
        // Not posted: the presenter's rank list is read on the calling thread, and its JSON is the
        // return value.
        return JsonUtils.toJson(presenter.getRankList());
    }

    @JavascriptInterface
    public void getUserInfo(final String requestId) {
        run(() -> presenter.sendPlatformUserInfo(requestId));
    }

    @JavascriptInterface
    public void saveGameData(final String gameData) {
        // presenter.gameId is read when the runnable runs, on the main thread.
        run(() -> presenter.saveGameData(presenter.gameId, gameData));
    }

    @JavascriptInterface
    public void fetchGameData(final String requestId) {
        run(() -> presenter.fetchGameData(requestId, presenter.gameId));
    }

    @JavascriptInterface
    public void showAd(final String adCode, final int adType) {
        run(() -> presenter.showAd(adCode, adType));
    }

    @JavascriptInterface
    public void playAd(final String playId, final int adType) {
        run(() -> presenter.playAd(playId, adType));
    }

    @JavascriptInterface
    public void sendGameError(final String url, final String stack) {
        run(() -> presenter.sendGameError(url, stack));
    }

    @JavascriptInterface
    public void sendPlayActionBasic(final String action, final String actionData) {
        run(() -> presenter.sendPlayActionBasic(action, actionData));
    }

    @JavascriptInterface
    public void sendPlayAction(final String action, final String actionData, final String gameAction, final String gameActionData) {
        run(() -> presenter.sendPlayAction(action, actionData, gameAction, gameActionData));
    }

    @JavascriptInterface
    public void forwardCallback(final String requestId, final String json) {
        // Wraps the text as CallbackData; notifyAdResult later hands the same JSON back to the
        // page.
        run(() -> presenter.forwardCallback(requestId, new CallbackData(json)));
    }

    @JavascriptInterface
    public void closeView() {
        // Method reference, like the other calls without arguments.
        run(presenter::closeView);
    }
}

/*
 * Connects an H5 game in a web view to the platform: it builds the script injected into the page,
 * answers the game's requests for user info, ads, ranks and saved data through GameSdkView, and
 * reports play actions. Score submission is a small queue: openGame adds a server record id to
 * pendingRecordIds, submitScore adds a consumer to submitQueue, and processSubmitQueue pairs them
 * one second after each of these and after each successful submit. Played ads are counted in
 * openGameParams and adTracker; openGame resets the tracker, and submitScore hands it to its
 * submission and starts a fresh one. Most methods return early on an invalid view, and callbacks
 * check again because they run later.
 */
package com.dalnonor.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.v4.util.Consumer;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalnonor.base.opensdk.ErrMsg;
import com.dalnonor.game.opensdk.PlatformIdentityVo;
import com.dalnonor.game.opensdk.adsdk.CheckAdSuccessResult;
import com.dalnonor.game.utils.CommonUtil;
import com.dalnonor.game.utils.LogFormatter;
import com.dalnonor.game.utils.UserManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class GameSdkPresenter extends BasePresenter<GameSdkPresenter.GameSdkView> {
  /**
   * Static, so every presenter and RetrySubmitListener use one instance for score and game-data
   * requests.
   */
  final static ScoreApi scoreApi = new ScoreApi();
  /**
   * Package-visible so RetrySubmitListener can resend with it; set once from the launch
   * parameters.
   */
  long gameId;
  /**
   * Rebuilt in place by loadRankList; getRankList hands out this same list, so holders see later
   * reloads.
   */
  private List<RankItem> rankList = new ArrayList<>();
  /**
   * Counts ads played since the last openGame or submitScore; each submission takes the current
   * tracker.
   */
  private AdTracker adTracker = new AdTracker();
  /**
   * Record ids from successful opens not yet paired with a submission, oldest first.
   */
  private List<Long> pendingRecordIds = new ArrayList<>();
  /**
   * Opens sent but not yet answered; while above zero with no id waiting, processSubmitQueue holds
   * submissions instead of sending them with 0.
   */
  private int pendingOpenCount = 0;
  /**
   * Submissions waiting for a record id, oldest first; each consumer sends the ranking once given
   * one.
   */
  private List<Consumer<Long>> submitQueue = new ArrayList<>();
  private volatile boolean submitInProgress = false;
  private OpenGameParams openGameParams;


  public GameSdkPresenter(LaunchParams launchParams, GameSdkView superView) {
    super.attachView(superView);
    gameId = launchParams.getGameInfo().getGameId();
    openGameParams = new OpenGameParams().setOpenGameId(launchParams.getOpenGameId());
  }


  /**
   * onSuccess fires only when the request worked, the response reports success and it carries a
   * body; every other outcome reaches onFail.
   */
  public static void fetchGameInfo(long gameId, GameInfoCallback listener) {
    GameApi.checkOpenGame(gameId, new JsonCallback<DataResponse<OpenGameCheck>>() {
      @Override
      public void onResult(boolean ok, ErrMsg err, DataResponse<OpenGameCheck> data) {
        if (ok && data != null) {
          // Copies the response's error details into err first, so a response that arrives but
          // reports failure reaches onFail with those details.
          err.updateByResponse(data);
          if (data.isSuccess()) {
            OpenGameCheck body = data.getData();
            if (body != null) {
              listener.onSuccess(body);
              return;
            }
          }
        }
        listener.onFail(err);
      }
    });
  }

  public OpenGameParams getOpenGameParams() {
    return openGameParams;
  }

  public boolean isEnabled() {
    return true;
  }

  /**
   * Called by PlayAdCallback after a successful play; the ad counts for the open game and for the
   * next submission.
   */
  final void onVideoAdPlayed() {
    openGameParams.onPlayVideoAd();
    adTracker.onPlayVideoAd();
  }

  final void onFullscreenAdPlayed() {
    openGameParams.onPlayFullscreenAd();
    adTracker.onPlayFullscreenAd();
  }

  final void onInteractionAdPlayed() {
    openGameParams.onPlayInteractionAd();
    adTracker.onPlayInteractionAd();
  }

  /**
   * With the key gone, the next buildInjectedScript fails and shows GameDataErrorDialog until data
   * is saved again.
   */
  public static void clearSavedUserGameData() {
    SPUtils.getInstance().remove("savedUserGameData");
  }

  /**
   * Posts processSubmitQueue through the view one second later; each call posts its own run, and
   * none is posted on an invalid view.
   */
  final synchronized void scheduleSubmitProcessing() {
    if (CommonUtil.isInvalid(view))
      return;
    view.postDelayed(new Runnable() {
      @Override
      public void run() {
        processSubmitQueue();
      }
    }, 1000L);
  }

  /**
   * The list is cleared only when a result arrives, then refilled with one RankItem per entry.
   */
  public void loadRankList() {
    scoreApi.fetchRankList(gameId, new ScoreApi.RankListCallback() {
      @Override
      public void onRankList(List<RankingItem> data) {
        rankList.clear();
        for (RankingItem ranking : data) {
          RankItem item = new RankItem();
          item.setAvatar(ranking.getHeadImgUrl());
          item.setId(ranking.getUserId());
          item.setNickname(ranking.getNickName());
          item.setScore(ranking.getScore());
          rankList.add(item);
        }
      }
    });
  }

  public void clearPendingRecordIds() {
    if (pendingRecordIds != null)
      pendingRecordIds.clear();
  }

  // Undoes the encoding from submitScore: hex digits reversed, then XOR with Long.MAX_VALUE.
  final long decodeScore(String encoded) {
    String reversed = new StringBuilder(encoded).reverse().toString();
    return Long.MAX_VALUE ^ Long.parseLong(reversed, 16);
  }

  public static void saveUserGameData(String data) {
    // A null becomes "{}" so the stored value is not blank and readSavedUserGameData accepts it;
    // true asks SPUtils to commit synchronously.
    String payload = data == null ? "{}" : data;
    SPUtils.getInstance().put("savedUserGameData", payload, true);
  }

  // Pairs queued submissions with opened game sessions; when several are waiting, only the latest pair is sent.
  private void processSubmitQueue() {
    // No id waiting and no open in flight: the oldest submission goes out with record id 0, one
    // per run.
    if ((pendingRecordIds.isEmpty() && pendingOpenCount == 0) && !submitQueue.isEmpty()) {
      Consumer<Long> callback = submitQueue.remove(0);
      callback.accept(0L);
      return;
    }

    if (!pendingRecordIds.isEmpty() && !submitQueue.isEmpty()) {
      int skipped;
      // Drops the oldest id and submission together while both lists hold more than one. Example:
      // ids [a, b, c] and submissions [s1, s2] drop a and s1, then s2 is sent with b, leaving [c].
      for (skipped = 0; pendingRecordIds.size() > 1 && submitQueue.size() > 1; skipped++) {
        pendingRecordIds.remove(0);
        submitQueue.remove(0);
      }
      if (skipped > 0)
        Log.i("321game-sdk", "skip " + skipped + " submits");

      Consumer<Long> callback = submitQueue.remove(0);
      Long recordId = pendingRecordIds.remove(0);
      callback.accept(recordId);
    }

    // With no submission waiting, only the newest record id is kept for the next submitScore.
    if (submitQueue.isEmpty()) {
      while (pendingRecordIds.size() > 1) {
        pendingRecordIds.remove(0);
      }
    }
  }

  public void sendGameError(final String url, final String stack) {
    if (CommonUtil.isInvalid(view))
      return;
    GameApi.sendGameError(view.getActivity(), url, stack);
  }

  public List<RankItem> getRankList() {
    return rankList;
  }

  public void closeView() {
    if (view == null)
      return;
    view.dismiss();
  }

  public boolean isSubmitInProgress() {
    return submitInProgress;
  }

  public boolean hasPendingRecordIds() {
    return !pendingRecordIds.isEmpty();
  }

  /**
   * The report goes out only when evaluateScript hands back its string, passed on as the url; the
   * view is checked again because that can happen later.
   */
  public void sendPlayActionBasic(final String action, final String actionData) {
    if (CommonUtil.isInvalid(view))
      return;
    view.evaluateScript(new Consumer<String>() {
      public void sendReport(String url) {
        if (CommonUtil.isInvalid(view))
          return;
        GameApi.sendPlayActionBasic(view.getActivity(), url, view.getGameUserId(), action, actionData);
      }

      @Override
      public void accept(String url) {
        sendReport(url);
      }
    });
  }

  /**
   * Reports a start action, clears the ad tracker for the new round and asks the server for a
   * score record id.
   */
  public void openGame(final String requestId) {
    if (CommonUtil.isInvalid(view))
      return;
    view.evaluateScript(new Consumer<String>() {
      public void sendReport(String url) {
        if (CommonUtil.isInvalid(view))
          return;
        GameApi.sendPlayActionBasic(view.getActivity(), url, view.getGameUserId(), "start", null);
      }

      @Override
      public void accept(String url) {
        sendReport(url);
      }
    });
    adTracker.reset();
    // Counted before the request, so a waiting submission is not sent with record id 0 while this
    // open is unanswered.
    pendingOpenCount++;
    scoreApi.openGame(gameId, new ScoreApi.OpenGameCallback() {
      @Override
      public void onSuccess(long scoreRecordId) {
        // Decremented before the view check so the count stays balanced even if the view has gone.
        pendingOpenCount--;
        if (CommonUtil.isInvalid(view))
          return;
        pendingRecordIds.add(scoreRecordId);
        view.notifyOpenGame(true, "开局成功", requestId, scoreRecordId);
        scheduleSubmitProcessing();
      }

      @Override
      public void onFail(ErrMsg e) {
        pendingOpenCount--;
        if (CommonUtil.isInvalid(view))
          return;
        // A failed open adds no id and the game receives -1; the queue is still rescheduled so
        // waiting submissions can go with 0 once no open is left.
        view.notifyOpenGame(false, e.getMessage(), requestId, -1L);
        scheduleSubmitProcessing();
      }
    });
  }

  /**
   * Joins with ";\n" the bridge asset, a call seeding the game's storage with the saved data, and
   * globals for the device uuid, SDK app id, platform uid (empty when logged out) and token.
   */
  public String buildInjectedScript() {
    if (CommonUtil.isInvalid(view))
      return "";
    Activity activity = view.getActivity();

    try {
      String bridgeJs = readAssetText(activity, getBridgeScriptName());
      String userDataJs = buildUserDataScript();
      String userIdJs = "window.android3316UserId='" + DeviceUtil.getUuid() + "'";
      PlatformIdentityVo platformUser = UserManager.getCurrentUser();
      GameSdkConfig sdkConfig = ConfigProvider.getConfig(view.getActivity());
      String uid = platformUser != null ? platformUser.getUid() : "";
      String sdkIdJs = "window.androidSdkAppId='" + sdkConfig.getAppId() + "'";
      String gameUserIdJs = "window.android3316GameSdkUserId='" + uid + "'";
      String tokenJs = "window.android3316AppToken='" + TokenStore.getToken() + "'";
      return bridgeJs + ";\n" + userDataJs + ";\n" + userIdJs + ";\n" + sdkIdJs + ";\n" + gameUserIdJs + ";\n" + tokenJs + ";\n";
    } catch (Exception e) {
      Log.e("321game-sdk", e.getMessage(), e);
      activity.runOnUiThread(new GameDataErrorDialog(activity));
      return "";
    }
  }

  /**
   * The saved JSON is inserted unchanged as the argument, so "{}" yields
   * window.initLocalStorageServerData({});.
   */
  private String buildUserDataScript() throws IllegalArgumentException {
    String savedData = readSavedUserGameData();
    LogUtils.d("游戏，初始化H5游戏用户数据：" + savedData);
    return "window.initLocalStorageServerData(" + savedData + ");";
  }

  public void fetchUserScores() {
    scoreApi.queryScore(gameId, new ScoreApi.ScoreQueryCallback() {
      @Override
      public void onResult(boolean ok, ErrMsg err, UserScoreRank data) {
        if (view == null)
          return;
        view.notifyScoreQueried(ok, err, data);
      }
    });
  }

  /**
   * Debug builds read a different bridge asset than release builds.
   */
  private String getBridgeScriptName() {
    return CommonUtil.isDebug() ? "webView_Bridge.js" : "webView_Bridge-mix.js";
  }

  /**
   * Throws when LogFormatter.isBlank judges the stored value blank; buildInjectedScript catches it
   * and shows the error dialog.
   */
  private String readSavedUserGameData() throws IllegalArgumentException {
    String savedJson = SPUtils.getInstance().getString("savedUserGameData", null);
    if (LogFormatter.isBlank(savedJson)) {
      throw new IllegalArgumentException("获取游戏数据失败");
    }
    return savedJson;
  }

  /**
   * Without a logged-in user it only toasts and the game gets no answer; otherwise the config is
   * loaded first and the user code joins its app id with the platform uid.
   */
  public void sendPlatformUserInfo(final String requestId) {
    if (CommonUtil.isInvalid(view))
      return;
    PlatformIdentityVo user = UserManager.getCurrentUser();
    if (user == null) {
      ToastUtils.showLong("请先登录app");
      return;
    }
    ConfigProvider.load(view.getActivity(), new ConfigCallback() {
      @Override
      public void onConfig(GameSdkConfig cfg) {
        if (CommonUtil.isInvalid(view))
          return;
        String userCode = LogFormatter.format("{}:{}", cfg.getAppId(), user.getUid());
        UserInfo userInfo = new UserInfo().setPlatform(cfg.getAppId()).setCode(userCode).setNickname(user.getNickname()).setAvatar(user.getHeadImgUrl()).setGender(String.valueOf(user.getGender()));
        view.notifyUserInfo(requestId, userInfo);
      }
    });
  }

  public void sendPlayAction(final String action, final String actionData, final String gameAction, final String gameActionData) {
    if (CommonUtil.isInvalid(view))
      return;
    view.evaluateScript(new Consumer<String>() {
      public void sendReport(String url) {
        if (CommonUtil.isInvalid(view))
          return;
        GameApi.sendPlayAction(view.getActivity(), url, view.getGameUserId(), action, actionData, gameAction, gameActionData);
      }

      @Override
      public void accept(String url) {
        sendReport(url);
      }
    });
  }

  public void showAd(String adCode, int adType) {
    if (CommonUtil.isInvalid(view))
      return;
    Activity activity = view.getActivity();
    ConfigProvider.load(activity, new ShowAdRunner(this, activity, adType, adCode));
  }

  public void playAd(final String playId, final int adType) {
    LogUtils.d("游戏播放：" + playId, adType);
    if (CommonUtil.isInvalid(view))
      return;
    Activity activity = view.getActivity();
    // Only SCREEN_ORIENTATION_LANDSCAPE counts; other landscape modes, such as sensor landscape,
    // pass false.
    boolean landscape = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    ConfigProvider.load(activity, new PlayAdLauncher(this, activity, adType, landscape, playId));
  }

  public void forwardCallback(String requestId, CallbackData data) {
    if (CommonUtil.isInvalid(view))
      return;
    view.notifyAdResult(requestId, data);
  }

  /**
   * Failure only toasts; the game is not notified, so that requestId gets no answer.
   */
  @Deprecated
  public void fetchGameData(final String requestId, long gameId) {
    scoreApi.fetchUserGameData(gameId, new ScoreApi.GameDataCallback() {
      @Override
      public void onSuccess(UserGameData data) {
        if (CommonUtil.isInvalid(view))
          return;
        view.notifyGameData(requestId, data.getGameData());
      }

      @Override
      public void onFail(ErrMsg error) {
        ToastUtils.showLong("获取用户游戏数据失败：" + error.getMessage());
      }
    });
  }

  public void saveGameData(long gameId, String gameData) {
    // The server's answer is ignored, and the local copy is written as soon as the request starts,
    // whatever the server replies.
    scoreApi.saveUserGameData(gameId, gameData, new ScoreApi.SaveCallback() {
      @Override
      public void onSuccess() {
      }
    });
    saveUserGameData(gameData);
  }

  /**
   * Reports a submit action, then queues the ranking submission, since it needs a record id from
   * openGame; the score is kept only encoded in between.
   */
  public void submitScore(final String requestId, final long score) {
    if (CommonUtil.isInvalid(view))
      return;
    // XOR with Long.MAX_VALUE, hex, digits reversed. Score 5 gives Long.MAX_VALUE with its last
    // hex digit turned from f to a, written back to front.
    final String encodedScore = new StringBuilder(Long.toHexString(Long.MAX_VALUE ^ score)).reverse().toString();
    view.evaluateScript(new Consumer<String>() {
      public void sendReport(String url) {
        if (CommonUtil.isInvalid(view))
          return;
        GameApi.sendPlayActionBasic(view.getActivity(), url, view.getGameUserId(), "submit", String.valueOf(decodeScore(encodedScore)));
      }

      @Override
      public void accept(String url) {
        sendReport(url);
      }
    });
    // Ads played so far belong to this submission; the fresh tracker collects ads for the next
    // one.
    final AdTracker previousAdTracker = adTracker;
    adTracker = new AdTracker();
    // Set when the queue supplies the record id, so ScoreSubmitCallback and a retry resend with
    // the same id.
    final AtomicLong scoreRecordId = new AtomicLong();
    final ScoreSubmitCallback listener = new ScoreSubmitCallback(this, encodedScore, requestId, scoreRecordId, previousAdTracker);
    submitQueue.add(new Consumer<Long>() {
      public void handleSubmit(Long recordId) {
        scoreRecordId.set(recordId);
        scoreApi.submitRanking(gameId, decodeScore(encodedScore), recordId, previousAdTracker, listener);
      }

      @Override
      public void accept(Long recordId) {
        handleSubmit(recordId);
      }
    });
    scheduleSubmitProcessing();
  }

  public void fetchRankScores(final String requestId) {
    scoreApi.fetchRankData(gameId, new ScoreApi.RankDataCallback() {
      @Override
      public void onRankData(long rank, long score) {
        if (CommonUtil.isInvalid(view))
          return;
        view.notifyRankData(requestId, rank, score);
      }
    });
  }

  public void setSubmitInProgress(boolean inProgress) {
    submitInProgress = inProgress;
  }

  // Line comments are stripped from the script outside debug builds.
  private String readAssetText(Context ctx, String fileName) {
    InputStream stream = null;
    try {
      stream = ctx.getAssets().open(fileName);
      BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
      StringBuilder sb = new StringBuilder();
      String line;
      do {
        line = reader.readLine();
        // continue jumps to the while test, so a null line ends the loop without appending.
        if (line == null)
          continue;
        // In release builds, lines whose first non-blank characters are // are dropped; comments
        // after code on a line are kept.
        if (CommonUtil.isDebug() || !line.matches("^\\s*//.*")) {
          sb.append(line).append("\n");
        }
      } while (line != null);
      reader.close();
      stream.close();
      return sb.toString();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (stream != null) {
        try { stream.close(); } catch (IOException ignored) {}
      }
    }
    // Reached only after an exception, which is printed; the stream is closed in finally either
    // way.
    return null;
  }

  public static void fetchUserData(long gameId, UserDataCallback listener) {
    scoreApi.fetchUserGameData(gameId, new ScoreApi.GameDataCallback() {
      @Override
      public void onSuccess(UserGameData data) {
        listener.onSuccess(data);
      }

      @Override
      public void onFail(ErrMsg error) {
        listener.onFail(error);
      }
    });
  }

  public static interface GameInfoCallback {
    public void onSuccess(OpenGameCheck data);

    public void onFail(ErrMsg error);
  }

  public static interface UserDataCallback {
    public void onSuccess(UserGameData data);

    public void onFail(ErrMsg error);
  }

  /**
   * Implemented by the web view host; answers carry the game's requestId so each reaches the
   * matching request.
   */
  public static interface GameSdkView extends SdkView {
    String getGameUserId();

    void dismiss();

    void postDelayed(Runnable runnable, long delayMillis);

    void evaluateScript(Consumer<String> callback);

    /**
     * sessionId is the score record id on success and -1 on failure.
     */
    void notifyOpenGame(boolean success, String message, String requestId, long sessionId);

    void notifyUserInfo(String requestId, UserInfo userInfo);

    @Deprecated
    void notifyGameData(String requestId, String gameData);

    void notifyAdCheck(String requestId, CheckAdSuccessResult result);

    void notifyAdResult(String requestId, CallbackData data);

    void notifyRankData(String requestId, long rank, long score);

    void notifyScoreQueried(boolean success, ErrMsg error, UserScoreRank result);

    void notifyScoreSubmitted(String requestId, RankingSubmitResult result);

    void notifyPlayResult(String playId, int code, String message);
  }
}

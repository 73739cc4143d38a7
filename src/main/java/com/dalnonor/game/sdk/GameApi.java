/*
 * Wraps each backend endpoint in a static method that builds a request through RequestFactory
 * against ApiUrls.buildUrl(path), attaches named parameters and hands the caller's typed
 * JsonCallback to execute, so results arrive through that callback rather than as return values.
 * Most calls add the device uuid from DeviceUtil and the stored token from TokenStore. The two
 * game-detail methods share one private helper and differ only in the response type they ask for.
 * Behaviour reports take a separate path: sendReport first waits for ConfigProvider to supply the
 * SDK config, then posts caller-filled and common fields to a fixed report host, parsing and
 * logging the reply only in debug mode.
 */
package com.dalnonor.game.sdk;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.dalnonor.base.opensdk.ErrMsg;
import com.dalnonor.game.opensdk.AppPlatformConfigVo;
import com.dalnonor.game.opensdk.PlatformIdentityVo;
import com.dalnonor.game.opensdk.PlayTimeRewardInfo;
import com.dalnonor.game.utils.CommonUtil;
import com.dalnonor.game.utils.UserManager;

import java.util.Map;

import okhttp3.Response;

public class GameApi {

    // ========== 获取无尽玩法的游戏列表 ==========
    public static void fetchEndlessGames(boolean isRefresh, int pageIndex, int pageSize,
                                          JsonCallback<DataResponse<PageResult<GameItem>>> callback) {
        // Paging pattern shared by the other list calls: isRefresh, pageIndex and pageSize go to
        // the server unchanged, and the callback's type argument names the element type of the
        // PageResult it expects. The token value is read from TokenStore when this method runs.
        RequestFactory.create(ApiUrls.buildUrl("/api/games/getEndlessMoreGames"))
                .params("isRefresh", isRefresh)
                .params("pageIndex", pageIndex)
                .params("pageSize", pageSize)
                .params("uuid", DeviceUtil.getUuid())
                .params("token", TokenStore.getToken())
                .execute(callback);
    }

    // ========== 获取本周热门游戏 ==========
    public static void fetchWeekHotGames(int count,
                                          JsonCallback<ListResponse<RecommendGame>> callback) {
        // count is passed straight through with no bounds check, so a zero or negative value
        // reaches the server as is.
        RequestFactory.create(ApiUrls.buildUrl("/api/games/getWeekHotGames"))
                .params("count", count)
                .params("uuid", DeviceUtil.getUuid())
                .params("token", TokenStore.getToken())
                .execute(callback);
    }

    // ========== 获取赏金赛游戏分页数据 ==========
    public static void fetchRewardGamePage(boolean isRefresh, int pageIndex, int pageSize,
                                            JsonCallback<DataResponse<PageResult<RewardGameInfo>>> callback) {
        RequestFactory.create(ApiUrls.buildUrl("/api/games/rewardGamePageList"))
                .params("isRefresh", isRefresh)
                .params("pageIndex", pageIndex)
                .params("pageSize", pageSize)
                .params("token", TokenStore.getToken())
                .params("uuid", DeviceUtil.getUuid())
                .execute(callback);
    }

    // ========== 获取玩时长领赏励信息 ==========
    public static void fetchPlayTimeRewardInfo(long gameId,
                                                JsonCallback<DataResponse<PlayTimeRewardInfo>> callback) {
        // The receive and refresh calls further down use the same PlayTimeRewardInfo response
        // type, so one callback type can serve all three.
        RequestFactory.create(ApiUrls.buildUrl("/api/games/playTimeReward/getInfo"))
                .params("gameId", gameId)
                .params("uuid", DeviceUtil.getUuid())
                .params("token", TokenStore.getToken())
                .execute(callback);
    }

    // ========== 获取正在玩游戏的用户的头像 ==========
    public static void fetchPlayingUserHeaders(long gameId,
                                                JsonCallback<ListResponse<String>> callback) {
        RequestFactory.create(ApiUrls.buildUrl("/api/games/getPlayingGameUserHeaders"))
                .params("uuid", DeviceUtil.getUuid())
                .params("token", TokenStore.getToken())
                .params("gameId", gameId)
                .execute(callback);
    }

    // ========== 获取游戏的排行榜数据 ==========
    public static void fetchRanking(long gameId,
                                     JsonCallback<ListResponse<RankingItem>> callback) {
        RequestFactory.create(ApiUrls.buildUrl("/api/games/getRanking"))
                .params("uuid", DeviceUtil.getUuid())
                .params("token", TokenStore.getToken())
                .params("gameId", gameId)
                .execute(callback);
    }

    // ========== 获取赏金用户数 ==========
    public static void fetchRewardUserCount(long gameId,
                                             JsonCallback<DataResponse<Long>> callback) {
        RequestFactory.create(ApiUrls.buildUrl("/api/games/getRewardUserCount"))
                .params("gameId", gameId)
                .params("token", TokenStore.getToken())
                .params("uuid", DeviceUtil.getUuid())
                .execute(callback);
    }

    // ========== 获取用户游戏数据 ==========
    public static void fetchUserGameData(long gameId,
                                          JsonCallback<DataResponse<UserGameData>> callback) {
        RequestFactory.create(ApiUrls.buildUrl("/api/games/getUserGameData"))
                .params("token", TokenStore.getToken())
                .params("uuid", DeviceUtil.getUuid())
                .params("gameId", gameId)
                .execute(callback);
    }

    // ========== 获取用户的得分排名 ==========
    public static void fetchUserScoreRank(long gameId,
                                           JsonCallback<DataResponse<UserScoreRank>> callback) {
        RequestFactory.create(ApiUrls.buildUrl("/api/games/userScoreRank"))
                .params("uuid", DeviceUtil.getUuid())
                .params("token", TokenStore.getToken())
                .params("gameId", gameId)
                .execute(callback);
    }

    // ========== 点赞 ==========
    public static void likeGame(long gameId,
                                 JsonCallback<DataResponse<Void>> callback) {
        // The callback is typed with Void as its data, so only the success flag and ErrMsg carry
        // information.
        RequestFactory.create(ApiUrls.buildUrl("/api/games/likeGame"))
                .params("token", TokenStore.getToken())
                .params("uuid", DeviceUtil.getUuid())
                .params("gameId", gameId)
                .execute(callback);
    }

    // ========== 领取玩时长奖励 ==========
    public static void receivePlayTimeReward(long gameId,
                                              JsonCallback<DataResponse<PlayTimeRewardInfo>> callback) {
        RequestFactory.create(ApiUrls.buildUrl("/api/games/playTimeReward/receive"))
                .params("gameId", gameId)
                .params("uuid", DeviceUtil.getUuid())
                .params("token", TokenStore.getToken())
                .execute(callback);
    }

    // ========== 获取赏金赛游戏详情 ==========
    public static void fetchGameDetail(long gameId,
                                        JsonCallback<DataResponse<RewardGameInfo>> callback) {
        // Delegates to requestGameDetail, which posts to the same gameDetail endpoint as
        // fetchGameDetailInfo; only the callback's type argument, RewardGameInfo here, decides
        // what the reply is read as.
        requestGameDetail(gameId, callback);
    }

    // ========== 记录用户打开游戏 ==========
    public static void submitOpenGame(long gameId,
                                       JsonCallback<DataResponse<OpenGameResult>> callback) {
        RequestFactory.create(ApiUrls.buildUrl("/api/user/submitOpenGame"))
                .params("gameId", gameId)
                .params("token", TokenStore.getToken())
                .params("uuid", DeviceUtil.getUuid())
                .execute(callback);
    }

    // ========== 上报用户操作 ==========
    public static void submitUserAction(long gameId,
                                         JsonCallback<DataResponse<UserActionResult>> callback) {
        // The action parameter is fixed at 1, so every call through this method reports the same
        // action value and a caller cannot pass another one.
        RequestFactory.create(ApiUrls.buildUrl("/api/games/submitUserAction"))
                .params("uuid", DeviceUtil.getUuid())
                .params("token", TokenStore.getToken())
                .params("gameId", gameId)
                .params("action", 1)
                .execute(callback);
    }

    // ========== 平台登录 ==========
    public static void platformLogin(LoginInfo loginInfo,
                                      JsonCallback<DataResponse<PlatformIdentityVo>> callback) {
        // Turns loginInfo into a flat string map by serializing it to JSON and reading that JSON
        // back as Map<String, String>, so each field of LoginInfo becomes one request parameter
        // under its JSON name; the cast is unchecked.
        Map<String, String> params = (Map<String, String>) JsonUtils.fromJson(
                JsonUtils.toJson(loginInfo),
                new TypeToken<Map<String, String>>() {}.getType());

        // No token is sent here. isRefreshToken=true is the flag TokenRequest reads, by its first
        // value compared case-insensitively with "true", to treat a request as a token refresh.
        // The login fields are added last, after uuid and the flag.
        RequestFactory.create(ApiUrls.buildUrl("/security/platformLogin"))
                .params("uuid", DeviceUtil.getUuid())
                .params("isRefreshToken", true)
                .params(params)
                .execute(callback);
    }

    // ========== 获取优质游戏 ==========
    public static void fetchGoodGamesFeatured(boolean isRefresh, int pageIndex, int pageSize,
                                               JsonCallback<DataResponse<PageResult<RewardGameInfo>>> callback) {
        RequestFactory.create(ApiUrls.buildUrl("/api/games/getGoodGamesFeatured"))
                .params("isRefresh", isRefresh)
                .params("pageIndex", pageIndex)
                .params("pageSize", pageSize)
                .params("uuid", DeviceUtil.getUuid())
                .params("token", TokenStore.getToken())
                .execute(callback);
    }

    // ========== 获取本周高赏励游戏 ==========
    public static void fetchThisWeekHighRewardGames(int count,
                                                     JsonCallback<DataResponse<HighRewardGames>> callback) {
        RequestFactory.create(ApiUrls.buildUrl("/api/games/getThisWeekHighRewardGames"))
                .params("count", count)
                .params("uuid", DeviceUtil.getUuid())
                .params("token", TokenStore.getToken())
                .execute(callback);
    }

    // ========== 获取用户昨日打榜奖励 ==========
    public static void fetchYesterdayDaBangReward(long gameId,
                                                   JsonCallback<DataResponse<DaBangResult>> callback) {
        RequestFactory.create(ApiUrls.buildUrl("/api/daBang/getUserYesterdayDaBangReward"))
                .params("uuid", DeviceUtil.getUuid())
                .params("token", TokenStore.getToken())
                .params("gameId", gameId)
                .execute(callback);
    }

    // ========== 获取平台配置 ==========
    public static void fetchPlatformConfig(String token,
                                            JsonCallback<DataResponse<AppPlatformConfigVo>> callback) {
        // Unlike the other calls, the token comes from the caller instead of TokenStore, so the
        // request carries whatever token is passed in, which may differ from the stored one.
        RequestFactory.create(ApiUrls.buildUrl("/api/platform/getConfig"))
                .params("token", token)
                .params("uuid", DeviceUtil.getUuid())
                .execute(callback);
    }

    // ========== 获取大榜游戏详情 ==========
    public static void fetchGameDetailInfo(long gameId,
                                            JsonCallback<DataResponse<DaBangGameInfo>> callback) {
        requestGameDetail(gameId, callback);
    }

    /**
     * Shared by fetchGameDetail and fetchGameDetailInfo with identical endpoint and params. The
     * bound T extends GameIdParams means every detail type used with it must be a GameIdParams,
     * checked at compile time.
     */
    private static <T extends GameIdParams> void requestGameDetail(long gameId,
                                                                   JsonCallback<DataResponse<T>> callback) {
        RequestFactory.create(ApiUrls.buildUrl("/api/games/gameDetail"))
                .params("uuid", DeviceUtil.getUuid())
                .params("token", TokenStore.getToken())
                .params("gameId", gameId)
                .execute(callback);
    }

    /**
     * Used for the JSON-valued report fields: a null, empty or whitespace-only value becomes "{}",
     * e.g. orEmptyJson("  ") returns "{}", while a non-blank value is returned unchanged.
     */
    private static String orEmptyJson(String value) {
        return defaultIfBlank(value, "{}");
    }

    private static String defaultIfBlank(String value, String defaultValue) {
        // StringUtils.isSpace is true for null and for strings made only of whitespace, so those
        // cases return defaultValue; anything else, including " x ", is returned untrimmed.
        return com.blankj.utilcode.util.StringUtils.isSpace(value) ? defaultValue : value;
    }

    // ========== 获取网游列表(分页) ==========
    public static void fetchPageOnlineGames(Boolean isRefresh, int pageIndex, int pageSize,
                                             JsonCallback<DataResponse<PageResult<OnlineGame>>> callback) {
        // isRefresh is a boxed Boolean here; Boolean.TRUE.equals maps both null and false to false
        // and only TRUE to true, so a null argument cannot cause an unboxing NullPointerException.
        RequestFactory.create(ApiUrls.buildUrl("/api/games/getPageOnlineGames"))
                .params("isRefresh", Boolean.TRUE.equals(isRefresh))
                .params("pageIndex", pageIndex)
                .params("pageSize", pageSize)
                .params("uuid", DeviceUtil.getUuid())
                .params("token", TokenStore.getToken())
                .execute(callback);
    }

    // ========== 刷新玩时长奖励 ==========
    public static void refreshPlayTimeReward(String refreshKey, long gameId,
                                              JsonCallback<DataResponse<PlayTimeRewardInfo>> callback) {
        // refreshKey is forwarded as given alongside gameId, with no null or blank check before
        // sending.
        RequestFactory.create(ApiUrls.buildUrl("/api/games/playTimeReward/refresh"))
                .params("refreshKey", refreshKey)
                .params("gameId", gameId)
                .params("uuid", DeviceUtil.getUuid())
                .params("token", TokenStore.getToken())
                .execute(callback);
    }

    // ========== 获取游戏中心Banner ==========
    public static void fetchGameCenterBanner(int maxCount, String locId,
                                              JsonCallback<ListResponse<GameBanner>> callback) {
        RequestFactory.create(ApiUrls.buildUrl("/api/games/getGameCenterBanner"))
                .params("maxCount", maxCount)
                .params("locId", locId)
                .params("uuid", DeviceUtil.getUuid())
                .params("token", TokenStore.getToken())
                .execute(callback);
    }

    // ========== 获取新手必玩游戏 ==========
    public static void fetchNewHandMustPlayGames(JsonCallback<ListResponse<GameItem>> callback) {
        // Takes no paging or count parameter; only uuid and token are sent.
        RequestFactory.create(ApiUrls.buildUrl("/api/games/getNewHandMustPlayGames"))
                .params("uuid", DeviceUtil.getUuid())
                .params("token", TokenStore.getToken())
                .execute(callback);
    }

    // ========== 获取每日推荐游戏 ==========
    public static void fetchDailyRecommendGames(int count,
                                                 JsonCallback<ListResponse<RecommendGame>> callback) {
        RequestFactory.create(ApiUrls.buildUrl("/api/games/getDailyRecommendGames"))
                .params("count", count)
                .params("uuid", DeviceUtil.getUuid())
                .params("token", TokenStore.getToken())
                .execute(callback);
    }

    // ========== 根据游戏标签ID获取所有游戏分页信息 ==========
    public static void pageGamesByTag(boolean isRefresh, int gameTagId, int pageIndex, int pageSize,
                                       JsonCallback<DataResponse<PageResult<GameIdParams>>> callback) {
        RequestFactory.create(ApiUrls.buildUrl("/api/games/pageGamesByTag"))
                .params("isRefresh", isRefresh)
                .params("gameTagId", gameTagId)
                .params("pageIndex", pageIndex)
                .params("pageSize", pageSize)
                .params("token", TokenStore.getToken())
                .execute(callback);
    }

    // ========== 获取大榜游戏分页数据 ==========
    public static void pageDaBangGames(boolean isRefresh, int pageIndex, int pageSize,
                                        JsonCallback<DataResponse<PageResult<GameInfo>>> callback) {
        RequestFactory.create(ApiUrls.buildUrl("/api/games/daBangGamePageList"))
                .params("isRefresh", isRefresh)
                .params("pageIndex", pageIndex)
                .params("pageSize", pageSize)
                .params("token", TokenStore.getToken())
                .params("uuid", DeviceUtil.getUuid())
                .execute(callback);
    }

    // ========== 检查是否可打开游戏 ==========
    public static void checkOpenGame(long gameId,
                                      JsonCallback<DataResponse<OpenGameCheck>> callback) {
        RequestFactory.create(ApiUrls.buildUrl("/api/user/checkOpenGame"))
                .params("gameId", gameId)
                .params("token", TokenStore.getToken())
                .params("uuid", DeviceUtil.getUuid())
                .execute(callback);
    }

    // ========== 提交实名制信息 ==========
    public static void saveRealNameInfo(String realName, String idNumber,
                                         JsonCallback<DataResponse<Void>> callback) {
        RequestFactory.create(ApiUrls.buildUrl("/api/user/saveRealNameInfo"))
                .params("realName", realName)
                .params("idNumber", idNumber)
                .params("token", TokenStore.getToken())
                .params("uuid", DeviceUtil.getUuid())
                .execute(callback);
    }

    // ========== 上报游戏关闭信息 ==========
    public static void submitCloseGame(OpenGameParams closeInfo) {
        // closeInfo is dereferenced for every field, so passing null throws NullPointerException
        // before any request is sent. The ad counters are sent exactly as the getters return them.
        RequestFactory.create(ApiUrls.buildUrl("/api/user/submitCloseGame"))
                .params("openGameId", closeInfo.getOpenGameId())
                .params("token", TokenStore.getToken())
                .params("uuid", DeviceUtil.getUuid())
                .params("videoAdTimes", closeInfo.getVideoAdTimes())
                .params("fullscreenAdTimes", closeInfo.getFullscreenAdTimes())
                .params("interactionAdTimes", closeInfo.getInteractionAdTimes())
                .execute(new JsonCallback<DataResponse<Void>>() {
                    // No callback is taken from the caller, so the result is handled here and
                    // callers learn nothing about whether the close report succeeded.
                    @Override
                    public void onResult(boolean success, ErrMsg errMsg, DataResponse<Void> data) {
                        // Logs at error level regardless of outcome, with the success flag as the
                        // only detail; errMsg and data are ignored.
                        com.blankj.utilcode.util.LogUtils.e("submitCloseGame", "responseCode=" + success);
                    }
                });
    }

    // ========== 提交排行榜成绩 ==========
    public static void submitRanking(long gameId, long score, long scoreRecordId,
                                      AdTracker rankInfo,
                                      JsonCallback<DataResponse<RankingSubmitResult>> callback) {
        // rankInfo supplies the revive and ad counters and gameData and is dereferenced for each,
        // so it must not be null; score and scoreRecordId are sent unchanged as longs.
        RequestFactory.create(ApiUrls.buildUrl("/api/games/submitRanking"))
                .params("uuid", DeviceUtil.getUuid())
                .params("token", TokenStore.getToken())
                .params("gameId", gameId)
                .params("score", score)
                .params("scoreRecordId", scoreRecordId)
                .params("reviveTimes", rankInfo.getReviveTimes())
                .params("videoAdTimes", rankInfo.getVideoAdTimes())
                .params("fullscreenAdTimes", rankInfo.getFullscreenAdTimes())
                .params("interactionAdTimes", rankInfo.getInteractionAdTimes())
                .params("gameData", rankInfo.getGameData())
                .execute(callback);
    }

    // ========== 保存用户游戏数据 ==========
    public static void saveUserGameData(long gameId, String gameData,
                                         JsonCallback<DataResponse<Void>> callback) {
        // gameData is sent as one string value; this method neither parses nor validates it.
        RequestFactory.create(ApiUrls.buildUrl("/api/games/saveUserGameData"))
                .params("token", TokenStore.getToken())
                .params("uuid", DeviceUtil.getUuid())
                .params("gameId", gameId)
                .params("gameData", gameData)
                .execute(callback);
    }

    // ========== 行为上报 ==========
    private static void sendReport(final Context context, final String path, final ParamFiller filler) {
        // Reports are built only after ConfigProvider delivers the config, because the platform
        // param comes from config.getAppId(). They go to a fixed report host, not to
        // ApiUrls.baseUrl. For example, path "/gameError" targets ".../nfgame/gameError".
        ConfigProvider.load(context, new ConfigCallback() {
            @Override
            public void onConfig(GameSdkConfig config) {
                // The request is typed to Map<String, Object>, matching convertResponse below,
                // which decides whether the reply body is parsed at all.
                com.lzy.okgo.request.PostRequest<Map<String, Object>> request =
                        com.lzy.okgo.OkGo.post("https://report.sdk-service.example/nfgame" + path);

                // The filler runs first and adds only its endpoint-specific params; the shared
                // fields below are appended afterwards on the same request object.
                filler.call(request);

                // gameUserId stays null when UserManager has no current user, and that null is
                // still handed to params.
                PlatformIdentityVo idVo = UserManager.getCurrentUser();
                String gameUserId = idVo != null ? idVo.getUid() : null;

                // platform comes from the loaded config, while userId and deviceId both carry the
                // same DeviceUtil uuid.
                request.params("platform", config.getAppId())
                        .params("userId", DeviceUtil.getUuid())
                        .params("gameUserId", gameUserId)
                        .params("deviceId", DeviceUtil.getUuid())
                        .execute(new com.lzy.okgo.callback.AbsCallback<Map<String, Object>>() {
                            // Debug mode is checked on each call, so logging follows
                            // CommonUtil.isDebug() at the moment each response arrives.
                            private boolean isDebugEnabled() {
                                return CommonUtil.isDebug();
                            }

                            @Override
                            public void onSuccess(com.lzy.okgo.model.Response<Map<String, Object>> response) {
                                // Only debug mode logs; the line pairs the report path with the
                                // sent params map and the parsed reply, each serialized to JSON.
                                if (!isDebugEnabled() || response == null) {
                                    return;
                                }
                                Log.w("play-sdk", String.format(
                                        "行为上报：%s\t%s\t%s",
                                        path,
                                        JsonUtils.toJson(request.getParams().urlParamsMap),
                                        JsonUtils.toJson(response.body())));
                            }

                            @Override
                            public Map<String, Object> convertResponse(Response response) throws Throwable {
                                // Returning null skips reading the body outside debug mode or when
                                // there is no body.
                                if (!isDebugEnabled() || response == null || response.body() == null) {
                                    return null;
                                }

                                // The body is read once with string() and parsed as a generic map,
                                // so nested JSON becomes nested maps and lists inside it.
                                return (Map<String, Object>) JsonUtils.fromJson(response.body().string(),
                                        new TypeToken<Map<String, Object>>() {}.getType());
                            }
                        });
            }
        });
    }

    public static void sendGameError(Context context, String url, String stack) {
        // url and stack are sent as given; no truncation is applied to the stack text here.
        sendReport(context, "/gameError", new ParamFiller() {
            @Override
            public void call(com.lzy.okgo.request.PostRequest<Map<String, Object>> request) {
                request.params("url", url)
                        .params("stack", stack);
            }
        });
    }

    public static void sendPlayActionBasic(Context context, String url, String playId,
                                            String action, String actionData) {
        // Passes null for gameAction and gameActionData, which sendPlayAction turns into "0" and
        // "{}" respectively.
        sendPlayAction(context, url, playId, action, actionData, null, null);
    }

    public static void sendPlayAction(Context context, String url, String playId, String action,
                                       String actionData, String gameAction, String gameActionData) {
        sendReport(context, "/playAction", new ParamFiller() {
            @Override
            public void call(com.lzy.okgo.request.PostRequest<Map<String, Object>> request) {
                // Blank or null actionData and gameActionData become "{}" and a blank gameAction
                // becomes "0"; e.g. actionData " " with gameAction null is sent as "{}" and "0".
                // url, playId and action go out as passed.
                request.params("url", url)
                        .params("playId", playId)
                        .params("action", action)
                        .params("actionData", orEmptyJson(actionData))
                        .params("gameAction", defaultIfBlank(gameAction, "0"))
                        .params("gameActionData", orEmptyJson(gameActionData));
            }
        });
    }

    public static void sendPlayAd(Context context, String url, String playId, String adType,
                                   String appAdType, boolean success) {
        sendReport(context, "/playAd", new ParamFiller() {
            @Override
            public void call(com.lzy.okgo.request.PostRequest<Map<String, Object>> request) {
                // The boolean success is sent as an integer, 1 for true and 0 for false; adType
                // and appAdType are passed through unchanged.
                request.params("url", url)
                        .params("playId", playId)
                        .params("adType", adType)
                        .params("appAdType", appAdType)
                        .params("success", success ? 1 : 0);
            }
        });
    }

    /**
     * Callback shape for sendReport: each sender implements call to add its endpoint-specific
     * params to the POST request before the shared fields are appended.
     */
    @FunctionalInterface
    public interface ParamFiller {
        void call(com.lzy.okgo.request.PostRequest<Map<String, Object>> request);
    }
}

/*
 * Connects the 321 game SDK to script calls. init configures GameSdk at application start,
 * platformLogin signs a user in, openSuit opens either a chosen game list screen or the SDK's
 * default suite, and setListener and removeListener manage the callback that receives SDK events.
 * The listener field is shared state: AdEarningAdapter reaches this object through PluginHelper
 * and calls sendEvent, which delivers only while a listener is stored. startGameActivity is the
 * common route into Game321Activity, used here and by ThisWeekHighRewardViewClickListener.
 */
package com.lt.plugin.game321;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.lt.plugin.IPluginApplicationInit;
import com.lt.plugin.JsonUtils;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginHelper;
import com.lt.plugin.game321.model.OpenSuitParams;
import com.lt.plugin.game321.model.PlatformLoginParams;
import com.dalnonor.base.opensdk.ErrMsg;
import com.dalnonor.game.opensdk.GameSdk;
import com.dalnonor.game.opensdk.PlatformGameConfig;
import com.dalnonor.game.opensdk.PlatformIdentityVo;
import com.dalnonor.game.opensdk.PlatformLoginCallback;
import com.dalnonor.game.opensdk.PlatformLoginUser;

import org.json.JSONObject;

public class Game321 implements IPluginApplicationInit {

    /**
     * Script callback for SDK events; each setListener call replaces it, and removeListener sets
     * it to null.
     */
    private PluginCallback listener;

    @Override
    public void init(Application application) {
        if (null == application) return;
        // App id and sign come from string resources, and AdEarningAdapter is given as the game
        // listener class.
        String appId = application.getString(R.string.p_game321_app_id);
        String sign = application.getString(R.string.p_game321_sign);
        GameSdk.init(application, new PlatformGameConfig.Builder()
                .setAppId(appId)
                .setSign(sign)
                .setGameListenerClass(AdEarningAdapter.class)
                .build());
    }

    /**
     * Package-private entry used by AdEarningAdapter; events are dropped when no listener is set.
     */
    void sendEvent(String event, Object data) {
        if (null != listener) {
            PluginHelper.sendEvent(event, data, listener);
        }
    }

    public void setListener(JSONObject params, final PluginActivity activity, final PluginCallback callback) {
        listener = callback;
        PluginHelper.sendResult(0, "", callback, true);
    }

    public void removeListener(JSONObject params, final PluginActivity activity, final PluginCallback callback) {
        listener = null;
        PluginHelper.sendResult(0, "", callback);
    }

    public void platformLogin(JSONObject params, final PluginActivity activity, final PluginCallback callback) {
        // The JSON is mapped onto PlatformLoginParams; if mapping yields null, the method returns
        // without sending a result.
        PlatformLoginParams loginParams = JsonUtils.fromJson(params.toString(), PlatformLoginParams.class);
        if (null == loginParams) return;
        // Required fields are checked in order, and the first missing one decides the code: uid
        // gives 2, headerImgUrl 3, nickName 4.
        if (TextUtils.isEmpty(loginParams.uid)) {
            PluginHelper.sendResult(2, "缺少 uid", callback);
            return;
        }
        if (TextUtils.isEmpty(loginParams.headerImgUrl)) {
            PluginHelper.sendResult(3, "缺少 headerImgUrl", callback);
            return;
        }
        if (TextUtils.isEmpty(loginParams.nickName)) {
            PluginHelper.sendResult(4, "缺少 nickName", callback);
            return;
        }
        // Gender values other than 1 or 2 become 0, so 5 or -1 are sent as 0.
        if (loginParams.gender != 1 && loginParams.gender != 2) {
            loginParams.gender = 0;
        }
        GameSdk.platformLogin(
                activity,
                new PlatformLoginUser()
                        .setUid(loginParams.uid)
                        .setHeaderImgUrl(loginParams.headerImgUrl)
                        .setNickname(loginParams.nickName)
                        .setGender(loginParams.gender)
                        .setForceX5(loginParams.forceX5),
                new PlatformLoginCallback() {
                    @Override
                    public void onSuccess(PlatformIdentityVo vo) {
                        // 提前加载广告
                        GameSdk.preloadAd(activity);
                        // Success reports 0 with the identity as JSON, or an empty string when it
                        // is null; failure reports 1 with the error's JSON.
                        PluginHelper.sendResult(0, null != vo ? JsonUtils.toJson(vo) : "", callback);
                    }

                    @Override
                    public void onFail(ErrMsg msg) {
                        PluginHelper.sendResult(1, null != msg ? msg.toJsonString() : "", callback);
                    }
                }
        );
    }

    public void openSuit(JSONObject params, final PluginActivity activity, final PluginCallback callback) {
        // Null params, an empty view name or an unknown one leave layout at 0, which falls through
        // to the SDK's default suite.
        OpenSuitParams suitParams = null == params ? null : JsonUtils.fromJson(params.toString(), OpenSuitParams.class);
        final int layout;
        if (null != suitParams && !TextUtils.isEmpty(suitParams.view)) {
            switch (suitParams.view) {
                case "GoodGamesView":
                    layout = R.layout.activity_game321_goodgamesview;
                    break;
                case "OnlineGamesView":
                    layout = R.layout.activity_game321_onlinegamesview;
                    break;
                case "ThisWeekHighRewardView":
                    layout = R.layout.activity_game321_thisweekhighrewardview;
                    break;
                case "NewHandMustPlayView":
                    layout = R.layout.activity_game321_newhandmustplayview;
                    break;
                case "EndlessGamesView":
                    layout = R.layout.activity_game321_endlessgamesview;
                    break;
                case "DaBangGamesFragment":
                    layout = R.layout.activity_game321_dabanggamesfragment;
                    break;
                case "ShangJinGamesFragment":
                    layout = R.layout.activity_game321_shangjingamesfragment;
                    break;
                case "WeekHotView":
                    layout = R.layout.activity_game321_weekhotview;
                    break;
                default:
                    layout = 0;
            }
        } else {
            layout = 0;
        }
        // layout > 0 is reached only through the switch, so suitParams is non-null in this branch.
        if (layout > 0) {
            startGameActivity(activity, layout, suitParams.title);
        } else {
            GameSdk.openSuit(activity);
        }
        // Result 0 is sent after either branch starts its screen.
        PluginHelper.sendResult(0, "", callback);
    }

    /**
     * Starts Game321Activity with the layout id under k_layout and the title under k_title; a null
     * or empty title is sent as "".
     */
    static void startGameActivity(PluginActivity activity, int layout, String title) {
        Intent intent = new Intent(activity, Game321Activity.class);
        intent.putExtra("k_title", TextUtils.isEmpty(title) ? "" : title);
        intent.putExtra("k_layout", layout);
        activity.startActivity(intent);
    }

}

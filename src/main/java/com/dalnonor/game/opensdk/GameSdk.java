/*
 * Holds the entry points an app calls. init stores the application context and saves the converted
 * config with ConfigProvider. platformLogin and preloadAd both go through ConfigProvider.load and
 * do their work in its callback. A successful login stores the token and current user and starts a
 * currency-unit fetch with that token before the app is told. Ad setup happens only when the
 * configured listener extends BaseTTBasicGameAdapter.
 */
package com.dalnonor.game.opensdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.Consumer;

import com.dalnonor.base.opensdk.ErrMsg;
import com.dalnonor.game.opensdk.adsdk.tt.BaseTTAdPlayer;
import com.dalnonor.game.opensdk.adsdk.tt.BaseTTBasicGameAdapter;
import com.dalnonor.game.opensdk.adsdk.tt.TTAdManagerHolder;
import com.dalnonor.game.opensdk.oaid.OaidGetter;
import com.dalnonor.game.sdk.AppContextHolder;
import com.dalnonor.game.sdk.ConfigCallback;
import com.dalnonor.game.sdk.ConfigProvider;
import com.dalnonor.game.sdk.CurrencyUnit;
import com.dalnonor.game.sdk.DataResponse;
import com.dalnonor.game.sdk.DeviceUtil;
import com.dalnonor.game.sdk.GameApi;
import com.dalnonor.game.sdk.GameSdkConfig;
import com.dalnonor.game.sdk.JsonCallback;
import com.dalnonor.game.sdk.LoginInfo;
import com.dalnonor.game.sdk.OaidHelper;
import com.dalnonor.game.sdk.TokenStore;
import com.dalnonor.game.utils.LogFormatter;
import com.dalnonor.game.utils.UserManager;

/** The SDK's entry for the app. */
public class GameSdk {

    /** Keeps the config, starts the ad SDK for an ad listener, and fetches the OAID. */
    public static void init(Application application, PlatformGameConfig platformGameConfig) {
        AppContextHolder.setContext(application);
        // Turns the app's PlatformGameConfig into the SDK's GameSdkConfig, whose listener and OAID
        // getter are read below.
        GameSdkConfig config = GameSdkConfig.of(platformGameConfig);
        ConfigProvider.save(config);
        BasicGameListener listener = config.getGameListener();
        // Only a BaseTTBasicGameAdapter carries an ad app id, so any other listener leaves the ad
        // SDK unstarted.
        if (listener instanceof BaseTTBasicGameAdapter) {
            TTAdManagerHolder.init(application, (BaseTTBasicGameAdapter) listener);
        }
        // init does not wait for the result; the OAID is set from the callback whenever it
        // arrives.
        fetchOaid(application, config);
    }

    private static void fetchOaid(Context context, GameSdkConfig config) {
        OaidGetter oaidGetter = config.getOaidGetter();
        // An app-supplied OaidGetter takes precedence; the built-in OaidHelper is used only when
        // there is none.
        if (oaidGetter != null) {
            oaidGetter.getOaid(context, new Consumer<String>() {
                @Override
                public void accept(String oaid) {
                    // A blank OAID is ignored, so any value set earlier stays.
                    if (!LogFormatter.isBlank(oaid)) DeviceUtil.setOaid(oaid);
                }
            });
        } else {
            OaidHelper.getOaid(context, new Consumer<OaidHelper.OaidResult>() {
                @Override
                public void accept(OaidHelper.OaidResult result) {
                    // Set only when the lookup succeeded and returned a non-blank value.
                    if (result.isSuccess() && !LogFormatter.isBlank(result.getOaid())) DeviceUtil.setOaid(result.getOaid());
                }
            });
        }
    }

    /** Logs the app's user in on the platform; the token and identity are kept for the SDK's calls. */
    public static void platformLogin(Activity activity, final PlatformLoginUser user, final PlatformLoginCallback callback) {
        ConfigProvider.load(activity, new ConfigCallback() {
            @Override
            public void onConfig(GameSdkConfig config) {
                GameApi.platformLogin(LoginInfo.of(config, user), new JsonCallback<DataResponse<PlatformIdentityVo>>() {
                    @Override
                    public void onResult(boolean success, ErrMsg errMsg, DataResponse<PlatformIdentityVo> data) {
                        // All three must hold: the request succeeded, the response reports
                        // success, and it carries data. Otherwise onFail receives the errMsg
                        // passed to this callback.
                        if (success && data.isSuccess() && data.getData() != null) {
                            // Token and user are stored before the currency fetch and before
                            // onSuccess, so the app's callback finds them already set.
                            TokenStore.setToken(data.getData().getToken());
                            UserManager.setCurrentUser(data.getData());
                            CurrencyUnit.fetch(data.getData().getToken());
                            callback.onSuccess(data.getData());
                        } else {
                            callback.onFail(errMsg);
                        }
                    }
                });
            }
        });
    }

    /** Fills the ad caches with the configured listener's ads. */
    public static void preloadAd(final Activity activity) {
        ConfigProvider.load(activity, new ConfigCallback() {
            @Override
            public void onConfig(GameSdkConfig config) {
                BasicGameListener listener = config.getGameListener();
                // Same check as init: only this listener type has ads to preload.
                if (listener instanceof BaseTTBasicGameAdapter) {
                    BaseTTAdPlayer.preload(activity, (BaseTTBasicGameAdapter) listener);
                }
            }
        });
    }

    /** Opens the suite of game lists. */
    public static void openSuit(Activity activity) {
        activity.startActivity(new Intent(activity, GameSuitActivity.class));
    }
}

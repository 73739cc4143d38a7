/*
 * Holds the app id, the sign and the class names of the game listener and the optional OAID getter
 * in a serializable form, built from a PlatformGameConfig by of(). The listener and getter objects
 * are transient and are created lazily by reflection on first access, so a deserialized copy
 * rebuilds them from the stored names. Both lazy getters are synchronized, so concurrent first
 * calls create a single instance. Reflection failures are logged and rethrown as
 * IllegalStateException, each with its own numbered message.
 */
package com.dalnonor.game.sdk;

import android.util.Log;

import com.dalnonor.game.opensdk.BasicGameListener;
import com.dalnonor.game.opensdk.PlatformGameConfig;
import com.dalnonor.game.opensdk.oaid.OaidGetter;

import java.io.Serializable;

public class GameSdkConfig implements Serializable {

    private String gameListenerClassName;
    private String oaidGetterClassName;
    private String sign;
    private String appId;

    /**
     * Transient, so these are lost on serialization and rebuilt from the stored class names when
     * next requested.
     */
    private transient OaidGetter oaidGetter;
    private transient BasicGameListener gameListener;

    public static GameSdkConfig of(PlatformGameConfig platformGameConfig) {
        GameSdkConfig gameSdkConfig = new GameSdkConfig()
                .setAppId(platformGameConfig.getAppId())
                .setSign(platformGameConfig.getSign())
                .setGameListenerClassName(platformGameConfig.getGameListenerClass().getName())
                ;
        // The OAID getter class is optional; if the name stays null, getOaidGetter returns null.
        if (platformGameConfig.getOaidGetterClass() != null) {
            gameSdkConfig.setOaidGetterClassName(platformGameConfig.getOaidGetterClass().getName());
        }
        return gameSdkConfig;
    }

    public String getAppId() {
        return appId;
    }

    public synchronized BasicGameListener getGameListener() {
        if (gameListener == null) {
            try {
                // The listener class needs an accessible no-arg constructor. Any failure other
                // than a missing class, including a failed cast, lands in the second catch with
                // code 22.
                gameListener = (BasicGameListener) Class.forName(gameListenerClassName).newInstance();
            } catch (ClassNotFoundException classNotFoundException) {
                Log.w("321game-sdk", classNotFoundException.getMessage(), classNotFoundException);
                throw new IllegalStateException("系统错误(21)");
            } catch (Exception exception) {
                Log.w("321game-sdk", exception.getMessage(), exception);
                throw new IllegalStateException("系统错误(22)");
            }
        }
        return gameListener;
    }

    public synchronized OaidGetter getOaidGetter() {
        if (oaidGetter != null) {
            return oaidGetter;
        }
        try {
            // With no class name configured, nothing is created or cached, so the method returns
            // null and every later call checks again.
            if (oaidGetterClassName != null) {
                oaidGetter = (OaidGetter) Class.forName(oaidGetterClassName).newInstance();
            }
        } catch (ClassNotFoundException classNotFoundException) {
            Log.e("321game-sdk", classNotFoundException.getMessage(), classNotFoundException);
            throw new IllegalStateException("系统错误(23)");
        } catch (Exception exception) {
            Log.e("321game-sdk", exception.getMessage(), exception);
            throw new IllegalStateException("系统错误(24)");
        }
        return oaidGetter;
    }

    public String getOaidGetterClassName() {
        return oaidGetterClassName;
    }

    public String getSign() {
        return sign;
    }

    public GameSdkConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public GameSdkConfig setGameListenerClassName(String gameListenerClassName) {
        this.gameListenerClassName = gameListenerClassName;
        return this;
    }

    public GameSdkConfig setOaidGetterClassName(String oaidGetterClassName) {
        this.oaidGetterClassName = oaidGetterClassName;
        return this;
    }

    public GameSdkConfig setSign(String sign) {
        this.sign = sign;
        return this;
    }


}

package com.dalnonor.game.sdk;

import android.content.Context;
import android.util.Base64;

import com.blankj.utilcode.util.SPUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The SDK's config from GameSdk.init, kept serialized so that a restarted process has it again.
 */
public class ConfigProvider {

    private static final String KEY = "sdkConfig";
    private static GameSdkConfig config;

    public static synchronized void save(GameSdkConfig gameSdkConfig) {
        config = gameSdkConfig;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(gameSdkConfig);
            }
            SPUtils.getInstance().put(KEY, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP), true);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The config, restored when this process has none yet; null before the first init. */
    public static synchronized GameSdkConfig getConfig(Context context) {
        if (config == null) {
            String saved = SPUtils.getInstance().getString(KEY, null);
            if (saved != null) {
                try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.NO_WRAP)))) {
                    config = (GameSdkConfig) in.readObject();
                } catch (IOException | ClassNotFoundException e) {
                    config = null;
                }
            }
        }
        return config;
    }

    /** Hands the config on; without one the SDK cannot run, and ErrorDialog ends the app. */
    public static void load(Context context, ConfigCallback callback) {
        GameSdkConfig gameSdkConfig = getConfig(context);
        if (gameSdkConfig == null) {
            ErrorDialog.showError(context, "游戏SDK未初始化，请先调用GameSdk.init");
            return;
        }
        callback.onConfig(gameSdkConfig);
    }
}

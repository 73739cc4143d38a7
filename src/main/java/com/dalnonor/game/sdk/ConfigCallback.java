/*
 * Receives the config that ConfigProvider.load found; it is not called when there is none.
 */
package com.dalnonor.game.sdk;

public interface ConfigCallback {
    void onConfig(GameSdkConfig config);
}

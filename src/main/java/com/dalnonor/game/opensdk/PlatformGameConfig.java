/*
 * Carries what GameSdk.init needs from the app: the appId and sign that identify it on the
 * platform, a listener class and an optional OAID getter class. The fields have no setters and are
 * filled only through the nested Builder. Any field left unset stays null.
 */
package com.dalnonor.game.opensdk;

import com.dalnonor.game.opensdk.oaid.OaidGetter;

/** What the app gives GameSdk.init: its id and sign on the platform, and its listener class. */
public class PlatformGameConfig {

    private String appId;
    private String sign;
    private Class<? extends BasicGameListener> gameListenerClass;
    private Class<? extends OaidGetter> oaidGetterClass;

    public String getAppId() {
        return appId;
    }

    public String getSign() {
        return sign;
    }

    public Class<? extends BasicGameListener> getGameListenerClass() {
        return gameListenerClass;
    }

    public Class<? extends OaidGetter> getOaidGetterClass() {
        return oaidGetterClass;
    }

    public static class Builder {
        private final PlatformGameConfig config = new PlatformGameConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setSign(String sign) {
            config.sign = sign;
            return this;
        }

        public Builder setGameListenerClass(Class<? extends BasicGameListener> gameListenerClass) {
            config.gameListenerClass = gameListenerClass;
            return this;
        }

        public Builder setOaidGetterClass(Class<? extends OaidGetter> oaidGetterClass) {
            config.oaidGetterClass = oaidGetterClass;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy. Setters called after build, or a builder
         * reused for a second config, change the config already returned.
         */
        public PlatformGameConfig build() {
            return config;
        }
    }
}

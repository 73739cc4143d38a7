package com.dalnonor.game.sdk;

public class RequestFactory {

    /** Raw, so that each call's chain takes its callback's answer type. */
    @SuppressWarnings("rawtypes")
    public static TokenRequest create(String url) {
        return new TokenRequest(url);
    }
}

package com.dalnonor.game.sdk;

/** A result that the page hands back to itself through the app, as JSON text. */
public class CallbackData {

    private final String json;

    public CallbackData(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}

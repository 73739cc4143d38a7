package com.dalnonor.game.sdk;

/** The user's result of yesterday's ranking: whether they took part, and its message. */
public class DaBangResult {

    private boolean error;
    private boolean hasAttend;
    private String message;

    public boolean isError() {
        return error;
    }

    public boolean isHasAttend() {
        return hasAttend;
    }

    public String getMessage() {
        return message;
    }
}

package com.dalnonor.game.sdk;

/** What the server made of a user action. */
public class UserActionResult {

    private int action;
    private long count;

    public int getAction() {
        return action;
    }

    public long getCount() {
        return count;
    }
}

package com.dalnonor.game.sdk;

/** An opened game and the ads played while it was open, reported when it closes. */
public class OpenGameParams extends AdCounts {

    private long openGameId;

    public long getOpenGameId() {
        return openGameId;
    }

    public OpenGameParams setOpenGameId(long openGameId) {
        this.openGameId = openGameId;
        return this;
    }
}

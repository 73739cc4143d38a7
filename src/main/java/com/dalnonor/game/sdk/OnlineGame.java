package com.dalnonor.game.sdk;

/** An online game and how many play it now. */
public class OnlineGame extends GameIdParams {

    private String gameName;
    private String gameIcon;
    private long onlineUserCount;

    public String getGameName() {
        return gameName;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public long getOnlineUserCount() {
        return onlineUserCount;
    }
}

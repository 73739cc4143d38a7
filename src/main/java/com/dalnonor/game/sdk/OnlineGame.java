package com.dalnonor.game.sdk;

/** An online game and how many play it now. */
public class OnlineGame extends GameIdParams {

    private long onlineUserCount;

    public long getOnlineUserCount() {
        return onlineUserCount;
    }
}

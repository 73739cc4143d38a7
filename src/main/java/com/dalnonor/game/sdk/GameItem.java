package com.dalnonor.game.sdk;

/** A game of the endless and new-hand lists. */
public class GameItem extends GameIdParams {

    private String gameName;
    private String gameIcon;
    private long playingUserCount;

    public String getGameName() {
        return gameName;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public long getPlayingUserCount() {
        return playingUserCount;
    }
}

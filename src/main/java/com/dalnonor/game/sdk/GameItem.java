package com.dalnonor.game.sdk;

/** A game of the endless and new-hand lists. */
public class GameItem extends GameIdParams {

    private long playingUserCount;

    public long getPlayingUserCount() {
        return playingUserCount;
    }
}

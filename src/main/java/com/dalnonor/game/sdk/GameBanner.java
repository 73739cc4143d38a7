package com.dalnonor.game.sdk;

/** A banner of the game center. */
public class GameBanner {

    private long gameId;
    private String imageUrl;
    private String title;

    public long getGameId() {
        return gameId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }
}

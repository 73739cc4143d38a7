package com.dalnonor.game.sdk;

/** What a game saved for the user, as JSON text. */
public class UserGameData {

    private long gameId;
    private String gameData;

    public long getGameId() {
        return gameId;
    }

    public String getGameData() {
        return gameData;
    }
}

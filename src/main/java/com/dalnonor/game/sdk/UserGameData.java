package com.dalnonor.game.sdk;

/** What a game saved for the user, as JSON text. */
public class UserGameData {

    private String gameData;

    public String getGameData() {
        return gameData;
    }
}

package com.dalnonor.game.sdk;

import java.io.Serializable;

/** Carries a game's id (with its name and icon); the game types of the lists extend it. */
public class GameIdParams implements Serializable {

    private long gameId;
    private String gameName;
    private String gameIcon;

    public long getGameId() {
        return gameId;
    }

    public GameIdParams setGameId(long gameId) {
        this.gameId = gameId;
        return this;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameIcon() {
        return gameIcon;
    }
}

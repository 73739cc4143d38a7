package com.dalnonor.game.sdk;

import java.io.Serializable;

/** Carries a game's id; the game types of the lists extend it. */
public class GameIdParams implements Serializable {

    private long gameId;

    public long getGameId() {
        return gameId;
    }

    public GameIdParams setGameId(long gameId) {
        this.gameId = gameId;
        return this;
    }
}

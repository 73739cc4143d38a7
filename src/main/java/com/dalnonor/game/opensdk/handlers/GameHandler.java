package com.dalnonor.game.opensdk.handlers;

/** A running game, as its listener's events name it. */
public class GameHandler {

    protected final long gameId;

    public GameHandler(long gameId) {
        this.gameId = gameId;
    }

    public long getGameId() {
        return gameId;
    }
}

package com.dalnonor.game.opensdk.handlers;

/** A running bounty (赏金) game. */
public class ShangJinGameHandler extends GameHandler {

    public ShangJinGameHandler(long gameId) {
        super(gameId);
    }
}

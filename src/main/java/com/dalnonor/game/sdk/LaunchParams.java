package com.dalnonor.game.sdk;

import java.io.Serializable;

/** What the game screen opens: the game, its page and the round opened on the server. */
public class LaunchParams implements Serializable {

    private final GameIdParams gameInfo;
    private final long openGameId;
    private final String gameUrl;
    private final boolean shangJin;

    public LaunchParams(GameIdParams gameInfo, long openGameId, String gameUrl, boolean shangJin) {
        this.gameInfo = gameInfo;
        this.openGameId = openGameId;
        this.gameUrl = gameUrl;
        this.shangJin = shangJin;
    }

    public GameIdParams getGameInfo() {
        return gameInfo;
    }

    public long getOpenGameId() {
        return openGameId;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    /** A bounty (赏金) game. */
    public boolean isShangJin() {
        return shangJin;
    }
}

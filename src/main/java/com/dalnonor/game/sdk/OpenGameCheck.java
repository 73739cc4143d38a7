package com.dalnonor.game.sdk;

/** Whether the user may open the game now, and where it is. */
public class OpenGameCheck {

    private boolean canOpen;
    private String gameUrl;
    private long openGameId;
    private String message;

    public boolean isCanOpen() {
        return canOpen;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public long getOpenGameId() {
        return openGameId;
    }

    public String getMessage() {
        return message;
    }
}

package com.dalnonor.game.sdk;

/** A round opened on the server: the record its score is submitted to. */
public class OpenGameResult {

    private long scoreRecordId;

    public long getScoreRecordId() {
        return scoreRecordId;
    }
}

/*
 * Holds one ranking row as the server's answer sets it; it is Serializable and read only through
 * getters.
 */
package com.dalnonor.game.sdk;

import java.io.Serializable;

/** One row of a ranking page's list. */
public class DaBangRankItem implements Serializable {

    private String nickName;
    private String headImgUrl;
    private long score;
    /**
     * The reward for this row, next to its score and rank index.
     */
    private long reward;
    private int rankIndex;

    public String getNickName() {
        return nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public long getScore() {
        return score;
    }

    public long getReward() {
        return reward;
    }

    public int getRankIndex() {
        return rankIndex;
    }
}

/*
 * Gson fills this from the ranking answer, matching fields by name; the class has only getters, so
 * nothing here changes a row.
 */
package com.dalnonor.game.sdk;

/** One row of a game's ranking. */
public class RankingItem {

    private String userId;
    private String nickName;
    private String headImgUrl;
    private long score;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public long getScore() {
        return score;
    }
}

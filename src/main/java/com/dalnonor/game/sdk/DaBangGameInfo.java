/*
 * Holds the fields of a ranking page as the server's answer sets them, read only through getters.
 * Every field except the rules is returned as stored, so a field missing from the answer comes
 * back null for objects and lists and zero for numbers.
 */
package com.dalnonor.game.sdk;

import java.util.ArrayList;
import java.util.List;

/** A ranking (打榜) game's page: pool, players, likes, ranks and seconds left. */
public class DaBangGameInfo extends GameIdParams {

    private String gameDesc;
    private String gameImgUrl;
    private List<String> gameRules;
    private List<String> gameTags;
    /**
     * The reward pool shown on the page.
     */
    private long globalTotalReward;
    private long likeCount;
    private long playingUserCount;
    /**
     * Null when the answer has no rank for the user today.
     */
    private DaBangRankItem myTodayRank;
    private DaBangRankItem myYesterdayRank;
    /**
     * Both lists may be null; unlike the rules, they are not replaced by empty lists.
     */
    private List<DaBangRankItem> todayRank;
    private List<DaBangRankItem> yesterdayRank;
    /**
     * Seconds left, as the answer gives them; nothing here counts them down.
     */
    private long realTimeLeft;
    private String rewardDesc;

    public String getGameDesc() {
        return gameDesc;
    }

    public String getGameImgUrl() {
        return gameImgUrl;
    }

    /** Empty, not null, when the answer has no rules. */
    public List<String> getGameRules() {
        // A new empty list is made on each call when rules are missing, so anything added to it is
        // not kept.
        return gameRules != null ? gameRules : new ArrayList<String>();
    }

    public List<String> getGameTags() {
        // May be null, unlike getGameRules.
        return gameTags;
    }

    public long getGlobalTotalReward() {
        return globalTotalReward;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public long getPlayingUserCount() {
        return playingUserCount;
    }

    public DaBangRankItem getMyTodayRank() {
        return myTodayRank;
    }

    public DaBangRankItem getMyYesterdayRank() {
        return myYesterdayRank;
    }

    public List<DaBangRankItem> getTodayRank() {
        return todayRank;
    }

    public List<DaBangRankItem> getYesterdayRank() {
        return yesterdayRank;
    }

    public long getRealTimeLeft() {
        return realTimeLeft;
    }

    public String getRewardDesc() {
        return rewardDesc;
    }
}

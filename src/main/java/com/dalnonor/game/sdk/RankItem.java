package com.dalnonor.game.sdk;

/** One row of the game's ranking, as the page reads it. */
public class RankItem {

    private String avatar;
    private String id;
    private String nickname;
    private long score;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setScore(long score) {
        this.score = score;
    }
}

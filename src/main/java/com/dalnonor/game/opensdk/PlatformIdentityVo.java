package com.dalnonor.game.opensdk;

/** The platform user that a login gives, with the SDK's token. */
public class PlatformIdentityVo {

    private String uid;
    private String nickname;
    private String headImgUrl;
    private int gender;
    private String token;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public int getGender() {
        return gender;
    }

    public String getToken() {
        return token;
    }
}

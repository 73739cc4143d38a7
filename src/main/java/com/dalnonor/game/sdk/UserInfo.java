/*
 * Holds the platform user's fields for the page. Each setter returns the same object so calls can
 * chain, as in new UserInfo().setNickname(n).setAvatar(a).
 */
package com.dalnonor.game.sdk;

/** The platform user, as the page reads it. */
public class UserInfo {

    private String platform;
    private String code;
    private String nickname;
    private String avatar;
    private String gender;

    public UserInfo setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public UserInfo setCode(String code) {
        this.code = code;
        return this;
    }

    public UserInfo setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public UserInfo setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public UserInfo setGender(String gender) {
        this.gender = gender;
        return this;
    }
}

/*
 * Chained setters fill the user the app passes to GameSdk.platformLogin, where LoginInfo.of reads
 * it together with the config. gender and forceX5 have setters but no getters here. Unset strings
 * stay null, gender defaults to 0 and forceX5 to false.
 */
package com.dalnonor.game.opensdk;

/** The app's user, as the app hands it to GameSdk.platformLogin. */
public class PlatformLoginUser {

    private String uid;
    private String headerImgUrl;
    private String nickname;
    private int gender;
    private boolean forceX5;

    public String getUid() {
        return uid;
    }

    public PlatformLoginUser setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getHeaderImgUrl() {
        return headerImgUrl;
    }

    public PlatformLoginUser setHeaderImgUrl(String headerImgUrl) {
        this.headerImgUrl = headerImgUrl;
        return this;
    }

    public String getNickname() {
        return nickname;
    }

    public PlatformLoginUser setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public PlatformLoginUser setGender(int gender) {
        this.gender = gender;
        return this;
    }

    public PlatformLoginUser setForceX5(boolean forceX5) {
        this.forceX5 = forceX5;
        return this;
    }
}

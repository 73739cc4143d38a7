/*
 * Assembles the data that describes one login. of() merges the app id and sign from GameSdkConfig,
 * a device id from DeviceUtil, the device brand and model from Build, the host app's package name
 * and the platform user's uid, nickname and avatar URL into one Serializable object. The chained
 * setters return this, so the factory builds everything in a single expression, and the getters
 * read the fields back.
 */
package com.dalnonor.game.sdk;

import android.os.Build;

import com.dalnonor.game.opensdk.PlatformLoginUser;

import java.io.Serializable;

public class LoginInfo implements Serializable {

    private String sign;
    private String appId;
    private String deviceId;
    private String brand;
    private String model;
    private String appPkg;
    private String uid;
    private String nickname;
    private String headerImgUrl;

    /**
     * Both arguments must be non-null, because their getters are called directly. The values are
     * copied at call time, so later changes to the config object do not reach this instance.
     */
    public static LoginInfo of(GameSdkConfig gameSdkConfig, PlatformLoginUser user) {
        return new LoginInfo()
                .setAppId(gameSdkConfig.getAppId())
                .setSign(gameSdkConfig.getSign())
                .setDeviceId(DeviceUtil.getDeviceId())
                .setBrand(Build.BRAND)
                .setModel(Build.MODEL)
                .setAppPkg(com.blankj.utilcode.util.AppUtils.getAppPackageName())
                .setUid(user.getUid())
                .setNickname(user.getNickname())
                .setHeaderImgUrl(user.getHeaderImgUrl())
                ;
    }


    public String getAppId() {
        return appId;
    }

    public String getAppPkg() {
        return appPkg;
    }

    public String getBrand() {
        return brand;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getHeaderImgUrl() {
        return headerImgUrl;
    }

    public String getModel() {
        return model;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSign() {
        return sign;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Like every setter here, it returns this so that of() can chain the calls.
     */
    public LoginInfo setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public LoginInfo setAppPkg(String appPkg) {
        this.appPkg = appPkg;
        return this;
    }

    public LoginInfo setBrand(String brand) {
        this.brand = brand;
        return this;
    }

    public LoginInfo setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public LoginInfo setHeaderImgUrl(String headerImgUrl) {
        this.headerImgUrl = headerImgUrl;
        return this;
    }

    public LoginInfo setModel(String model) {
        this.model = model;
        return this;
    }

    public LoginInfo setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public LoginInfo setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public LoginInfo setUid(String uid) {
        this.uid = uid;
        return this;
    }
}

package com.lt.plugin.game321.model;

/** platformLogin's params, as the script sends them. */
public class PlatformLoginParams {
    public String uid;
    public String headerImgUrl;
    public String nickName;
    public int gender;
    public boolean forceX5;
}

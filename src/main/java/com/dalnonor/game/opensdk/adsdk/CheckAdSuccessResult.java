package com.dalnonor.game.opensdk.adsdk;

/** Whether an ad is ready to play, or why not. */
public class CheckAdSuccessResult {

    private boolean hasAd;
    private String errMsg;

    public boolean isHasAd() {
        return hasAd;
    }

    public CheckAdSuccessResult setHasAd(boolean hasAd) {
        this.hasAd = hasAd;
        return this;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public CheckAdSuccessResult setErrMsg(String errMsg) {
        this.errMsg = errMsg;
        return this;
    }
}

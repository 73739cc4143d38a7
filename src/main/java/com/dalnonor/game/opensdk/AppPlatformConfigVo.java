package com.dalnonor.game.opensdk;

/** The platform's settings for the app: the currency that rewards are counted in. */
public class AppPlatformConfigVo {

    private String currencyUnit;

    public String getCurrencyUnit() {
        return currencyUnit;
    }
}

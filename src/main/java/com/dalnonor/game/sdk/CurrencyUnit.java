package com.dalnonor.game.sdk;

import com.blankj.utilcode.util.SPUtils;

/** The currency that the platform counts rewards in ("Money" is shown with ￥). */
public class CurrencyUnit {

    private static final String KEY = "sdkCurrencyUnit";

    /** The unit of the platform config fetched at login; "" before one was fetched. */
    public static String getUnit() {
        return SPUtils.getInstance().getString(KEY, "");
    }

    static void setUnit(String unit) {
        SPUtils.getInstance().put(KEY, unit == null ? "" : unit, true);
    }

    /** Fetches the platform config and keeps its unit. */
    public static void fetch(String token) {
        GameApi.fetchPlatformConfig(token, new JsonCallback<DataResponse<com.dalnonor.game.opensdk.AppPlatformConfigVo>>() {
            @Override
            public void onResult(boolean success, com.dalnonor.base.opensdk.ErrMsg errMsg,
                                 DataResponse<com.dalnonor.game.opensdk.AppPlatformConfigVo> data) {
                if (success && data.isSuccess() && data.getData() != null) {
                    setUnit(data.getData().getCurrencyUnit());
                }
            }
        });
    }
}

/*
 * Holds the inputs for showing one ad (an Activity, a BaseTTAdapter, an int ad type, a
 * PlayAdCallback and a skippable flag), filled through chained setters; isValid reports whether
 * the three object references are usable.
 */
package com.dalnonor.game.sdk;

import android.app.Activity;

import com.dalnonor.game.opensdk.adsdk.tt.BaseTTAdapter;
import com.dalnonor.game.utils.CommonUtil;

/**
 * 游玩广告参数
 */
public class PlayAdParam {

    private Activity activity;                  // 展示广告的Activity
    private BaseTTAdapter ttAdAdapter;          // 广告请求对象
    private int adType;                         // 广告类型（tt）
    private PlayAdCallback callback;       // 播放广告回调
    /**
     * Both flags are volatile, so a write on one thread is visible to a later isShown or
     * isSkippable read on another.
     */
    private volatile boolean shown;             // 是否已显示
    private volatile boolean skippable;         // 是否可跳过

    /**
     * 是否有效
     *
     * @return 是否有效
     */
    public boolean isValid() {
        // Checks run in order and stop at the first failure, which also shows a long toast naming
        // the missing piece; adType and skippable are not checked, so 0 is accepted.
        if (CommonUtil.isActivityInvalid(activity)) {
            com.blankj.utilcode.util.ToastUtils.showLong("[PlayAdParam] activity为空或者已销毁");
            return false;
        }

        if (ttAdAdapter == null) {
            com.blankj.utilcode.util.ToastUtils.showLong("[PlayAdParam] ttAdAdapter为空");
            return false;
        }

        if (callback == null) {
            com.blankj.utilcode.util.ToastUtils.showLong("[PlayAdParam] callback为空");
            return false;
        }

        return true;
    }

    public int getAdType() {
        return adType;
    }

    public PlayAdCallback getCallback() {
        return callback;
    }

    public BaseTTAdapter getTtAdAdapter() {
        return ttAdAdapter;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public boolean isShown() {
        return shown;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Each setter returns this so a param can be built in one chain, e.g. new
     * PlayAdParam().setActivity(a).setAdType(t).setCallback(cb).
     */
    public PlayAdParam setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public PlayAdParam setTtAdAdapter(BaseTTAdapter ttAdAdapter) {
        this.ttAdAdapter = ttAdAdapter;
        return this;
    }

    public PlayAdParam setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    public PlayAdParam setCallback(PlayAdCallback callback) {
        this.callback = callback;
        return this;
    }

    public PlayAdParam setSkippable(boolean skippable) {
        this.skippable = skippable;
        return this;
    }

    public PlayAdParam setReady(boolean ready) {
        // do nothing
        return this;
    }

}

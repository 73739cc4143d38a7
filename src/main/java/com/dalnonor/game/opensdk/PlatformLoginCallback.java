/*
 * Gets the outcome of GameSdk.platformLogin: one of the two methods per completed request.
 */
package com.dalnonor.game.opensdk;

import com.dalnonor.base.opensdk.ErrMsg;

public interface PlatformLoginCallback {
    void onSuccess(PlatformIdentityVo vo);

    void onFail(ErrMsg msg);
}

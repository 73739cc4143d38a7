/*
 * Receives the outcome of an ad play: a failure message, or the success result.
 */
package com.dalnonor.game.sdk;

import com.dalnonor.game.opensdk.PlayAdSuccessResult;

public interface PlayAdListener {
    void onPlayFail(String message);

    void onPlaySuccess(PlayAdSuccessResult result);
}

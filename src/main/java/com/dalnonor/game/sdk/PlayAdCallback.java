/*
 * Receives the outcome of an ad launched by PlayAdLauncher. Failure reports a failed play and
 * gives the game code -1 with the message; success credits the presenter's ad counters, reports
 * success and gives the game code 10003.
 */
package com.dalnonor.game.sdk;

import com.blankj.utilcode.util.LogUtils;
import com.dalnonor.game.opensdk.PlayAdSuccessResult;
import com.dalnonor.game.utils.CommonUtil;

class PlayAdCallback implements PlayAdListener {
  final PlayAdLauncher launcher;

  PlayAdCallback(PlayAdLauncher launcher) {
    this.launcher = launcher;
  }

  @Override
  public void onPlayFail(String message) {
    if (CommonUtil.isInvalid(launcher.presenter.view))
      return;
    LogUtils.w(message);
    launcher.presenter.view.evaluateScript(new PlayAdReportFailure(this));
    launcher.presenter.view.notifyPlayResult(launcher.playId, -1, message);
  }

  @Override
  public void onPlaySuccess(PlayAdSuccessResult data) {
    if (CommonUtil.isInvalid(launcher.presenter.view))
      return;
    // Types 0, 1 and 3 each credit their own counter; any other type is reported but credits none.
    if (launcher.adType == 0) {
      launcher.presenter.onVideoAdPlayed();
    } else if (launcher.adType == 1) {
      launcher.presenter.onFullscreenAdPlayed();
    } else if (launcher.adType == 3) {
      launcher.presenter.onInteractionAdPlayed();
    }
    launcher.presenter.view.evaluateScript(new PlayAdReportSuccess(this));
    launcher.presenter.view.notifyPlayResult(launcher.playId, 10003, null);
  }
}

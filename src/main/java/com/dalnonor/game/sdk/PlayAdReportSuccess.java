/*
 * Sends the successful-ad report once the view hands over the string used as url, passing the
 * launcher's ad type both mapped to a name and as its number, with true marking success.
 */
package com.dalnonor.game.sdk;

import android.support.v4.util.Consumer;

import com.dalnonor.game.utils.CommonUtil;

class PlayAdReportSuccess implements Consumer<String> {
  final PlayAdCallback playAdCallback;

  PlayAdReportSuccess(PlayAdCallback playAdCallback) {
    this.playAdCallback = playAdCallback;
  }

  public void sendReport(String url) {
    // Checked again because the view may be gone by the time evaluateScript calls back.
    if (CommonUtil.isInvalid(playAdCallback.launcher.presenter.view))
      return;
    String adTypeName = AdTypeMapper.toAdTypeName(playAdCallback.launcher.adType);
    GameApi.sendPlayAd(playAdCallback.launcher.presenter.view.getActivity(), url, playAdCallback
        .launcher.presenter.view.getGameUserId(), adTypeName, String.valueOf(playAdCallback.launcher.adType), true);
  }

  @Override
  public void accept(String url) {
    sendReport(url);
  }
}

/*
 * Retry button of the failed-submit dialog: resends with the same game id, decoded score, record
 * id, ad tracker and callback, so a further failure shows the dialog again.
 */
package com.dalnonor.game.sdk;

import android.content.DialogInterface;

class RetrySubmitListener implements DialogInterface.OnClickListener {
  final ScoreSubmitCallback scoreSubmitCallback;

  RetrySubmitListener(ScoreSubmitCallback scoreSubmitCallback) {
    this.scoreSubmitCallback = scoreSubmitCallback;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    GameSdkPresenter.scoreApi.submitRanking(scoreSubmitCallback.presenter.gameId, scoreSubmitCallback.presenter.decodeScore(scoreSubmitCallback.encodedScore), scoreSubmitCallback.scoreRecordId.get(), scoreSubmitCallback.previousAdTracker, scoreSubmitCallback);
  }
}

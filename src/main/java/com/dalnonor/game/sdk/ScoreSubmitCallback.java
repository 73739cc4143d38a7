/*
 * Handles the server's answer to one queued score submission and holds what is needed to resend
 * it. Success toasts the decoded score, notifies the game, reloads rankings and runs the queue
 * again; a failure shows a non-cancelable retry dialog; an error only toasts.
 */
package com.dalnonor.game.sdk;

import android.support.v7.app.AlertDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.dalnonor.base.opensdk.ErrMsg;
import com.dalnonor.game.utils.CommonUtil;

import java.util.concurrent.atomic.AtomicLong;

class ScoreSubmitCallback implements ScoreApi.ScoreSubmitListener {
  final GameSdkPresenter presenter;
  final String encodedScore;
  final String requestId;
  /**
   * Shared with the queued consumer, which sets the record id before the first request, so a retry
   * reuses it.
   */
  final AtomicLong scoreRecordId;
  /**
   * The tracker taken at submitScore, so a retry reports the same ads.
   */
  final AdTracker previousAdTracker;

  ScoreSubmitCallback(GameSdkPresenter presenter, String encodedScore, String requestId, AtomicLong scoreRecordId, AdTracker previousAdTracker) {
    this.presenter = presenter;
    this.encodedScore = encodedScore;
    this.requestId = requestId;
    this.scoreRecordId = scoreRecordId;
    this.previousAdTracker = previousAdTracker;
  }

  @Override
  public void onSubmitError(ErrMsg error) {
    ToastUtils.showLong("成绩提交失败：" + error.getMessage());
  }

  @Override
  public void onSubmitSuccess(RankingSubmitResult data) {
    if (CommonUtil.isInvalid(presenter.view))
      return;
    ToastUtils.showShort("成绩提交成功：" + presenter.decodeScore(encodedScore));
    presenter.view.notifyScoreSubmitted(requestId, data);
    presenter.loadRankList();
    // Lets a submission still waiting in submitQueue proceed now that this one is done.
    presenter.scheduleSubmitProcessing();
  }

  @Override
  public void onSubmitFailed(ErrMsg error) {
    if (CommonUtil.isInvalid(presenter.view))
      return;
    new AlertDialog.Builder(presenter.view.getActivity()).setTitle("警告").setMessage("您的成绩" + presenter.decodeScore(encodedScore) + "提交失败：" + error.getMessage() + "\n是否重试？").setPositiveButton("确定", new RetrySubmitListener(this)).setNegativeButton("取消", null).setCancelable(false).show();
  }
}

package com.dalnonor.game.sdk;

import android.app.Activity;
import android.support.v7.app.c_2;

import com.dalnonor.game.utils.CommonUtil;

class GameDataErrorDialog implements Runnable {
  final Activity activity;

  GameDataErrorDialog(GameSdkPresenter presenter, Activity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (CommonUtil.isInvalid(activity))
      return;
    (new c_2.a_2(activity)).ʻ("警告").ʼ("获取游戏数据错误，请重新打开!").ʻ("确定", new DialogConfirmListener(this)).ʽ();
  }
}

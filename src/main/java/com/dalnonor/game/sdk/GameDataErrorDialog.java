/*
 * Shows a warning dialog asking the user to reopen because game data could not be loaded; nothing
 * is shown when the activity is invalid.
 */
package com.dalnonor.game.sdk;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.dalnonor.game.utils.CommonUtil;

class GameDataErrorDialog implements Runnable {
  final Activity activity;

  GameDataErrorDialog(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (CommonUtil.isInvalid(activity))
      return;
    new AlertDialog.Builder(activity).setTitle("警告").setMessage("获取游戏数据错误，请重新打开!").setPositiveButton("确定", new DialogConfirmListener(this)).show();
  }
}

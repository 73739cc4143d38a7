/*
 * Reports a fatal SDK error and then ends the process. A static flag lets only the first call
 * through, and the message is logged with a fresh exception to capture the stack trace. The user
 * then sees either a non-cancellable dialog whose button exits, or, when no usable Activity is at
 * hand, a long toast followed by an exit five seconds later.
 */
package com.dalnonor.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.dalnonor.game.utils.CommonUtil;

public class ErrorDialog {

    /**
     * Set on the first call, so later errors are ignored; it is cleared only in the dialog
     * button's handler, right before the process exits.
     */
    private static boolean dialogShowing;

    public static void showError(Context context, String message) {
        if (dialogShowing) {
            return;
        }
        dialogShowing = true;
        Exception cause = new Exception();
        Log.e("321game-sdk", message, cause);
        // When CommonUtil reports the Activity unavailable, the holder's context replaces it; if
        // that context is not an Activity, the next check sends it to the toast branch.
        if (context instanceof Activity) {
            if (CommonUtil.isActivityUnavailable(context)) {
                context = AppContextHolder.getContext();
            }
        }
        if (context instanceof Activity) {
            new AlertDialog.Builder(context)
                    .setTitle("错误")
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogShowing = false;
                            System.exit(-1);
                        }
                    }).setCancelable(false).show();
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            // A tick interval equal to the whole span gives a single five-second delay, so the
            // toast can be read before the exit.
            new CountDownTimer(5000, 5000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    System.exit(-1);
                }
            }.start();
        }
    }

}

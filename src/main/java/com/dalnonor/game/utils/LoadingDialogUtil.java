/*
 * Holds one static Dialog that shows only a ProgressBar. init replaces it, dismissing the old one
 * first, unless its context is the very object given. show and dismiss do nothing when the
 * dialog's context is a finishing or destroyed Activity.
 */
package com.dalnonor.game.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/** One loading dialog at a time, on the screen that asked for it. */
public class LoadingDialogUtil {

    private static Dialog dialog;

    /** Makes the dialog for that screen, not yet shown. */
    public static void init(Context context) {
        // Any context that is not a live Activity is ignored, and the current dialog stays as it
        // is.
        if (!(context instanceof Activity) || CommonUtil.isActivityUnavailable(context)) return;
        if (dialog != null && dialog.getContext() == context) return;
        // The old dialog is closed first; once the field points to the new one, nothing could
        // close the old one.
        dismiss();
        dialog = new Dialog(context);
        // Back and outside taps cannot close it, so only dismiss ends it.
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(context));
        if (dialog.getWindow() != null) {
            // A transparent window leaves just the spinner visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static void show(Context context) {
        init(context);
        if (dialog != null && !dialog.isShowing() && !CommonUtil.isActivityUnavailable(dialog.getContext())) {
            dialog.show();
        }
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing() && !CommonUtil.isActivityUnavailable(dialog.getContext())) {
            dialog.dismiss();
        }
    }
}

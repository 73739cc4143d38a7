/*
 * Handles the dialog's button by ending the activity that the dialog holds in a package-visible
 * field.
 */
package com.dalnonor.game.sdk;

import android.content.DialogInterface;

/** GameDataErrorDialog's button: closes the game. */
class DialogConfirmListener implements DialogInterface.OnClickListener {

    private final GameDataErrorDialog dialog;

    DialogConfirmListener(GameDataErrorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Ends the game screen rather than only closing the dialog.
        dialog.activity.finish();
    }
}

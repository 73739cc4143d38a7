package com.dalnonor.game.utils;

import android.content.Context;

import com.dalnonor.game.sdk.AppContextHolder;

/** Lets the SDK's views draw in a layout editor, where GameSdk.init never ran. */
public class EditModeHelper {

    public static void init(Context context) {
        if (AppContextHolder.getContext() == null) {
            AppContextHolder.setContext(context);
        }
    }
}

package com.dalnonor.game.sdk;

import android.app.Activity;

/** A screen that a presenter drives. */
public interface SdkView {
    Activity getActivity();
}

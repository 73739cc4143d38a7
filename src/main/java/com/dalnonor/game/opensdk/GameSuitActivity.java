/*
 * Applies a light status bar style and then sets the layout sdk_activity_suit; the lists it shows
 * come from that layout.
 */
package com.dalnonor.game.opensdk;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalnonor.game.R;
import com.dalnonor.game.sdk.StatusBarStyle;
import com.dalnonor.game.sdk.StatusBarStyler;

/** The suite of game lists that GameSdk.openSuit opens. */
public class GameSuitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarStyler.applyStatusBarStyle(this, StatusBarStyle.LIGHT_BLOCK);
        setContentView(R.layout.sdk_activity_suit);
    }
}

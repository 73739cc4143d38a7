/*
 * Applies a StatusBarStyle to an AppCompatActivity. toSystemUiFlags maps the style to a bit mask
 * of View.SYSTEM_UI_FLAG values. applyStatusBarStyle sets that mask on the decor view together
 * with a transparent status bar color, and it hides the support action bar for every style.
 */
package com.dalnonor.game.sdk;

import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class StatusBarStyler {

    public static void applyStatusBarStyle(AppCompatActivity activity, StatusBarStyle statusBarStyle) {
        Integer flags = toSystemUiFlags(statusBarStyle);
        // setStatusBarColor exists only from API 21, so older devices get neither the flags nor
        // the color. A null style also skips both, but the action bar is still hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (flags != null) {
                activity.getWindow().getDecorView().setSystemUiVisibility(flags);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }
        ActionBar supportActionBar = activity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
    }

    /**
     * Returns null only for a null style; a style with no case below gets plain FULLSCREEN.
     */
    private static Integer toSystemUiFlags(StatusBarStyle statusBarStyle) {
        if (statusBarStyle == null) {
            return null;
        }
        switch (statusBarStyle) {
            case DARK_BLOCK:
                // IMMERSIVE without FULLSCREEN hides only the navigation bar, and the status bar
                // stays visible.
                return View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            case TRANSPARENT_WHITE:
                return View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN //状态栏浮层
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            case TRANSPARENT:
                return View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN //状态栏浮层
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            case LIGHT_BLOCK:
                return View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; //白底黑字
            case DARK_FLOAT:
                // Hides only the navigation bar, with no layout flags, so content is not drawn
                // under the status bar.
                return View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            case LIGHT_FLOAT:
                return View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR//白底黑字
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN //状态栏浮层
                        ;
            case LIGHT_FLOAT2:
                return View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR//白底黑字
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN //状态栏浮层
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            // The LAYOUT flags lay content out as if the bars were hidden, so nothing shifts when
            // sticky immersive mode shows the bars briefly after a swipe.
            case HIDE_AUTO_FLOAT:
                return View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            case HIDE_ONCE_BLOCK:
                return View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;

        }
        // Fallback for styles not listed above: it hides the status bar only.
        return View.SYSTEM_UI_FLAG_FULLSCREEN;
    }

}

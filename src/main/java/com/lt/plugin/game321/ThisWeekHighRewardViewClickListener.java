/*
 * Click handler that opens Game321Activity with the DaBangGamesFragment layout and a fixed title,
 * and does nothing when the clicked view's context is not a PluginActivity.
 */
package com.lt.plugin.game321;

import android.content.Context;
import android.view.View;

import com.lt.plugin.PluginActivity;

public class ThisWeekHighRewardViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        if (!(context instanceof PluginActivity)) return;
        Game321.startGameActivity((PluginActivity) context, R.layout.activity_game321_dabanggamesfragment, "全部竞技游戏");
    }

}

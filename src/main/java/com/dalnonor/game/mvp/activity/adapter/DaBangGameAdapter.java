/*
 * Fills ranking-game rows and runs one CountDownTimer for each time-left TextView. Timers are
 * keyed by that TextView, so rebinding a reused row cancels and replaces the view's timer instead
 * of adding another. cancelAllTimers stops and forgets every timer; the owner calls it when the
 * list goes away.
 */
package com.dalnonor.game.mvp.activity.adapter;

import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnonor.base.core.chad.base.BaseQuickAdapter;
import com.dalnonor.game.R;
import com.dalnonor.game.sdk.GameInfo;
import com.dalnonor.game.sdk.ImageLoader;
import com.dalnonor.game.sdk.ImageUrlUtil;
import com.dalnonor.game.sdk.components.base.BaseViewHelper;
import com.dalnonor.game.utils.MoneyFormat;
import com.dalnonor.game.utils.TimeFormat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Ranking (打榜) games: icon, name, pool, players and each row's countdown to the ranking's end. */
public class DaBangGameAdapter extends BaseQuickAdapter<GameInfo> {

    /**
     * At most one timer per TextView; the key is the view, not the game.
     */
    private final Map<TextView, CountDownTimer> timers = new HashMap<>();

    public DaBangGameAdapter(int layoutResId, List<GameInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHelper helper, GameInfo item) {
        helper.setText(R.id.item_dabang_game_tv_name, item.getGameName())
                .setText(R.id.item_dabang_game_tv_pool, "奖池 " + MoneyFormat.formatMoney(item.getGlobalTotalReward()))
                .setText(R.id.item_dabang_game_tv_players, MoneyFormat.formatCount(item.getPlayingUserCount()) + "人在玩");
        ImageLoader.loadWithPlaceholder((ImageView) helper.getView(R.id.item_dabang_game_iv_icon), R.drawable.bg_tou, ImageUrlUtil.toFullUrl(item.getGameIcon()));
        final TextView timeLeft = (TextView) helper.getView(R.id.item_dabang_game_tv_time_left);
        // a recycled row drops the timer of the game it showed before
        CountDownTimer old = timers.remove(timeLeft);
        if (old != null) old.cancel();
        // getRealTimeLeft is multiplied by 1000 for milliseconds, so it is read as seconds: 90
        // becomes 90000 ms. The text is set here so the row shows its time at once, before the
        // timer's first tick.
        timeLeft.setText(TimeFormat.format(item.getRealTimeLeft() * 1000L));
        // Ticks every 1000 ms. onFinish writes 0 so the row ends on zero whatever the last tick
        // showed.
        CountDownTimer timer = new CountDownTimer(item.getRealTimeLeft() * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeft.setText(TimeFormat.format(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                timeLeft.setText(TimeFormat.format(0));
            }
        };
        timers.put(timeLeft, timer);
        timer.start();
    }

    public void cancelAllTimers() {
        // Cancelling stops the callbacks; the clear then drops the references to the views and
        // timers.
        for (CountDownTimer timer : timers.values()) {
            timer.cancel();
        }
        timers.clear();
    }
}

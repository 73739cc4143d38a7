/*
 * Binds bounty-game rows. The task line is 单局 plus the task score plus 分, so a score of 500 gives
 * 单局500分. The reward line is 赏金 plus the amount from MoneyFormat.formatMoney. The icon URL goes
 * through ImageUrlUtil.toFullUrl before loading, with bg_tou as the placeholder.
 */
package com.dalnonor.game.mvp.activity.adapter;

import android.widget.ImageView;

import com.dalnonor.base.core.chad.base.BaseQuickAdapter;
import com.dalnonor.game.R;
import com.dalnonor.game.sdk.ImageLoader;
import com.dalnonor.game.sdk.ImageUrlUtil;
import com.dalnonor.game.sdk.RewardGameInfo;
import com.dalnonor.game.sdk.components.base.BaseViewHelper;
import com.dalnonor.game.utils.MoneyFormat;

import java.util.List;

/** Bounty (赏金) games: icon, name, the task and its reward. */
public class ShangJinBaoXiangAdapter extends BaseQuickAdapter<RewardGameInfo> {

    public ShangJinBaoXiangAdapter(int layoutResId, List<RewardGameInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHelper helper, RewardGameInfo item) {
        helper.setText(R.id.item_shangjin_game_tv_name, item.getGameName())
                .setText(R.id.item_shangjin_game_tv_task, "单局" + item.getTaskScore() + "分")
                .setText(R.id.item_shangjin_game_tv_reward, "赏金 " + MoneyFormat.formatMoney(item.getRewardAmount()));
        ImageLoader.loadWithPlaceholder((ImageView) helper.getView(R.id.item_shangjin_game_iv_icon), R.drawable.bg_tou, ImageUrlUtil.toFullUrl(item.getGameIcon()));
    }
}

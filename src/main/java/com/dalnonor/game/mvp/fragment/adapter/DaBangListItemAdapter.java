/*
 * Binds one rank entry per row. The place and score are turned into text with String.valueOf, and
 * the reward goes through MoneyFormat.formatMoney. The player's head image is loaded from the full
 * URL built by ImageUrlUtil.toFullUrl, with bg_tou as the placeholder until it loads.
 */
package com.dalnonor.game.mvp.fragment.adapter;

import android.widget.ImageView;

import com.dalnonor.base.core.chad.base.BaseQuickAdapter;
import com.dalnonor.game.R;
import com.dalnonor.game.sdk.DaBangRankItem;
import com.dalnonor.game.sdk.ImageLoader;
import com.dalnonor.game.sdk.ImageUrlUtil;
import com.dalnonor.game.sdk.components.base.BaseViewHelper;
import com.dalnonor.game.utils.MoneyFormat;

import java.util.List;

/** A ranking game's rank list: place, player, score and reward. */
public class DaBangListItemAdapter extends BaseQuickAdapter<DaBangRankItem> {

    public DaBangListItemAdapter(int layoutResId, List<DaBangRankItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHelper helper, DaBangRankItem item) {
        helper.setText(R.id.item_dabang_rank_tv_index, String.valueOf(item.getRankIndex()))
                .setText(R.id.item_dabang_rank_tv_nickname, item.getNickName())
                .setText(R.id.item_dabang_rank_tv_score, String.valueOf(item.getScore()))
                .setText(R.id.item_dabang_rank_tv_reward, MoneyFormat.formatMoney(item.getReward()));
        ImageLoader.loadWithPlaceholder((ImageView) helper.getView(R.id.item_dabang_rank_iv_head), R.drawable.bg_tou,
                ImageUrlUtil.toFullUrl(item.getHeadImgUrl()));
    }
}

/*
 * Binds each tag string into the row's one text view. Paging and clicks are left to
 * BaseQuickAdapter.
 */
package com.dalnonor.game.mvp.fragment.adapter;

import com.dalnonor.base.core.chad.base.BaseQuickAdapter;
import com.dalnonor.game.R;
import com.dalnonor.game.sdk.components.base.BaseViewHelper;

import java.util.List;

/** A ranking game's tags. */
public class DaBangLabelAdapter extends BaseQuickAdapter<String> {

    public DaBangLabelAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHelper helper, String label) {
        helper.setText(R.id.item_dabang_label_tv, label);
    }
}

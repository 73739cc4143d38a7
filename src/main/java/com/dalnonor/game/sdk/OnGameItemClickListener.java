/*
 * Routes the quick adapter's item clicks to doOnItemClick, which each subclass implements, and
 * passes the adapter, view and position through unchanged.
 */
package com.dalnonor.game.sdk;

import android.view.View;

import com.dalnonor.base.core.chad.base.BaseQuickAdapter;

/** A click on a game of a list. */
public abstract class OnGameItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    public abstract void doOnItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        doOnItemClick(adapter, view, position);
    }
}

/*
 * Caches a row's child views by id, so each findViewById runs once per holder. getView fills the
 * cache on first use, and setText builds on it and returns the holder so calls can chain.
 */
package com.dalnonor.game.sdk.components.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/** A list row's holder that finds its views by id once. */
public class BaseViewHelper extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHelper(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        View view = views.get(id);
        // A missing entry means the id was never looked up; an id that is not in the row is stored
        // as null and so is searched again on every call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public BaseViewHelper setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }
}

package com.dalnonor.game.sdk.components.base;

/** The resources of a BaseListView: its layout and the ids in it, its row layout and attributes. */
public class ResIds {

    private final int layoutId;
    private final int recyclerViewId;
    private final int loadFailViewId;
    private final int itemLayoutId;
    private final int[] attrStyleableId;

    public ResIds(int layoutId, int recyclerViewId, int loadFailViewId, int itemLayoutId, int[] attrStyleableId) {
        this.layoutId = layoutId;
        this.recyclerViewId = recyclerViewId;
        this.loadFailViewId = loadFailViewId;
        this.itemLayoutId = itemLayoutId;
        this.attrStyleableId = attrStyleableId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getRecyclerViewId() {
        return recyclerViewId;
    }

    public int getLoadFailViewId() {
        return loadFailViewId;
    }

    public int getItemLayoutId() {
        return itemLayoutId;
    }

    /** The view's styleable, or null when it reads no attributes of its own. */
    public int[] getAttrStyleableId() {
        return attrStyleableId;
    }

    /** Rows keep their layout params (they are inflated with their parent). */
    public boolean inflateItemWithoutParent() {
        return false;
    }
}

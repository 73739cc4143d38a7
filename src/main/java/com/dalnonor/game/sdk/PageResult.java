package com.dalnonor.game.sdk;

import java.util.List;

/** One page of a paged list; pages count from 1. */
public class PageResult<T> {

    private List<T> list;
    private int pageIndex;
    private int pageSize;

    public List<T> getList() {
        return list;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }
}

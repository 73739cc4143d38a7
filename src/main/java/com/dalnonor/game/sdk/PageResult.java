package com.dalnonor.game.sdk;

import java.util.List;

/** One page of a paged list; pages count from 1. */
public class PageResult<T> {

    private List<T> list;

    public List<T> getList() {
        return list;
    }
}

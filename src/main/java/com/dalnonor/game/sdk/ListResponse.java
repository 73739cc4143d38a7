package com.dalnonor.game.sdk;

import java.util.List;

/** An answer whose data is a list. */
public class ListResponse<T> extends BaseResponse {

    private List<T> data;

    public List<T> getData() {
        return data;
    }
}

/*
 * A server answer whose data part is of type T; data is null when absent.
 */
package com.dalnonor.game.sdk;

public class DataResponse<T> extends BaseResponse {

    private T data;

    public T getData() {
        return data;
    }
}

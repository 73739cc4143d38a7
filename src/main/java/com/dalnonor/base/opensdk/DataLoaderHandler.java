package com.dalnonor.base.opensdk;

/** Told how a load ended. */
public class DataLoaderHandler {

    public void onSuccess() {
    }

    public void onError(ErrMsg errMsg) {
    }
}

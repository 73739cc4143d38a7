/*
 * Keeps the view a presenter reports to; attachView replaces any earlier one.
 */
package com.dalnonor.game.sdk;

public class BasePresenter<V extends SdkView> {

    protected V view;

    public void attachView(V view) {
        this.view = view;
    }
}

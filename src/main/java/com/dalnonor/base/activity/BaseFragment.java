/*
 * Gives every subclass the same setup order in onCreateView. The layout from getLayoutId is
 * inflated without attaching it to the container. Then the presenter is created, then initView
 * binds the inflated views, and then initData starts loading. Both initView and initData can
 * therefore already use the presenter.
 */
package com.dalnonor.base.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A fragment with its layout and presenter: initView binds the views, initData loads. */
public abstract class BaseFragment<P> extends Fragment {

    /**
     * Reassigned on each onCreateView, so it stays null until the first view is created.
     */
    protected P presenter;

    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract P createPresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        presenter = createPresenter();
        initView(view, savedInstanceState);
        initData();
        return view;
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }
}

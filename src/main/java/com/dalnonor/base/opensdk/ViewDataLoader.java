package com.dalnonor.base.opensdk;

import android.view.View;

/**
 * Runs a load; its fail view shows when the load fails and hides when one succeeds, and a tap on
 * the fail view runs the load again.
 */
public class ViewDataLoader {

    public interface Runnable {
        void load(DataLoaderHandler handler);
    }

    private final View loadFailView;

    public ViewDataLoader(View loadFailView) {
        this.loadFailView = loadFailView;
    }

    public void load(final Runnable runnable) {
        runnable.load(new DataLoaderHandler() {
            @Override
            public void onSuccess() {
                loadFailView.setVisibility(View.GONE);
                loadFailView.setOnClickListener(null);
            }

            @Override
            public void onError(ErrMsg errMsg) {
                loadFailView.setVisibility(View.VISIBLE);
                loadFailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        load(runnable);
                    }
                });
            }
        });
    }
}

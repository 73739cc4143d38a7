/*
 * Holds a disableBtnBack flag for fragments. The flag can be set in code through a chained setter
 * or from an XML attribute at inflation, and it is carried across recreation in the saved-instance
 * Bundle. The self-referencing type parameter lets setDisableBtnBack return the concrete subclass
 * type.
 */
package com.dalnonor.game.sdk.components.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;

import com.dalnonor.game.R;

public abstract class BaseFragmentWithBtnBack<T extends BaseFragmentWithBtnBack<T>>
        extends Fragment {

    protected boolean disableBtnBack = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The field is overwritten only when the key was saved; otherwise it keeps whatever value
        // it already has.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("disableBtnBack")) {
                disableBtnBack = savedInstanceState.getBoolean("disableBtnBack");
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onInflate(Context context, AttributeSet attrSet,
            Bundle savedInstanceState) {
        super.onInflate(context, attrSet, savedInstanceState);
        TypedArray typedArray = context
                .obtainStyledAttributes(attrSet, R.styleable.DaBangGamesFragment);
        // The attribute is read only while the flag is false, so a true set earlier cannot be
        // cleared by XML. A missing attribute defaults to false.
        if (!disableBtnBack) {
            disableBtnBack = typedArray
                    .getBoolean(R.styleable.DaBangGamesFragment_disableBtnBack, false);
        }
        typedArray.recycle();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putBoolean("disableBtnBack", disableBtnBack);
        super.onSaveInstanceState(outState);
    }

    public T setDisableBtnBack(boolean disableBtnBack) {
        this.disableBtnBack = disableBtnBack;
        // The unchecked cast holds as long as each subclass passes its own type as T.
        return (T) this;
    }
}

package com.dalnonor.game.opensdk.adsdk.tt.params;

import com.dalnonor.game.utils.LogFormatter;

/**
 * One ad type's code id. An optional param with no code id means the app shows no ad of that type.
 */
public abstract class BaseAdParam<T extends BaseAdParam<T>> {

    private String codeId;
    private int orientation;
    private boolean optional;

    public String getCodeId() {
        return codeId;
    }

    @SuppressWarnings("unchecked")
    public T setCodeId(String codeId) {
        this.codeId = codeId;
        return (T) this;
    }

    public int getOrientation() {
        return orientation;
    }

    @SuppressWarnings("unchecked")
    public T setOrientation(int orientation) {
        this.orientation = orientation;
        return (T) this;
    }

    public boolean isOptional() {
        return optional;
    }

    @SuppressWarnings("unchecked")
    public T setOptional(boolean optional) {
        this.optional = optional;
        return (T) this;
    }

    /** No code id. */
    public boolean isInvalid() {
        return LogFormatter.isBlank(codeId);
    }
}

package com.dalnonor.game.sdk;

import com.lzy.okgo.callback.Callback;

import java.lang.reflect.Type;

public class TypeResolver {

    /** The type that the callback reads its answer as. */
    public static Type resolve(Callback<?> callback) {
        return ((JsonCallback<?>) callback).getGenericType();
    }
}

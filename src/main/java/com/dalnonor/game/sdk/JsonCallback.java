package com.dalnonor.game.sdk;

import com.dalnonor.base.opensdk.ErrMsg;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads the body as JSON of the type argument. onResult's success tells that an answer came and was
 * read; the answer's own code is in it (and in errMsg, which is never null).
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    public abstract void onResult(boolean success, ErrMsg errMsg, T data);

    /** The type argument that a subclass gives JsonCallback. */
    public Type getGenericType() {
        Type type = getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalStateException(getClass().getName() + " gives JsonCallback no type argument");
        }
        return ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    @Override
    @SuppressWarnings("unchecked")
    public T convertResponse(okhttp3.Response response) throws Throwable {
        return (T) JsonUtils.fromJson(response.body().string(), getGenericType());
    }

    @Override
    public void onSuccess(Response<T> response) {
        T data = response.body();
        ErrMsg errMsg = new ErrMsg();
        if (data instanceof BaseResponse) {
            errMsg.updateByResponse((BaseResponse) data);
        }
        onResult(data != null, errMsg, data);
    }

    @Override
    public void onError(Response<T> response) {
        Throwable e = response.getException();
        onResult(false, new ErrMsg(-1, "网络错误：" + (e != null ? e.getMessage() : "")), null);
    }
}

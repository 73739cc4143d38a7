/*
 * Orders token-refresh requests against ordinary token-carrying requests using static state shared
 * by every instance. A refresh runs at once if no token-carrying request is in flight, otherwise
 * it is parked until the in-flight count reaches zero. While a refresh runs or is parked,
 * token-carrying requests wait in a queue and are replayed with the current TokenStore token after
 * the refresh callback. Other requests go straight out; every send adds a timestamp and passes
 * params through ParamsCrypto.
 */
package com.dalnonor.game.sdk;

import com.dalnonor.base.opensdk.ErrMsg;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 认证请求（加了token的请求）
 * <p>
 * 流程：
 * 1. 刷新token的request要等正在请求中的request都结束后才执行；
 * 2. 其他request等待token刷新完成；
 * 3. 所有等待队列的请求都在发送时加上最新的token；
 * 4. token刷新结束后，继续发送等待队列的request；
 */
public class TokenRequest<T extends BaseResponse> extends com.lzy.okgo.request.PostRequest<T> {

    /**
     * Static, so the gating spans every TokenRequest in the process; pendingCount counts
     * token-carrying requests sent but not yet answered.
     */
    private static          boolean                refreshing   = false;
    private final static    AtomicInteger          pendingCount = new AtomicInteger();
    private static          Runnable               pendingRefresh = null;
    private final static    LinkedList<Runnable>   waitingQueue = new LinkedList<>();

    public TokenRequest(String url) {
        super(url);
    }

    private boolean hasToken() {
        List<String> list = getParams().urlParamsMap.get("token");
        return list != null && !list.isEmpty();
    }

    private boolean isRefreshToken() {
        List<String> list = getParams().urlParamsMap.get("isRefreshToken");
        if (list != null && !list.isEmpty()) {
            return "true".equalsIgnoreCase(list.get(0));
        }
        return false;
    }

    @Override
    public void execute(com.lzy.okgo.callback.Callback<T> rawCallback) {
        // Assumes the caller passed a JsonCallback; any other Callback type fails here with
        // ClassCastException.
        final JsonCallback callback = (JsonCallback) rawCallback;
        if (isRefreshToken()) { // token刷新请求
            if (pendingRefresh != null) { // 已经有刷新token的请求在排队，忽略本次刷新token的请求
                return;
            }

            // The caller's generic type is resolved from rawCallback and returned by the wrapper's
            // getGenericType, so the reply is read as the type the original callback expects.
            final Type type = TypeResolver.resolve(rawCallback);

            final JsonCallback<T> wrappedCallback = new JsonCallback<T>() {
                @Override
                public Type getGenericType() {
                    return type;
                }

                @Override
                public void onResult(boolean success, ErrMsg errMsg, T result) {
                    try {
                        callback.onResult(success, errMsg, result);
                    } finally {
                        // The finally clears the flag even if the caller's callback throws, and
                        // clearing happens before draining so the queued requests are not
                        // re-parked.
                        refreshing = false;

                        // 继续请求等待中的request
                        while (waitingQueue.size() > 0) {
                            try {
                                waitingQueue.pop().run();
                            } catch (Exception e) {
                                // 单个请求失败不影响其余等待中的request
                            }
                        }
                    }
                }
            };

            // Example: with two token requests in flight pendingCount is 2, so the refresh is
            // parked; the second answer brings the count to 0 and runs it.
            if (pendingCount.get() == 0) { // 没有正在请求中的request，则直接执行刷新token的请求
                refreshing = true;
                doExecute(wrappedCallback);
            } else { // 等待正在请求中的request结束，然后执行刷新token操作
                pendingRefresh = new Runnable() {
                    @Override
                    public void run() {
                        pendingRefresh = null;
                        refreshing = true;

                        doExecute(wrappedCallback);
                    }
                };
            }
        } else if (hasToken()) {
            final Type type = TypeResolver.resolve(rawCallback);

            final JsonCallback<T> wrappedCallback = new JsonCallback<T>() {
                @Override
                public Type getGenericType() {
                    return type;
                }

                @Override
                public void onResult(boolean success, ErrMsg errMsg, T result) {
                    try {
                        callback.onResult(success, errMsg, result);
                    } finally {
                        // 所有正在请求中的request 都结束时，才执行 token刷新
                        if (pendingCount.decrementAndGet() == 0) { // 正在请求中的request减一
                            if (pendingRefresh != null) {
                                pendingRefresh.run();
                            }
                        }
                    }
                }
            };

            if (refreshing || pendingRefresh != null) { // 正在刷新token，等刷新结束后用最新的token发送
                waitingQueue.add(new Runnable() {
                    @Override
                    public void run() {
                        // 更新token到最新值
                        if (params.urlParamsMap.containsKey("token")) {
                            // Only a request that already had a token param gets it replaced, with
                            // the value stored once the refresh has answered.
                            params.put("token", TokenStore.getToken());
                        }

                        // The count rises only at actual send, so queued requests do not hold back
                        // a refresh.
                        pendingCount.incrementAndGet();

                        doExecute(wrappedCallback);
                    }
                });
            } else {
                pendingCount.incrementAndGet();

                doExecute(wrappedCallback);
            }
        } else {
            doExecute(rawCallback);
        }
    }

    private void doExecute(com.lzy.okgo.callback.Callback<T> callback) {
        // The timestamp is added before encryption so it is included in the processed params.
        params("_", System.currentTimeMillis()); // 时间戳参数
        ParamsCrypto.encryptParams(params);

        super.execute(callback);
    }

}

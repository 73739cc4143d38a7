/*
 * Fetches the device OAID through MdidSdkHelper and hands the caller one OaidResult. requestOaid
 * wraps the callback in a guard backed by an AtomicBoolean, starts the SDK with a listener, and
 * reports failure itself when the init code is nonzero. Whichever report reaches the guard first
 * is delivered, and any later one is dropped.
 */
package com.dalnonor.game.sdk;

import android.content.Context;
import android.support.v4.util.Consumer;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

import java.util.concurrent.atomic.AtomicBoolean;

public class OaidHelper {
    private static void requestOaid(Context context, Consumer<OaidResult> callback) {
        AtomicBoolean called = new AtomicBoolean();
        Consumer<OaidResult> callbackOnlyCallOne = new Consumer<OaidResult>() {
            @Override
            public void accept(OaidResult result) {
                onResult(result);
            }

            public void onResult(OaidResult result) {
                // compareAndSet lets exactly one result through, even when the SDK both returns an
                // error code and invokes the listener.
                if (called.compareAndSet(false, true)) {
                    callback.accept(result);
                }
            }
        };
        int code = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                // Without a supplier there is no OAID to read and nothing to shut down, so only a
                // failure result is sent.
                if (idSupplier == null) {
                    callbackOnlyCallOne.accept(
                            new OaidResult().setSuccess(false).setErrorMsg("IdSupplier为null")
                    );
                    return;
                }
                try {
                    callbackOnlyCallOne.accept(
                            new OaidResult().setSuccess(true).setOaid(idSupplier.getOAID())
                    );
                } finally {
                    // Runs in finally, so the supplier is released even if getOAID or the caller's
                    // callback throws.
                    idSupplier.shutDown();
                }
            }
        });
        // A nonzero init code counts as failure, and the code is included in the message. If the
        // listener has already reported, the guard discards this result.
        if (code != 0) {
            callbackOnlyCallOne.accept(
                    new OaidResult().setSuccess(false).setErrorMsg("获取OAID失败：" + code)
            );
        }
    }

    public static void getOaid(Context context, Consumer<OaidResult> callback) {
        requestOaid(context, callback);
    }

    /**
     * A result object with chained setters; on failure, oaid stays null.
     */
    public static class OaidResult {
        private boolean success;
        private String oaid;

        public boolean isSuccess() {
            return success;
        }

        public OaidResult setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public String getOaid() {
            return oaid;
        }

        public OaidResult setOaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public OaidResult setErrorMsg(String msg) {
            return this;
        }
    }
}

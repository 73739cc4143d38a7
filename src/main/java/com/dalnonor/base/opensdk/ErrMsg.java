package com.dalnonor.base.opensdk;

import com.dalnonor.game.sdk.BaseResponse;
import com.dalnonor.game.sdk.JsonUtils;

/**
 * Why a call failed: the server's code and message, or a code below 0 for a failure on this side.
 */
public class ErrMsg {

    private int code;
    private String message;

    public ErrMsg() {
    }

    public ErrMsg(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** Takes the response's code and message. */
    public ErrMsg updateByResponse(BaseResponse response) {
        if (response != null) {
            code = response.getCode();
            message = response.getMsg();
        }
        return this;
    }

    public String toJsonString() {
        return JsonUtils.toJson(this);
    }
}

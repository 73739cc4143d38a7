package com.dalnonor.game.sdk;

/** The server's answer: {"code":0,"msg":"","data":...}; code 0 is success. */
public class BaseResponse {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}

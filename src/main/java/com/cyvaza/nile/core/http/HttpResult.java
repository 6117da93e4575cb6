package com.cyvaza.nile.core.http;

/**
 * The server's answer envelope: code 0 is success, any other code a refusal with msg.
 */
public class HttpResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}

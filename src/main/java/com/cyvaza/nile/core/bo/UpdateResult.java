package com.cyvaza.nile.core.bo;

/**
 * The version check answer: the server envelope around an UpdateEntity.
 */
public class UpdateResult {
    private int code;
    private String msg;
    private UpdateEntity data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UpdateEntity getData() {
        return data;
    }
}

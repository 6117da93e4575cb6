package com.cyvaza.nile.core.bo;

/**
 * How many received messages are newer than the given cid.
 */
public class MessageNewNumEntity {
    private int msgNewNum;

    public int getMsgNewNum() {
        return msgNewNum;
    }
}

package com.cyvaza.nile.core.bo;

/**
 * The unread count left after marking messages read.
 */
public class MessageSetReadEntity {
    private int unReadNum;

    public int getUnReadNum() {
        return unReadNum;
    }
}

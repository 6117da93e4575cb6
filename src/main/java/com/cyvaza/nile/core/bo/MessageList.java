package com.cyvaza.nile.core.bo;

import java.util.List;

/**
 * One page of messages. next is the cursor of the following page, 0 when this is the last one.
 */
public class MessageList {
    private List<MessageEntity> list;
    private int next;
    private int unreadCount;

    public List<MessageEntity> getList() {
        return list;
    }

    public int getNext() {
        return next;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean hasNextPage() {
        return next > 0;
    }
}

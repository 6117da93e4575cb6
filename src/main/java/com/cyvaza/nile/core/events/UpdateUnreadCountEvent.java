package com.cyvaza.nile.core.events;

/**
 * The server's count of unread received messages.
 */
public class UpdateUnreadCountEvent {
    public final int count;

    public UpdateUnreadCountEvent(int count) {
        this.count = count;
    }
}

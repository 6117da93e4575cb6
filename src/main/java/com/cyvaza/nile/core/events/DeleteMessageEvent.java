package com.cyvaza.nile.core.events;

import com.cyvaza.nile.core.bo.MessageEntity;

/**
 * A received or sent message was deleted on the server.
 */
public class DeleteMessageEvent {
    public final MessageEntity message;

    public DeleteMessageEvent(MessageEntity message) {
        this.message = message;
    }
}

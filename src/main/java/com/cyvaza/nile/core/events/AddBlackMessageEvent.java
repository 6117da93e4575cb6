package com.cyvaza.nile.core.events;

import com.cyvaza.nile.core.bo.MessageEntity;

/**
 * The sender of this received message was blacklisted; the message is gone.
 */
public class AddBlackMessageEvent {
    public final MessageEntity message;

    public AddBlackMessageEvent(MessageEntity message) {
        this.message = message;
    }
}

package com.cyvaza.nile.core.events;

import com.cyvaza.nile.core.bo.MessageEntity;

/**
 * A received message became a favourite.
 */
public class MessageFavoriteAddEvent {
    public final MessageEntity message;

    public MessageFavoriteAddEvent(MessageEntity message) {
        this.message = message;
    }
}

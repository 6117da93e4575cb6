package com.cyvaza.nile.core.events;

import com.cyvaza.nile.core.bo.MessageEntity;

/**
 * A message is no longer a favourite.
 */
public class MessageFavoriteDeleteEvent {
    public final MessageEntity message;

    public MessageFavoriteDeleteEvent(MessageEntity message) {
        this.message = message;
    }
}

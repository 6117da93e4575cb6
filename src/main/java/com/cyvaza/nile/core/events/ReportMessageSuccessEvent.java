package com.cyvaza.nile.core.events;

import com.cyvaza.nile.core.bo.MessageEntity;

/**
 * This received message was reported and taken out of the inbox.
 */
public class ReportMessageSuccessEvent {
    public final MessageEntity message;

    public ReportMessageSuccessEvent(MessageEntity message) {
        this.message = message;
    }
}

package com.cyvaza.nile.core.events;

/**
 * A new message has arrived for this user (posted by the push host).
 */
public class RecvNewMessageEvent {
}

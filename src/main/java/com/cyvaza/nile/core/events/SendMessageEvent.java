package com.cyvaza.nile.core.events;

/**
 * A message was sent.
 */
public class SendMessageEvent {
}

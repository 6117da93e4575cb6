package com.cyvaza.nile.core.events;

/**
 * The new-messages button was tapped: the received page reloads.
 */
public class ClickLoadNewMsgEvent {
}

package com.cyvaza.nile.core.events;

/**
 * Posted after logout; open screens close.
 */
public class LogoutEvent {
}

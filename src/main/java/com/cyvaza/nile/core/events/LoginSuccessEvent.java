package com.cyvaza.nile.core.events;

/**
 * Posted once a login is stored.
 */
public class LoginSuccessEvent {
}

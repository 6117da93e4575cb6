package com.cyvaza.nile.core.events;

/**
 * Posted when a second back press moves the app to the back.
 */
public class DoubleClickExitEvent {
}

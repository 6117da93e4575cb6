package com.cyvaza.nile.core.events;

/**
 * A home tab was selected: 0 messages, 1 contacts, 2 me.
 */
public class SwitchHomeTabEvent {
    public final int switchTo;

    public SwitchHomeTabEvent(int switchTo) {
        this.switchTo = switchTo;
    }
}

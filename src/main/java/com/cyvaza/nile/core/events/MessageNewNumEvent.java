package com.cyvaza.nile.core.events;

/**
 * How many received messages are newer than the list shows.
 */
public class MessageNewNumEvent {
    public final int newNum;

    public MessageNewNumEvent(int newNum) {
        this.newNum = newNum;
    }
}

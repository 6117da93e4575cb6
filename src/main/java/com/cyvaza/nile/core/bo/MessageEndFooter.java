package com.cyvaza.nile.core.bo;

/**
 * The end-of-list row; textResid is a string resource id.
 */
public class MessageEndFooter {
    public final int textResid;

    public MessageEndFooter(int textResid) {
        this.textResid = textResid;
    }
}

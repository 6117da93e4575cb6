/*
 * A server answer that carries a single text value.
 */
package com.cyvaza.nile.core.bo;

public class TextEntity {
    private String text;

    public String getText() {
        return text;
    }
}

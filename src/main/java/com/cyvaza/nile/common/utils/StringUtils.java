package com.cyvaza.nile.common.utils;

public class StringUtils {

    private StringUtils() {
    }

    /**
     * Characters as the user sees them: every code point counts one, so an emoji made of a
     * surrogate pair is one, "你好a" is 3, and null is 0.
     */
    public static int getTextCount(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length());
    }
}

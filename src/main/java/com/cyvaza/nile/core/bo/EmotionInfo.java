package com.cyvaza.nile.core.bo;

/**
 * One emoticon of the server's list: its id and image url.
 */
public class EmotionInfo {
    private int ceId;
    private String url;

    public int getCeId() {
        return ceId;
    }

    public String getUrl() {
        return url;
    }
}

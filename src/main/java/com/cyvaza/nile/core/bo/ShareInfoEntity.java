package com.cyvaza.nile.core.bo;

import java.io.Serializable;

/**
 * What one share shows: title, text and the linked url.
 */
public class ShareInfoEntity implements Serializable {
    private String title;
    private String text;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}

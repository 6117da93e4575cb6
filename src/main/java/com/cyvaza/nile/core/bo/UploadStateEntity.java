package com.cyvaza.nile.core.bo;

/**
 * The answer to an image upload: where the server serves the image.
 */
public class UploadStateEntity {
    private String url;

    public String getUrl() {
        return url;
    }
}

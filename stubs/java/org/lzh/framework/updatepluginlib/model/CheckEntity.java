// Stand-in for the UpdatePlugin library's check request model (library not served by any registry).
package org.lzh.framework.updatepluginlib.model;

/**
 * What the check worker is asked to request: the configured check url.
 */
public class CheckEntity {
    private final String mUrl;

    public CheckEntity(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}

package com.cyvaza.nile.core.bo;

import java.util.List;

/**
 * Poster backgrounds. The server gives each image's url; once downloaded, each url is the file's
 * name inside dirPath.
 */
public class ShareUserImageList {
    private int version;
    private String dirPath;
    private List<Item> list;

    public int getVersion() {
        return version;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public List<Item> getList() {
        return list;
    }

    public static class Item {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}

/*
 * Data of the version check answer, read only through its getters. Its level decides whether no
 * update, an optional update or a forced update applies.
 */
package com.cyvaza.nile.core.bo;

/**
 * The latest app version. level: 0 nothing new, 1 optional update, 2 forced update.
 */
public class UpdateEntity {
    private int level;
    private int versionNum;
    private String url;
    private String desc;
    private String versionString;
    private String time;

    public int getLevel() {
        return level;
    }

    public int getVersionNum() {
        return versionNum;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }

    public String getVersionString() {
        return versionString;
    }

    public String getTime() {
        return time;
    }
}

/*
 * Envelope of the server's emoticon answer; list holds the emoticons.
 */
package com.cyvaza.nile.core.bo;

import java.util.List;

public class EmotionInfoList {
    private List<EmotionInfo> list;

    public List<EmotionInfo> getList() {
        return list;
    }
}

// Stand-in for the social SDK services' share content (ShareLoginLib, not rebuilt).
package com.liulishuo.share.content;

import android.graphics.Bitmap;

/**
 * What is handed to a platform: title, text and link (any may be null) and the large image; the
 * stand-in keeps no thumbnail.
 */
public abstract class ShareContent {
    private final String mTitle;
    private final String mText;
    private final String mUrl;
    private final Bitmap mLargeBmp;

    protected ShareContent(String title, String text, String url, Bitmap largeBmp) {
        mTitle = title;
        mText = text;
        mUrl = url;
        mLargeBmp = largeBmp;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getText() {
        return mText;
    }

    public String getUrl() {
        return mUrl;
    }

    public Bitmap getLargeBmp() {
        return mLargeBmp;
    }
}

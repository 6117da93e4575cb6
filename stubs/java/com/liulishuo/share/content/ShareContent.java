// Stand-in for the social SDK services' share content (ShareLoginLib, not rebuilt).
package com.liulishuo.share.content;

import android.graphics.Bitmap;

/**
 * What is handed to a platform: title, text and link (any may be null) and two images.
 */
public abstract class ShareContent {
    private final String mTitle;
    private final String mText;
    private final String mUrl;
    private final Bitmap mThumbBmp;
    private final Bitmap mLargeBmp;

    protected ShareContent(String title, String text, String url, Bitmap thumbBmp, Bitmap largeBmp) {
        mTitle = title;
        mText = text;
        mUrl = url;
        mThumbBmp = thumbBmp;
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

    public Bitmap getThumbBmp() {
        return mThumbBmp;
    }

    public Bitmap getLargeBmp() {
        return mLargeBmp;
    }
}

// Stand-in for the social SDK services' web page share content (ShareLoginLib, not rebuilt).
package com.liulishuo.share.content;

import android.graphics.Bitmap;

public class ShareContentWebPage extends ShareContent {

    public ShareContentWebPage(String title, String text, String url, Bitmap thumbBmp, Bitmap largeBmp) {
        super(title, text, url, largeBmp);
    }
}

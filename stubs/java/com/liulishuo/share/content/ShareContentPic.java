// Stand-in for the social SDK services' picture-only share content (ShareLoginLib, not rebuilt).
package com.liulishuo.share.content;

import android.graphics.Bitmap;

public class ShareContentPic extends ShareContent {

    public ShareContentPic(Bitmap thumbBmp, Bitmap largeBmp) {
        super(null, null, null, largeBmp);
    }
}

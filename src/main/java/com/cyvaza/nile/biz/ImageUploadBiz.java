/*
 * Uploads a local image file to the server's avatar endpoint. The content type is chosen from the
 * file extension, and the result reaches the BizCallback through HttpSubscriber.of.
 */
package com.cyvaza.nile.biz;

import android.app.Activity;

import com.cyvaza.nile.core.bo.UploadStateEntity;
import com.cyvaza.nile.core.http.HttpApi;
import com.cyvaza.nile.core.http.HttpResult;
import com.cyvaza.nile.core.rx.HttpSubscriber;
import com.cyvaza.nile.core.rx.SchedulerUtils;

import java.io.File;

public class ImageUploadBiz {
    /**
     * Uploads the image at path; the server keeps it as the user's avatar and answers its url.
     */
    public static void uploadImage(Activity activity, String path, BizCallback<UploadStateEntity> callback) {
        File file = new File(path);
        String lower = path.toLowerCase();
        // The match ignores case, and anything not ending in .png or .webp is sent as JPEG:
        // "a.PNG" gives image/png and "a.gif" gives image/jpeg.
        String contentType = lower.endsWith(".png") ? "image/png"
                : (lower.endsWith(".webp") ? "image/webp" : "image/jpeg");
        HttpApi.<UploadStateEntity>upload("user/avatar/upload", file, contentType, UploadStateEntity.class)
                .compose(SchedulerUtils.<HttpResult<UploadStateEntity>>bg())
                .subscribe(HttpSubscriber.of(callback));
    }
}

/*
 * Drives picking a photo. The caller builds a camera or gallery intent from CropParams, starts it
 * with REQUEST_CAMERA or REQUEST_PICK, and passes every activity result to handleResult.
 * handleResult either reports the photo or, when cropping is on, starts the system crop action
 * through the handler with REQUEST_CROP. That crop's result comes back through handleResult as the
 * cropped uri. Files live in a cropper folder of the cache dir, which clearCacheDir empties.
 */
package com.cyvaza.nile.common.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.cyvaza.nile.App;

import java.io.File;

/**
 * Camera or gallery, then the system crop screen. Results come back through the handler's
 * activity into handleResult, which reports on the handler.
 */
public class CropHelper {

    /**
     * The three must differ so handleResult can tell which step returned; any other code is
     * ignored.
     */
    public static final int REQUEST_PICK = 127;
    public static final int REQUEST_CAMERA = 128;
    public static final int REQUEST_CROP = 129;

    private static final String CROP_DIR = "cropper";
    private static final String ACTION_CROP = "com.android.camera.action.CROP";

    private CropHelper() {
    }

    /**
     * A new file uri in the crop cache dir, e.g. file:///.../cache/cropper/crop_1700000000000.jpg.
     */
    public static Uri generateUri() {
        File dir = getCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + ".jpg"));
    }

    /**
     * The camera writes its photo to params.uri.
     */
    public static Intent buildCameraIntent(CropParams params) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
    }

    public static Intent buildGalleryIntent(CropParams params) {
        return new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, params.type);
    }

    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        // Returns at once for a null handler or a foreign request code, so handleResult can be
        // called from any onActivityResult.
        if (handler == null || (requestCode != REQUEST_PICK && requestCode != REQUEST_CAMERA && requestCode != REQUEST_CROP)) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCancel();
            return;
        }
        // Any result other than OK or CANCELED, custom codes included, counts as a failure.
        if (resultCode != Activity.RESULT_OK) {
            handler.onFailed("图片获取失败");
            return;
        }
        CropParams params = handler.getCropParams();
        if (requestCode == REQUEST_CROP) {
            // The crop intent gave params.uri as its output, so that uri is reported.
            handler.onPhotoCropped(params.uri);
            return;
        }
        // A camera photo is at the uri given to the camera, while a gallery pick comes in the
        // result's data; it is read before refreshUri is called below.
        Uri source = requestCode == REQUEST_CAMERA ? params.uri : (data != null ? data.getData() : null);
        if (source == null) {
            handler.onFailed("图片获取失败");
        } else if (!params.enable) {
            handler.onPhotoCropped(source);
        } else {
            // The crop writes to a fresh uri, so the camera photo is never its own output.
            params.refreshUri();
            handler.handleIntent(buildCropIntent(source, params), REQUEST_CROP);
        }
    }

    private static Intent buildCropIntent(Uri source, CropParams params) {
        return new Intent(ACTION_CROP)
                .setDataAndType(source, params.type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra("crop", params.crop)
                .putExtra("scale", params.scale)
                .putExtra("aspectX", params.aspectX)
                .putExtra("aspectY", params.aspectY)
                .putExtra("outputX", params.outputX)
                .putExtra("outputY", params.outputY)
                .putExtra("return-data", params.returnData)
                .putExtra("outputFormat", params.outputFormat)
                .putExtra("noFaceDetection", params.noFaceDetection)
                .putExtra("scaleUpIfNeeded", params.scaleUpIfNeeded)
                .putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
    }

    /**
     * Deletes every file made in the crop cache dir.
     */
    public static void clearCacheDir() {
        File[] files = getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static File getCacheDir() {
        Context context = App.getContext();
        File cache = context.getExternalCacheDir();
        // Falls back to the internal cache when getExternalCacheDir returns null because external
        // storage is not available.
        return new File(cache != null ? cache : context.getCacheDir(), CROP_DIR);
    }
}

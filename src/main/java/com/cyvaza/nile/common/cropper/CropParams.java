/*
 * Mutable settings for one crop request, with public fields read and written directly; every
 * instance starts from the DEFAULT_* constants, a square 300x300 JPEG crop with compression off,
 * and gets an output uri from CropHelper.
 */
package com.cyvaza.nile.common.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class CropParams {
    public static final int DEFAULT_OUTPUT = 300;
    public static final int DEFAULT_ASPECT = 1;
    public static final String CROP_TYPE = "image/*";
    /**
     * Enum toString, so this holds the name string "JPEG" rather than the enum constant.
     */
    public static final String OUTPUT_FORMAT = Bitmap.CompressFormat.JPEG.toString();
    public static final int DEFAULT_COMPRESS_QUALITY = 90;
    public static final int DEFAULT_COMPRESS_WIDTH = 640;
    public static final int DEFAULT_COMPRESS_HEIGHT = 854;

    public Context context;
    public Uri uri;
    public String type;
    public String outputFormat;
    /**
     * Kept as a String, not a boolean, holding "true" by default.
     */
    public String crop = "true";
    public boolean scale = true;
    public boolean returnData = false;
    public boolean noFaceDetection = true;
    public boolean scaleUpIfNeeded = true;
    public boolean enable = true;
    public boolean rotateToCorrectDirection = false;
    public boolean compress = false;
    public int compressQuality = DEFAULT_COMPRESS_QUALITY;
    public int compressWidth = DEFAULT_COMPRESS_WIDTH;
    public int compressHeight = DEFAULT_COMPRESS_HEIGHT;

    public int aspectX = DEFAULT_ASPECT;
    public int aspectY = DEFAULT_ASPECT;

    public int outputX = DEFAULT_OUTPUT;
    public int outputY = DEFAULT_OUTPUT;

    /**
     * Re-assigns the same defaults the field initializers set, then calls refreshUri so each new
     * instance already has a uri.
     */
    public CropParams(Context context) {
        this.context = context;
        this.type = CROP_TYPE;
        this.outputFormat = OUTPUT_FORMAT;
        this.crop = "true";
        this.scale = true;
        this.returnData = false;
        this.noFaceDetection = true;
        this.scaleUpIfNeeded = true;
        this.enable = true;
        this.rotateToCorrectDirection = false;

        this.compress = false;
        this.compressQuality = DEFAULT_COMPRESS_QUALITY;
        this.compressWidth = DEFAULT_COMPRESS_WIDTH;
        this.compressHeight = DEFAULT_COMPRESS_HEIGHT;

        this.aspectX = DEFAULT_ASPECT;
        this.aspectY = DEFAULT_ASPECT;

        this.outputX = DEFAULT_OUTPUT;
        this.outputY = DEFAULT_OUTPUT;

        this.refreshUri();
    }

    /**
     * Replaces uri with a fresh value from CropHelper.generateUri(); the previous uri is
     * discarded, not reused.
     */
    public void refreshUri() {
        this.uri = CropHelper.generateUri();
    }
}

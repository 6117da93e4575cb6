/*
 * Turns text into a QR code bitmap with ZXing. The writer produces a bit matrix, each set module
 * becomes a black pixel and each clear one a white pixel. The pixel array is then copied into a
 * new ARGB bitmap of the matrix's size.
 */
package com.cyvaza.nile.common.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

import timber.log.Timber;

public class QRCodeUtils {

    private QRCodeUtils() {
    }

    /**
     * A black on white QR code of text, width by height pixels; null when it cannot be encoded.
     */
    public static Bitmap createQRCode(String text, int width, int height) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            // This character set hint makes non-ASCII text, such as Chinese, be encoded as UTF-8
            // instead of the writer's default.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            // Row-major buffer: pixel (x, y) sits at y * w + x, which is the layout that setPixels
            // reads with stride w.
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException e) {
            Timber.e(e, "create qrcode failed");
            return null;
        }
    }
}

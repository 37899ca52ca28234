/*
 * Encodes a string as a square QR code with ZXing using UTF-8, then draws the module matrix pixel
 * by pixel into an ARGB bitmap. One method draws black on white, the other black on a transparent
 * background. Both return null for empty input, or when encoding fails with a WriterException,
 * which is logged.
 */
package com.mw.queue.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jiongbull.jlog.LoggerGlobal;

import java.util.Hashtable;

/***
 * 二维码相关
 */
public class QrCodeUtils {
    /**
     * 生成二维码 zxing实现
     */
    public static Bitmap createQrBitmap(String qrStr, int width) {
        // width is used for both sides, so the pixel array holds width * width ints in row-major
        // order at index y * width + x. 0xff000000 is opaque black and 0xffffffff is opaque white.
        Bitmap bitmap = null;
        try {
            if (TextUtils.isEmpty(qrStr)) {
                return null;
            }
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //结果点阵
            BitMatrix bitMatrix = new QRCodeWriter().encode(qrStr, BarcodeFormat.QR_CODE, width, width, hints);
            int[] pixels = new int[width * width];
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, width);

        } catch (WriterException e) {
            // Only WriterException is caught here; any other exception from encoding or bitmap
            // creation propagates to the caller.
            LoggerGlobal.getLogger().e(e);
        }
        return bitmap;
    }

    /**
     * Same encoding as createQrBitmap, but unset modules get 0, which is fully transparent in
     * ARGB_8888, so only the dark modules are drawn.
     */
    public static Bitmap createQrBitmapTransparent(String qrStr, int width) {
        Bitmap bitmap = null;
        try {
            if (TextUtils.isEmpty(qrStr)) {
                return null;
            }
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //结果点阵
            BitMatrix bitMatrix = new QRCodeWriter().encode(qrStr, BarcodeFormat.QR_CODE, width, width, hints);
            int[] pixels = new int[width * width];
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0;

                    }
                }
            }

            bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, width);

        } catch (WriterException e) {
            LoggerGlobal.getLogger().e(e);
        }
        return bitmap;
    }
}

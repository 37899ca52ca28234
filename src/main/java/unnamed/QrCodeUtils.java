/*
 * Renders a string as a fixed 340×340 QR code bitmap. Set matrix cells become opaque black and all
 * other cells opaque white. It returns null for empty input or when encoding fails.
 */
package unnamed;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jiongbull.jlog.LoggerGlobal;

import java.util.Hashtable;

public class QrCodeUtils {

    /**
     * Used both as the size requested from the encoder and as the bitmap size, so the pixel loop
     * below indexes the matrix with these same bounds.
     */
    final static int QR_WIDTH = 340, QR_HEIGHT = 340;

    public static Bitmap createQrBitmap(String url) {
        try {
            // 判断URL是否为空
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // Encodes the content as UTF-8 so that non-ASCII text is kept in the code.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 生成二维矩阵
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);

            // 二维矩阵转化为一维像素数组
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (matrix.get(x, y)) {
                        // Row-major index with a stride of 340, the same stride passed to
                        // setPixels: pixel (5, 2) lands at 2*340+5 = 685.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片bitmap
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure is logged and then falls through to the null return.
            LoggerGlobal.getLogger().e(e);
        }
        return null;
    }
}

package unnamed;

import android.graphics.Bitmap;

import com.mw.printer.impl.BasePrinter;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * ESC/POS 字节数据：文本编码、条码数据、位图光栅数据与拼接
 */
public class PrintBytes {

    public static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            if (part != null) {
                out.write(part, 0, part.length);
            }
        }
        return out.toByteArray();
    }

    /** 文本按打印机编码转成字节 */
    public static byte[] textToBytes(String text, int align) {
        try {
            return text.getBytes(BasePrinter.S_ENCODING);
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    /** CODE128 条码数据（B 字符集） */
    public static byte[] encodeBarcodeData(String content) {
        return concat(new byte[]{'{', 'B'}, content.getBytes());
    }

    /** 位图光栅数据：宽字节数、高（各两字节，低位在前），而后逐行点阵 */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        BasePrinter.PrintImage image = new BasePrinter.PrintImage(bitmap);
        int widthBytes = image.width / 8;
        byte[] header = new byte[]{(byte) widthBytes, (byte) (widthBytes >> 8),
                (byte) image.height, (byte) (image.height >> 8)};
        return concat(header, image.data);
    }

    /** 按对齐方式（0 左，1 中，2 右）打印位图 */
    public static byte[] alignedBitmapToBytes(Bitmap bitmap, int align) {
        return concat(new byte[]{EscPosCommands.ESC, 'a', (byte) align},
                new byte[]{EscPosCommands.GS, 'v', '0', 0}, bitmapToBytes(bitmap));
    }
}

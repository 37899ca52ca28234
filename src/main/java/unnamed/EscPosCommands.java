/*
 * Builds byte arrays of printer command sequences for callers to send, using static methods with
 * no shared state. Text pages use a QR-code pair: getQrDataCommand first stores the data, then
 * getQrHeaderCommand appends the command that prints it. Barcodes, bitmaps and raw data get a
 * command header and are joined with PrintBytes.concat. Many getters delegate to getEmptyCommand,
 * which returns a zero-length array whatever its argument, so they add no bytes. Builders that
 * write to a ByteArrayOutputStream catch any exception, print it, and return whatever bytes were
 * written before the failure.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * ESC/POS 打印机命令集合
 */
public class EscPosCommands {

    public static final byte HT = 9;

    public static final byte LF = 10;

    public static final byte FF = 12;

    public static final byte CR = 13;

    public static final byte DLE = 16;

    public static final byte CAN = 24;

    public static final byte ENQ = 5;

    public static final byte EOT = 4;

    public static final byte GS = 29;

    public static final byte FS = 28;

    public static final byte ESC = 27;

    public static final byte SP = 32;

    /**
     * 重置打印机
     *
     * @return
     */
    public static byte[] resetPrinter() {
        return new byte[]{ESC, 64};
    }

    /**
     * The argument is ignored, and each call returns a new zero-length array, so writing it to a
     * stream or concatenating it leaves the output unchanged.
     */
    public static byte[] getEmptyCommand(int i) {
        return new byte[]{};
    }

    /**
     * 按页设定打印二维码
     *
     * @param pageStr 需要打印的内容
     * @param left    左边距
     * @param width   页宽
     * @return 页面命令
     */
    public static byte[] buildTextPage(String pageStr, int left, int width) {
        // The margin and width calls return empty arrays, so the page starts with the store
        // command, and getQrHeaderCommand(true) must come after it to print the stored data and
        // then feed a line.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // 页面设定
            outputStream.write(getLeftMarginCommand(left));
            outputStream.write(getPageWidthCommand(width));
            // 打印指令
            outputStream.write(getQrDataCommand(pageStr));
            outputStream.write(getQrHeaderCommand(true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputStream.toByteArray();
    }

    /**
     * 按页设定依次打印标题与内容的二维码
     *
     * @param title    需要打印的标题
     * @param pageStr  需要打印的内容
     * @param left     左边距
     * @param width    页宽
     * @return 页面命令
     */
    public static byte[] buildTitledTextPage(String title, String pageStr, int left, int width) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // The title's print command is built with newLine false, so it has 8 bytes and no
            // trailing line feed, while the content's has 9 and ends with one.
            boolean centerAligned = false;
            // 页面设定
            outputStream.write(getLeftMarginCommand(left));
            outputStream.write(getPageWidthCommand(width));
            // 标题
            outputStream.write(getQrDataCommand(title));
            outputStream.write(getQrHeaderCommand(centerAligned));
            // 内容
            outputStream.write(getQrDataCommand(pageStr));
            outputStream.write(getEmptyCommand(1));
            outputStream.write(getQrHeaderCommand(true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputStream.toByteArray();
    }

    /**
     * 打印文本行
     *
     * @param pageStr 需要打印的内容
     * @param align   对齐方式
     * @return 文本行命令
     */
    public static byte[] buildTextLine(String pageStr, int align) {
        // The leading getEmptyCommand adds nothing, so the result equals
        // PrintBytes.textToBytes(pageStr, align).
        return PrintBytes.concat(getEmptyCommand(align), PrintBytes.textToBytes(pageStr, align));
    }

    public static byte[] buildBarcode(String barcodeStr, int type, int height, int width, int position) {
        // A type outside 0 to 10 produces no barcode, only a single line-feed byte.
        if (type < 0 || type > 10) {
            return new byte[]{LF};
        }
        // Out-of-range settings fall back to defaults instead of failing: width 7 becomes 2,
        // position 5 becomes 0, and height 0 or 300 becomes 162.
        if (width < 2 || width > 6) {
            width = 2;
        }
        if (position < 0 || position > 3) {
            position = 0;
        }
        if (height < 1 || height > 255) {
            height = 162;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            outputStream.write(new byte[] {
                    GS, 102, (byte) 0x01,                     // Select font for HRI characters
                    GS, 72, (byte) position,                        // Select print position of HRI characters
                    GS, 119, (byte) width,                     // Set barcode width
                    GS, 104, (byte) height,                   // Set barcode height
                    LF                                          // new line
            });
            byte[] barcodeBytes;
            // Only type 10 passes the text through PrintBytes.encodeBarcodeData; the other types
            // send the string as encoded by getBytes.
            if (type == 10) {
                barcodeBytes = PrintBytes.encodeBarcodeData(barcodeStr);
            } else {
                barcodeBytes = barcodeStr.getBytes("");
            }

            // For types 8 to 10 the header is an empty array, so the data bytes follow the setup
            // directly. For types 0 to 7 the header is GS 107, then type plus 65 (type 4 gives
            // 69), then the data length as a single byte.
            if (type > 7) {
                outputStream.write(getEmptyCommand(barcodeBytes.length));
            } else {
                outputStream.write(new byte[]{GS, 107, (byte) (type + 65), (byte) barcodeBytes.length});
            }
            // If encoding the data throws above, this is skipped and the caller gets only the
            // setup bytes and the line feed.
            outputStream.write(barcodeBytes);
        } catch (Exception e){
            e.printStackTrace();
        }
        return outputStream.toByteArray();
    }

    /**
     * 构建图片
     *
     * @param bitmapToPrint 需要打印的图片
     * @return
     */
    public static byte[] buildBitmap(Bitmap bitmapToPrint) {
        // The empty prefix adds nothing, so the result is just the bytes from
        // PrintBytes.bitmapToBytes.
        byte[] command = getEmptyCommand(1);
        byte[] nv_img = PrintBytes.bitmapToBytes(bitmapToPrint);
        command = PrintBytes.concat(command, nv_img);
        return command;
    }

    public static byte[] buildBitmapWithMode(Bitmap bitmapToPrint, int algorithm) {
        // The fourth byte is the caller's algorithm value cast to byte, so only its low 8 bits are
        // kept; the bitmap bytes follow directly.
        byte[] command = new byte[]{GS, 118, 48, (byte) algorithm};
        byte[] nv_img = PrintBytes.bitmapToBytes(bitmapToPrint);
        command = PrintBytes.concat(command, nv_img);
        return command;
    }

    public static byte[] buildRaw(byte[] dataToPrint) {
        // Concatenating after an empty prefix gives a result whose content equals dataToPrint.
        byte[] command = getEmptyCommand(1);
        byte[] nv_img = dataToPrint;
        command = PrintBytes.concat(command, nv_img);
        return command;
    }


    public static byte[] buildBitmapWithFeed(Bitmap bitmapToPrint, int align) {
        byte[] command = getEmptyCommand(1);
        // The empty arrays on both sides add nothing, so the output is what
        // PrintBytes.alignedBitmapToBytes returns for the given alignment.
        byte[] nv_img = PrintBytes.alignedBitmapToBytes(bitmapToPrint, align);
        command = PrintBytes.concat(command, nv_img);
        command = PrintBytes.concat(command, getEmptyCommand(1));
        return command;
    }

    /**
     * 构建换行命令
     *
     * @param addedLines 需要多打印出来的行
     * @return 换行命令
     */
    public static byte[] buildFeedLines(int addedLines) {
        // One line-feed byte per added line: 3 gives three bytes, 0 gives an empty array, and a
        // negative count throws NegativeArraySizeException.
        byte[] nv_img = new byte[addedLines];
        for (int i = 0; i < nv_img.length; i++) {
            nv_img[i] = LF;
        }
        return nv_img;
    }

    public static byte[] setDefaultLineSpacing() {
        // ESC 2
        return new byte[]{ESC, 50};
    }

    /**
     * The spacing is cast to byte, so only its low 8 bits are kept; for example, 300 becomes 44.
     */
    public static byte[] setLineSpacing(int lineSpacing) {
        // ESC 3 n
        return new byte[]{ESC, 51, (byte) lineSpacing};
    }

    /**
     * Like the other zero-argument getters down to getAlignCommand, this returns an empty array
     * whatever number it passes.
     */
    public static byte[] getCutCommand() {
        return getEmptyCommand(10);
    }

    public static byte[] getBeepCommand() {
        return getEmptyCommand(10);
    }

    public static byte[] getDrawerKickCommand() {
        return getEmptyCommand(8);
    }

    public static byte[] getStatusCommand() {
        return getEmptyCommand(8);
    }

    public static byte[] getResetCommand() {
        return getEmptyCommand(8);
    }

    public static byte[] cancelKanjiMode() {
        return new byte[]{FS, 46};
    }

    public static byte[] enableKanjiMode() {
        return new byte[]{FS, 38};
    }

    public static byte[] setCodePage(byte index) {
        // The 't' char literal is stored as its code 116, and the index byte follows unchanged.
        return new byte[] {ESC, 't', index};
    }

    public static byte[] setKanjiCodePage(byte index) {
        return new byte[] {FS, 67, index};
    }

    public static byte[] getUnderlineCommand() {
        return getEmptyCommand(2);
    }

    public static byte[] getBoldCommand() {
        return getEmptyCommand(3);
    }

    public static byte[] getInverseCommand() {
        return getEmptyCommand(3);
    }

    public static byte[] getRotateCommand() {
        return getEmptyCommand(3);
    }

    public static byte[] getAlignCommand() {
        return getEmptyCommand(3);
    }

    private static byte[] getLeftMarginCommand(int left) {
        return getEmptyCommand(4);
    }




    private static byte[] getPageWidthCommand(int width) {
        return getEmptyCommand(5);
    }

    /**
     * 打印二维码的指令
     *
     * @param newLine 指示是否需要回车
     * @return 打印命令
     */
    private static byte[] getQrHeaderCommand(boolean newLine) {
        // There are eight command bytes, plus a ninth line-feed slot only when newLine is true;
        // with false, the array ends after the m byte.
        int len = newLine ? 9 : 8;
        byte[] command = new byte[len];
        int i = 0;
        // GS
        command[i++] = 29;
        // (
        command[i++] = 40;
        // k
        command[i++] = 107;
        // qL
        command[i++] = 3;
        // qH
        command[i++] = 0;
        // cn
        command[i++] = 49;
        // fn
        command[i++] = 81;
        // m
        command[i++] = 48;
        if (newLine) {
            // LF
            command[i] = 10;
        }
        return command;
    }

    /**
     * 存储二维码内容的指令
     *
     * @param text QR Code 内容
     * @return QR 命令
     */
    private static byte[] getQrDataCommand(String text) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // This caps the two-byte length field, and the data loop below is limited by the same
            // value.
            int maxQrSize = 0x1bb4;
            byte[] bytes = text.getBytes("");
            // 数据长度加3
            int qrSize = bytes.length + 3;
            // When the text would exceed the cap, both the length field and the copy loop stop at
            // maxQrSize, so the extra bytes are not sent.
            if (qrSize > maxQrSize) {
                qrSize = maxQrSize;
            }
            // GS
            outputStream.write(29);
            // (
            outputStream.write(40);
            // k
            outputStream.write(107);
            // pL
            outputStream.write((byte) (qrSize));
            // pH
            outputStream.write((byte) (qrSize >> 8));
            // cn
            outputStream.write(49);
            // fn
            outputStream.write(80);
            // m
            outputStream.write(48);
            // 输出的QR内容
            for (int i = 0; i < bytes.length && i < qrSize; i++) {
                outputStream.write(bytes[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputStream.toByteArray();
    }
}

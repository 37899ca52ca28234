/*
 * Builds receipt-printer output as raw command bytes and writes them to the shared `stream` field.
 * Subclasses provide connecting, reconnecting and closing through the abstract methods, and every
 * writer here silently does nothing while `stream` is null. The text, barcode and image writers
 * clear mbStatus and mbConnected on an IOException, post Handler_Write_Failed to the optional
 * handler and rethrow, while the style, alignment and cut writers only post the message. Most
 * writers reuse the one `command` scratch array, so calls on one instance must not overlap across
 * threads. The nested RasterData and PrintImage classes pack bitmaps or QR codes into
 * one-bit-per-dot arrays, and static helpers render QR bitmaps and a 24-dot column image stream.
 */
package com.mw.printer.impl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.List;

import cn.raldelor.android.queue.lan.LanTask;
import cn.raldelor.android.queue.log.LogHelper;
import com.mw.printer.PrintResultListener;

public abstract class BasePrinter {

    static final String TAG = "Printer";
    /**
     * Dots trimmed from every side of a generated QR matrix by RasterData(String,int) and
     * PrintImage(String,int), so size 128 yields a 112-dot square.
     */
    static final int CLIP_MARGIN_SIZE = 8;
    /**
     * Charset used by printText; it is public and not final, so changing it affects every printer
     * instance in the process.
     */
    public static String S_ENCODING = LanTask.S_ENCODING;
    public static final String PRINTER_KRY_PREFIX = "";
    /**
     * Values stored in mPrinterType through setType; getQRsize compares against several of them.
     */
    public static final int PRINTER_TYPE_TCP = 0;
    public static final int PRINTER_TYPE_BT_NOWP = 1;
    public static final int PRINTER_TYPE_BT_SPRT_T3 = 2;
    public static final int PRINTER_TYPE_BT_SPRT_T9 = 3;
    public static final int PRINTER_TYPE_BT_SPRT_88 = 4;
    public static final int PRINTER_TYPE_SERIAL = 5;
    public static final int PRINTER_TYPE_CBT = 6;
    public static final int PRINTER_TYPE_SIUPO = 7;
    public static final int PRINTER_TYPE_USB = 8;
    public static final int PRINTER_TYPE_POSIN = 9;
    public static final int PRINTER_TYPE_WEIPOS = 10;
    public static final int PRINTER_TYPE_SPOS = 11;
    public static final int PRINTER_TYPE_SERIAL_A83 = 12;
    public static final int PRINTER_TYPE_IBOXPAY = 13;
    public static final int PRINTER_TYPE_JIHE = 14;
    public static final int PRINTER_TYPE_T1 = 15;
    public static final int PRINTER_TYPE_USB_COMM = 16;
    public static final int PRINTER_TYPE_SUNMI_POS = 17;
    public static final int PRINTER_TYPE_KERUYUN = 18;
    /**
     * Values for paperSize; they share the numbers 0 and 1 with the brand constants, so the two
     * settings must be kept in their own fields.
     */
    public static final int PRINTER_80 = 0;
    public static final int PRINTER_58 = 1;
    /**
     * Values for printerBrand; PRINTER_BY doubles the QR size and forces the mode byte to zero in
     * printBitmap(PrintImage).
     */
    public static final int PRINTER_JB = 0;
    public static final int PRINTER_BY = 1;
    /**
     * Message codes for mMsgHandler; of these, this class itself only posts Handler_Write_Failed.
     */
    public static final int Handler_Connect_Openning = 98;//打开端口
    public static final int Handler_Connect_Scanning = 99;//打开端口成功,扫描打印机
    public static final int Handler_Connect_Connecting = 100;
    public static final int Handler_Connect_Success = 101;
    public static final int Handler_Connect_Failed = 102;
    public static final int Handler_Connect_Closed = 103;
    public static final int Handler_Connect_NotFound = 104;//打印机未找到
    public static final int Handler_Write_Failed = 105;
    public static final int Handler_Reboot = 106;
    public static final int Handler_Read_Data = 107;
    public static final int Handler_Read_BadData = 108;
    /**
     * Base QR side in dots read by getQRsize; it is public and mutable, so changes apply to all
     * instances.
     */
    public static int QR_SIZE = 128;
    /**
     * Default square size used by the one-argument createQRImage.
     */
    private static final int QR_WIDTH = 120;
    private static final int QR_HEIGHT = 120;

    int mPrinterType;
    long last_connect_time = 0L;
    /**
     * Null means no open connection; every writer checks it first and returns without sending
     * anything.
     */
    OutputStream stream = null;
    /**
     * Scratch buffer for short commands; it must hold at least eight bytes for the header written
     * by printBitmap(PrintImage).
     */
    byte[] command = new byte[8];
    Handler mMsgHandler = null;

    /**
     * mbConnected is cleared here only on write failure; mbStatus turns true after each successful
     * flushed write and false on failure.
     */
    boolean mbConnected = false;
    boolean mbConnecting = false;
    boolean mbStatus = false;
    /**
     * -1 means unset; a paperSize of -1 counts as not 58 mm, so printLine uses the 47-column
     * width.
     */
    int printerBrand = -1;
    int paperSize = -1;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    BasePrinter() {
    }

    public int getType() {
        return mPrinterType;
    }

    public void setType(int printerType) {

        this.mPrinterType = printerType;
    }

    /**
     * The brand test comes first, so with QR_SIZE 128 a PRINTER_BY printer gets 256 even on 58 mm
     * paper; the listed types and 58 mm paper get 0, and everything else gets 128.
     */
    public int getQRsize() {
        int ret = QR_SIZE;
        if (printerBrand == PRINTER_BY) {
            ret *= 2;
        } else if (mPrinterType == PRINTER_TYPE_SIUPO || mPrinterType == PRINTER_TYPE_WEIPOS ||
                mPrinterType == PRINTER_TYPE_JIHE || mPrinterType == PRINTER_TYPE_IBOXPAY
                || paperSize == PRINTER_58 || mPrinterType == PRINTER_TYPE_SUNMI_POS) {
            ret = 0;
        }
        return ret;
    }

    public int getBrand() {
        return printerBrand;
    }

    public void setBrand(int brand) {
        printerBrand = brand;
    }

    public int getPaperSize() {
        return paperSize;
    }

    public void setPaperSize(int size) {
        paperSize = size;
    }

    public abstract boolean connect();

    public abstract void reConnect();

    public void setHandler(Handler system_handler) {
        mMsgHandler = system_handler;
    }

    public abstract void close();

    public abstract void asyncConnect();

    public boolean isConnecting() {
        return this.mbConnecting;
    }

    public boolean isConnected() {
        return this.mbConnected;
    }

    public boolean getStatus() {
        return this.mbStatus;
    }

    public abstract boolean checkStatus();

    /**
     * Passes an empty string, so printText writes no bytes but still flushes and sets mbStatus
     * when the stream is open.
     */
    public void printLine() throws IOException {
        if (getPaperSize() == PRINTER_58) {
            printText("");
        } else {
            printText("");
        }
    }

    /**
     * Only the first character of s is used: "-=" on 58 mm paper prints 27 dashes, and on any
     * other paper size 47; null or empty input sends nothing.
     */
    public void printLine(String s) throws IOException {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        s = s.substring(0, 1);

        StringBuilder buffer = new StringBuilder(50);
        int len;
        if (getPaperSize() == PRINTER_58) {
            len = 27;
        } else {
            len = 47;
        }

        for (int i = 0; i < len; i++) {
            buffer.append(s);
        }

        String context = buffer.toString();
        printText(context);
    }

    /**
     * Encodes with S_ENCODING and flushes each call. UnsupportedEncodingException is an
     * IOException, so an unknown charset name is reported through the same failure path as a
     * broken stream.
     */
    public void printText(String content) throws IOException {
        if (stream == null) {
            return;
        }
        if (content == null) {
            return;
        }
        try {
            stream.write(content.getBytes(S_ENCODING));
            stream.flush();
            mbStatus = true;
        } catch (IOException e) {
            mbStatus = false;
            mbConnected = false;
            if (mMsgHandler != null) {
                mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
            }
            throw e;
        }
    }

    /**
     * width and content must be non-null, and content must be an even-length string of digits; an
     * odd length returns without sending anything. The method sends a three-byte prefix, then the
     * same bytes alignCenter sends, then the barcode command, then the same bytes alignLeft sends.
     */
    public void printBarcode(String width, String content)
            throws IOException {
        if (stream == null) {
            return;
        }
        if (((content.length()) & 1) == 1) {
            return;
        }
        try {
            command[0] = 0x1d;
            command[1] = 0x68;
            command[2] = 0x78;
            stream.write(command, 0, 3);
            command[0] = 0x1b;
            command[1] = 'a';
            command[2] = 1;
            stream.write(command, 0, 3);
            // Needs 8 + width bytes + content.length()/2 slots at most, so the width text may be
            // at most 2 + content.length()/2 bytes, or the index runs past the array.
            byte buffer[] = new byte[10 + content.length()];
            // count is the data length stored in buffer[3]; data starts at buffer[4]
            int count = 0;
            buffer[0] = 0x1d;
            buffer[1] = 'k';
            buffer[2] = 'I';
            // A non-empty width adds a "{B" marker followed by its raw bytes; for example, width
            // "AB" brings count to 4.
            if (width.length() > 0) {
                buffer[4] = '{';
                buffer[5] = 'B';
                count = 2;
                for (byte aByte : width.getBytes()) {
                    buffer[count + 4] = aByte;
                    count++;
                }
            }
            // Each digit pair becomes one byte value: "1234" sends 12 and 34 after the "{C"
            // marker, so with width "AB" count reaches 8.
            if (content.length() > 0) {
                buffer[count + 4] = '{';
                buffer[count + 5] = 'C';
                count += 2;
                byte temp[] = content.getBytes();
                for (int j = 0; j < temp.length / 2; j++) {
                    buffer[count + 4] = (byte) ((temp[j * 2] - '0') * 10 + (temp[j * 2 + 1] - '0'));
                    count++;
                }
            }
            // The length byte counts everything after index 3, and the write sends count + 4
            // bytes, 12 in the example above.
            buffer[3] = (byte) count;
            stream.write(buffer, 0, count + 4);
            command[0] = 0x1b;
            command[1] = 'a';
            command[2] = 0;
            stream.write(command, 0, 3);
            stream.flush();
            mbStatus = true;
        } catch (IOException e) {
            mbStatus = false;
            mbConnected = false;
            if (mMsgHandler != null) {
                mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
            }
            throw e;
        }
    }

    /**
     * data must be laid out column by column, as RasterData builds it. The header carries width
     * and height divided by 8, so 384 by 112 sends 48 and 14; sizes of 2048 or more wrap in the
     * byte cast.
     */
    public void printBitmap(RasterData data, byte param) throws IOException {
        if (stream == null) {
            return;
        }
        try {
            command[0] = 0x1d;
            command[1] = '*';
            command[2] = (byte) (data.width >> 3);
            command[3] = (byte) (data.height >> 3);
            stream.write(command, 0, 4);
            stream.write(data.data);
            command[0] = 0x1d;
            command[1] = '/';
            command[2] = param;
            // This three-byte command with the caller's param follows the image data and is sent
            // in the same flushed batch.
            stream.write(command, 0, 3);
            stream.flush();
            mbStatus = true;
        } catch (IOException e) {
            mbStatus = false;
            mbConnected = false;
            if (mMsgHandler != null) {
                mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
            }
            throw e;
        }
    }

    /**
     * data must be row-major with width/8 bytes per row, as PrintImage builds it; an image whose
     * decode or encode failed has null data and is skipped.
     */
    public void printBitmap(PrintImage data, byte param) throws IOException {
        if (stream == null) {
            return;
        }
        if (data.data == null) {
            return;
        }
        try {
            // Guards against a subclass replacing command with a shorter array before the
            // eight-byte header is built.
            if (command.length < 8) {
                command = new byte[8];
            }
            //拉伸和BY专有
            if (printerBrand == PRINTER_BY) {
                param = 0;
            }
            command[0] = 0x1d;
            command[1] = 'v';
            command[2] = '0';
            command[3] = param;
            // Bytes per row and row count as little-endian pairs: width 384 gives 48, 0 (width >>
            // 11 equals (width / 8) >> 8), and height 300 gives 0x2C, 0x01.
            command[4] = (byte) (data.width >> 3);
            command[5] = (byte) (data.width >> 11);
            command[6] = (byte) data.height;
            command[7] = (byte) (data.height >> 8);
            stream.write(command, 0, 8);
            stream.write(data.data);
            stream.flush();
            mbStatus = true;
        } catch (IOException e) {
            mbStatus = false;
            mbConnected = false;
            if (mMsgHandler != null) {
                mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
            }
            throw e;
        }
    }

    /**
     * Empty here, so calling it on this class prints nothing.
     */
    public void printPic(Bitmap bitmap) {

    }

    /**
     * src is recycled unless createBitmap handed back the same object, which Android can do for an
     * identity scale, so callers must use only the returned bitmap afterwards.
     */
    public Bitmap scaleBitmap(Bitmap src, float scale) {
        Bitmap dst = null;
        int srcHeight = src.getHeight();
        int srcWidth = src.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        dst = Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, matrix, false);
        if (dst.equals(src)) {
            return dst;
        }
        if (!src.isRecycled()) {
            src.recycle();
        }
        return dst;
    }

    /**
     * Sends a feed of four units and then the cut command, as the existing comments mark. Failures
     * only post the handler message; the status flags stay as they were and nothing is rethrown.
     */
    public void cut() {
        if (stream == null) {
            return;
        }
        try {
            command[0] = 0x1b;//走纸
            command[1] = 'd';
            command[2] = 4;
            stream.write(command, 0, 3);

            command[0] = 0x1d;//切纸
            command[1] = 'V';
            command[2] = 0x01;
            stream.write(command, 0, 3);
            stream.flush();
        } catch (IOException e) {
            if (mMsgHandler != null) {
                mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
            }
        }
    }

    /**
     * Not flushed, so on a buffered stream the bytes reach the printer only when a later write
     * flushes.
     */
    public void boldMode() {
        if (stream == null) {
            return;
        }
        try {
            command[0] = 0x1b;
            command[1] = 0x45;
            command[2] = 0x01;
            stream.write(command, 0, 3);
        } catch (IOException e) {
            if (mMsgHandler != null) {
                mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
            }
        }
    }

    public void cancelBoldMode() {
        if (stream == null) {
            return;
        }
        try {
            command[0] = 0x1b;
            command[1] = 0x45;
            command[2] = 0x00;
            stream.write(command, 0, 3);
        } catch (IOException e) {
            if (mMsgHandler != null) {
                mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
            }
        }
    }

    /**
     * Identical to middleMode except the last byte of the second command, 0x0C here against 0x08
     * there; normalMode zeroes both settings.
     */
    public void bigMode() {
        if (stream == null) {
            return;
        }
        try {
            command[0] = 0x1b;
            command[1] = 0x21;
            command[2] = 0x30;
            stream.write(command, 0, 3);
            command[0] = 0x1c;
            command[1] = 0x21;
            command[2] = 0x0C;
            stream.write(command, 0, 3);
        } catch (IOException e) {
            if (mMsgHandler != null) {
                mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
            }
        }
    }

    public void middleMode() {
        if (stream == null) {
            return;
        }
        try {
            command[0] = 0x1b;
            command[1] = 0x21;
            command[2] = 0x30;
            stream.write(command, 0, 3);
            command[0] = 0x1c;
            command[1] = 0x21;
            command[2] = 0x08;
            stream.write(command, 0, 3);
        } catch (IOException e) {
            if (mMsgHandler != null) {
                mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
            }
        }
    }

    /**
     * The three alignment methods differ only in the last byte: 1 here, 0 for alignLeft and 2 for
     * alignRight.
     */
    public void alignCenter() {
        if (stream == null) {
            return;
        }
        try {
            command[0] = 0x1b;
            command[1] = 'a';
            command[2] = 1;
            stream.write(command, 0, 3);
        } catch (IOException e) {
            if (mMsgHandler != null) {
                mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
            }
        }
    }

    public void alignLeft() {
        if (stream == null) {
            return;
        }
        try {
            command[0] = 0x1b;
            command[1] = 'a';
            command[2] = 0;
            stream.write(command, 0, 3);
        } catch (IOException e) {
            if (mMsgHandler != null) {
                mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
            }
        }
    }

    public void alignRight() {
        if (stream == null) {
            return;
        }
        try {
            command[0] = 0x1b;
            command[1] = 'a';
            command[2] = 2;
            stream.write(command, 0, 3);
        } catch (IOException e) {
            if (mMsgHandler != null) {
                mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
            }
        }
    }

    public void normalMode() {
        if (stream == null) {
            return;
        }
        try {
            command[0] = 0x1b;
            command[1] = 0x21;
            command[2] = 0x00;
            stream.write(command, 0, 3);
            command[0] = 0x1c;
            command[1] = 0x21;
            command[2] = 0x00;
            stream.write(command, 0, 3);
        } catch (IOException e) {
            if (mMsgHandler != null) {
                mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
            }
        }
    }

    /**
     * The QR is encoded with a UTF-8 character-set hint; set modules become opaque black pixels
     * and the rest opaque white. Null or empty input returns null, and so does a WriterException,
     * which is swallowed.
     */
    public static Bitmap createQRImage(String url, int width, int height) {
        Bitmap bitmap = null;
        try {
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE,
                    width, height, hst);
            // Only width x height cells are read, so the bitmap has exactly the requested size
            // even if the encoder returned a larger matrix.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xFF000000;
                    } else {
                        pixels[y * width + x] = 0xFFFFFFFF;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException ex) {
        }
        return bitmap;
    }

    /**
     * Uses no charset hint and sizes the bitmap from the matrix itself, which may be larger than
     * requested. Set modules are written as 0, which shows as black because RGB_565 stores no
     * alpha; every failure is logged and returns null.
     */
    public static Bitmap createQRImage2(String content, int width, int height) {
        Bitmap bitmap = null;
        try {
            if (content == null || "".equals(content) || content.length() < 1) {
                return null;
            }
            MultiFormatWriter qrcodeWriter = new MultiFormatWriter();
            BitMatrix matrix = null;
            try {
                matrix = qrcodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, null);
            } catch (IllegalArgumentException e) {
                LogHelper.logException(TAG, e);
                return null;
            }
            int qw = matrix.getWidth();
            int qh = matrix.getHeight();
            int[] pixelArray = new int[qw * qh];
            for (int y = 0; y < qh; y++) {
                int offset = y * qw;
                for (int x = 0; x < qw; x++) {
                    pixelArray[offset + x] = matrix.get(x, y) ? 0 : 0xffffffff;
                }
            }
            bitmap = Bitmap.createBitmap(qw, qh, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixelArray, 0, qw, 0, 0, qw, qh);
        } catch (Exception e) {
            LogHelper.logException(e);
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Renders at the 120 x 120 default.
     */
    public static Bitmap createQRImage(String url) {
        return createQRImage(url, QR_WIDTH, QR_HEIGHT);
    }

    /**
     * Both values of flag write an empty array, so the output is the same either way. The length
     * byte is the code's byte count plus 2 for the "{B" marker, so codes over 253 bytes wrap. The
     * method does not flush, and a failure is not rethrown.
     */
    public void printBarCode(String code, boolean flag) {
        if (stream == null) {
            return;
        }
        try {
            if (flag) {
                stream.write(new byte[]{});
            } else {
                stream.write(new byte[]{});
            }

            byte buffer[] = new byte[6];
            buffer[0] = 0x1d;// 打条码
            buffer[1] = 'k';
            buffer[2] = 'I';
            buffer[4] = (byte) '{';
            buffer[5] = 'B';
            byte temp[] = code.getBytes();
            buffer[3] = (byte) (temp.length + 2);
            stream.write(buffer);
            stream.write(temp);
            stream.write(new byte[]{});
            mbStatus = true;
        } catch (IOException e) {
            mbStatus = false;
            mbConnected = false;
            if (mMsgHandler != null) {
                mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
            }
        }
    }

    /**
     * A one-bit-per-dot image stored column by column: each column holds height/8 bytes, the top
     * dot in bit 7. A pixel sets its bit only if its RGB is exactly zero, whatever its alpha.
     */
    public static class RasterData {
        public int width;
        public int height;
        public byte[] data;

        public RasterData(Resources res, int resId) {
            Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
            this.height = bitmap.getHeight();
            this.width = bitmap.getWidth();
            // Rows below the last multiple of 8 are dropped: a height of 100 gives 12 bytes per
            // column, covering 96 rows.
            data = new byte[width * (height / 8)];
            int pixel;
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < (height / 8); j++) {
                    byte b = 0x00;
                    for (int k = 0; k < 8; k++) {
                        pixel = bitmap.getPixel(i, j * 8 + k) & 0x00FFFFFF;
                        if (pixel == 0) {
                            b = (byte) (b | (1 << (7 - k)));
                        }
                    }
                    data[(i * (height / 8)) + j] = b;
                }
            }
        }

        /**
         * For size 128 the trimmed square is 112 dots, 14 bytes per column and 1568 bytes in all.
         * On a WriterException the constructor returns early, leaving width and height at 0 and
         * data null.
         */
        public RasterData(String content, int size) {
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = null;
            try {
                matrix = writer.encode(content, BarcodeFormat.QR_CODE, size, size);
            } catch (WriterException e) {
                ThrowableExtension.printStackTrace(e);
                return;
            }

            this.width = this.height = size - (CLIP_MARGIN_SIZE * 2);
            data = new byte[width * (height / 8)];
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height / 8; y++) {
                    byte b = 0x00;
                    for (int bit = 0; bit < 8; bit++) {
                        boolean flag = matrix.get(x + CLIP_MARGIN_SIZE, y * 8 + bit + CLIP_MARGIN_SIZE);
                        if (flag) {
                            b = (byte) (b | (1 << (7 - bit)));
                        }
                    }
                    data[(x * (height / 8)) + y] = b;
                }
            }
        }

        /**
         * Joins left, then middle blank columns, then right into one column-major image with
         * left's height. right is centred vertically in whole bytes: with a 160-dot right and a
         * 112-dot left, start is (20 - 14) / 2 = 3, so right's rows 24 to 135 are kept.
         */
        public RasterData(RasterData left, RasterData right, int middle) {
            this.height = left.height;
            this.width = left.width + right.width + middle;
            data = new byte[width * (height / 8)];
            int index = 0;
            for (int i = 0; i < left.width; i++, index++) {
                for (int j = 0; j < (height / 8); j++) {
                    data[index * (height / 8) + j] = left.data[i * (height / 8) + j];
                }
            }
            for (int i = 0; i < middle; i++, index++) {
                for (int j = 0; j < (height / 8); j++) {
                    data[index * (height / 8) + j] = 0x00;
                }
            }
            // If right is shorter than left, start is negative, and the skipped positions keep the
            // zero bytes the new array starts with, which pads right at the top and bottom.
            int start = ((right.height / 8) - (height / 8)) / 2;
            for (int i = 0; i < right.width; i++, index++) {
                int shift = start;
                for (int j = 0; j < (height / 8); j++, shift++) {
                    if (shift < 0 || shift >= (right.height / 8)) {
                        continue;
                    }
                    data[index * (height / 8) + j] = right.data[i * (right.height / 8) + shift];
                }
            }
        }
    }

    /**
     * A one-bit-per-dot image stored row by row, width/8 bytes per row, with the leftmost dot in
     * bit 7, matching the header printBitmap(PrintImage) sends. bitmap keeps a viewable copy when
     * one is available, and content keeps the QR text.
     */
    public static class PrintImage {
        public int width;
        public int height;
        public byte[] data;
        public Bitmap bitmap;
        public String content;

        public PrintImage(Resources res, int resId) {
            this(res, resId, null);
        }

        /**
         * Without caller options, the target density is set to the resource's own density, so
         * decoding does not rescale the drawable to the screen density.
         */
        public PrintImage(Resources res, int resId, BitmapFactory.Options opts) {
            if (opts == null) {
                TypedValue value = new TypedValue();
                res.openRawResource(resId, value);
                opts = new BitmapFactory.Options();
                opts.inTargetDensity = value.density;
            }
            bitmap = BitmapFactory.decodeResource(res, resId, opts);
            setBitmap(bitmap);
        }

        /**
         * If the file cannot be decoded, setBitmap returns at once and data stays null.
         */
        public PrintImage(String filename) {
            bitmap = BitmapFactory.decodeFile(filename);
            setBitmap(bitmap);
        }

        public PrintImage(Bitmap bitmap) {
            setBitmap(bitmap);
        }

        /**
         * Trailing columns beyond a multiple of 8 are dropped: a width of 385 gives 48 bytes per
         * row. Only pixels whose RGB is exactly zero print.
         */
        private void setBitmap(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            if (bitmap != this.bitmap) {
                this.bitmap = bitmap;
            }
            this.height = bitmap.getHeight();
            this.width = bitmap.getWidth();

            data = new byte[height * (width / 8)];
            for (int y = 0; y < (height); y++) {
                for (int x = 0; x < (width / 8); x++) {
                    byte b = 0x00;
                    for (int bit = 0; bit < 8; bit++) {
                        int pixel = bitmap.getPixel(x * 8 + bit, y) & 0x00FFFFFF;
                        if (pixel == 0) {
                            b = (byte) (b | (1 << (7 - bit)));
                        }
                    }
                    data[y * (width / 8) + x] = b;
                }
            }
        }

        /**
         * Trims CLIP_MARGIN_SIZE from each side and packs row-major; size 128 gives 112 dots, 14
         * bytes per row. A size of zero or less leaves data null. The stored bitmap is rendered
         * separately at the full untrimmed size.
         */
        public PrintImage(String content, int size) {
            this.content = content;
            if (size <= 0) {
                return;
            }
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = null;
            try {
                matrix = writer.encode(content, BarcodeFormat.QR_CODE, size, size);
            } catch (WriterException e) {
                ThrowableExtension.printStackTrace(e);
                return;
            }

            this.width = this.height = size - (CLIP_MARGIN_SIZE * 2);
            data = new byte[height * (width / 8)];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width / 8; x++) {
                    byte b = 0x00;
                    for (int bit = 0; bit < 8; bit++) {
                        boolean flag = matrix.get(x * 8 + bit + CLIP_MARGIN_SIZE, y + CLIP_MARGIN_SIZE);
                        if (flag) {
                            b = (byte) (b | (1 << (7 - bit)));
                        }
                    }
                    data[y * (width / 8) + x] = b;
                }
            }

            bitmap = createQRImage(content, size, size);
        }

        /**
         * Same as the two-argument form but with a caller-chosen trim and no preview bitmap: size
         * 200 with margin 10 gives 180 dots, 22 bytes per row, and the last 4 columns are dropped.
         */
        public PrintImage(String content, int size, int margin) {
            this.content = content;
            if (size <= 0) {
                return;
            }
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = null;
            try {
                matrix = writer.encode(content, BarcodeFormat.QR_CODE, size, size);
            } catch (WriterException e) {
                ThrowableExtension.printStackTrace(e);
                return;
            }

            this.width = this.height = size - (margin * 2);
            data = new byte[height * (width / 8)];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width / 8; x++) {
                    byte b = 0x00;
                    for (int bit = 0; bit < 8; bit++) {
                        boolean flag = matrix.get(x * 8 + bit + margin, y + margin);
                        if (flag) {
                            b = (byte) (b | (1 << (7 - bit)));
                        }
                    }
                    data[y * (width / 8) + x] = b;
                }
            }
        }

        /**
         * Places right beside left, centred vertically, in left's height. With left 112 and right
         * 160 dots wide and padding 16, each row is 36 bytes, right's 20 bytes start at offset 14
         * + 2, and right's rows from 24 onward are used.
         */
        public PrintImage(PrintImage left, PrintImage right, int padding) {
            this.height = left.height;
            this.width = left.width + right.width + padding;
            data = new byte[height * (width / 8)];
            int b_1 = left.width / 8;
            int b_2 = right.width / 8;
            int start = (right.height - this.height) / 2;
            for (int i = 0; i < this.height; i++) {
                System.arraycopy(left.data, i * b_1, data, i * (width / 8), b_1);
                // When right is shorter, start begins negative, so the top rows of right's area
                // stay blank until start reaches 0; rows past right's height are skipped the same
                // way.
                if (start >= 0 && start < right.height) {
                    System.arraycopy(right.data, start * b_2, this.data, i
                            * (width / 8) + b_1 + padding / 8, b_2);
                }
                start++;
            }

            // The preview is built only when both inputs carry a bitmap, as from
            // PrintImage(String,int) or a file or resource. The gap passed is padding/8, so
            // padding 16 leaves a 2-pixel gap in the preview.
            if (left.bitmap != null && right.bitmap != null) {
                bitmap = joinBitmaps(left.bitmap, right.bitmap, padding / 8);
            }
        }

        /**
         * Paints a white background, draws bitmap1 at the left at its own size and bitmap2 flush
         * right, centred vertically. Because the height comes from bitmap1, a taller bitmap2 is
         * clipped equally at top and bottom.
         */
        private Bitmap joinBitmaps(Bitmap bitmap1, Bitmap bitmap2, int padding) {
            int height = bitmap1.getHeight();
            int width = bitmap1.getWidth() + bitmap2.getWidth() + padding;

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC);
            Rect rect = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
            Rect newRect = new Rect(0, 0, bitmap1.getWidth(), height);
            canvas.drawBitmap(bitmap1, rect, newRect, null);
            rect = new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
            newRect = new Rect(width - bitmap2.getWidth(), (height - bitmap2.getHeight()) / 2, width, (height - bitmap2.getHeight()) / 2 + bitmap2.getHeight());
            canvas.drawBitmap(bitmap2, rect, newRect, null);
            return bitmap;
        }

    }

    public void printDoubleQr(String qr1, String qr2) {

    }

    public void init() {

    }

    public void finish() {

    }

    public void enterBufferMode() {

    }

    public void exitBufferModeAndCommit(PrintResultListener cplistener) {

    }

    /**
     * Returns the whole buffer, including unused zero bytes after the last line feed, since the
     * final offset is not returned. The 1000 spare bytes hold the 3-byte prefix plus 6 header
     * bytes per band, so up to 166 bands (about 3984 rows) fit.
     */
    public static byte[] draw2PxPoint(Bitmap bmp) {
        byte[] codecontent;
        int offset = 0;
        int widthByte = 3, //每列所占的字节数
                INT_LINE_HEIGHT = 24;
        codecontent = new byte[bmp.getWidth() * ((bmp.getHeight() + INT_LINE_HEIGHT - 1) / INT_LINE_HEIGHT * INT_LINE_HEIGHT) / 8 + 1000];
        final float SCALE = 1f;

        codecontent[offset++] = 0x1b;                    //设置图片打印间距为0
        codecontent[offset++] = 0x33;
        codecontent[offset++] = 0x00;
        // The float division rounds the band count up: a height of 100 gives 100 / 24.0 = 4.17 and
        // 5 bands, and px2Byte returns 0 for the rows past the bottom.
        for (int i = 0; i < bmp.getHeight() / (INT_LINE_HEIGHT * SCALE); i++) {

            codecontent[offset++] = 0x1b;
            codecontent[offset++] = 0x2a;
            codecontent[offset++] = 0x21;                   //选择24点双密度模式
            // Width as a little-endian pair: 384 gives 128 and 1.
            codecontent[offset++] = (byte) (bmp.getWidth() % 256);
            codecontent[offset++] = (byte) (bmp.getWidth() / 256);

            for (int j = 0; j < bmp.getWidth() * SCALE; j++) {

                for (int k = 0; k < widthByte; k++) {  //每列24点占3字节

                    for (int b = 0; b < 8; b++) {

                        byte thisByte = px2Byte(j, i * 24 + k * 8 + b, bmp);
                        // x += x + bit means x = 2x + bit, so after eight steps the first dot is
                        // in bit 7 of each of the three bytes per column.
                        codecontent[offset] += codecontent[offset] + thisByte;
                    }
                    offset++;
                }
            }

            codecontent[offset++] = 0x0a;
        }
        return codecontent;
    }

    /**
     * Returns 1 for a dark dot, where the weighted grey is below 128, and 0 for light or
     * out-of-range coordinates. Alpha is ignored, so a transparent black pixel counts as dark;
     * pure red (255, 0, 0) gives grey 76 and prints.
     */
    public static byte px2Byte(int x, int y, Bitmap bit) {

        if (x < bit.getWidth() && y < bit.getHeight()) {
            byte b;
            int pixel = bit.getPixel(x, y);
            int red = (pixel & 0x00ff0000) >> 16; // 取高两位
            int green = (pixel & 0x0000ff00) >> 8; // 取中两位
            int blue = pixel & 0x000000ff; // 取低两位
            int gray = RGB2Gray(red, green, blue);
            if (gray < 128) {
                b = 1;
            } else {
                b = 0;
            }
            return b;
        }
        return 0;
    }


    private static int RGB2Gray(int r, int g, int b) {
        // Weights sum to 1, and the cast truncates toward zero.
        int gray = (int) (0.29900 * r + 0.58700 * g + 0.11400 * b);  //灰度转化公式
        return gray;
    }

    /**
     * Returns null here, so callers must handle a null list.
     */
    public List<String> getPrinterNames() {
        return null;
    }

}

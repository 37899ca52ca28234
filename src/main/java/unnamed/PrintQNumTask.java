/*
 * Prints one queue-number ticket for the QNum held as the task target, and reports the outcome to
 * that QNum's handler as message 1 with the result in arg1. process throttles repeat prints, loads
 * the current shop and the stored KoubeiCfg, and opens the printer's buffer mode. It then chooses
 * one path: an XML template for shop print style 6, a preference-chosen paper width for USB
 * printers, printQueueTicket for paper size 1, or printStandardTicket otherwise, which hands the
 * body to one of the printTemplateStyle methods. queNum, shopInfo and koubeiCfg are fields that
 * process sets before any printing method reads them, so those methods are only valid after
 * process has started. Icons and QR images are cached on the shared queue manager held in
 * bitmapCache, so tasks reuse them.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jiongbull.jlog.LoggerGlobal;
import com.mw.printer.PrinterAddressStore;
import com.mw.printer.impl.BasePrinter;
import com.mw.printer.impl.BasePrinter.PrintImage;
import com.mw.printer.impl.UsbPrinter;
import com.mw.queue.R;
import com.mw.queue.entity.GroupSnipet;
import com.mw.queue.entity.KoubeiCfgInfo;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.QueueGroup;
import com.mw.queue.entity.ShopInfo;
import com.mw.queue.util.DateFormats;
import com.mw.queue.util.NumTextUtils;
import com.mw.queue.util.QueueManager;
import com.mw.queue.util.QueueStore;
import com.mw.queue.util.SerializedFileStore;
import com.mw.queue.util.StoragePaths;
import com.mw.tools.AppContext;
import com.mw.tools.DeviceFilter;
import com.mw.tools.PrefUtils;
import com.mw.tools.PrintFormat;
import com.mw.tools.ResourceUtils;

import cn.raldelor.android.queue.log.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.Date;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PrintQNumTask extends PrinterTask {
    public static final String TAG = "PrintQNumTask";
    /**
     * Result codes passed through sendResult from execute: -3 when the template file is absent and
     * -4 when reading or parsing it fails.
     */
    public static final int PRINT_ERROR_FILE_NOT_EXIST = -3;
    public static final int PRINT_ERROR_FILE_PARSE_ERROR = -4;
    private QNum queNum;
    /**
     * Written by the printing methods and then by the commit callbacks in process; process returns
     * whatever value it holds once exitBufferModeAndCommit returns.
     */
    int printResult;

    private ShopInfo shopInfo;
    private KoubeiCfgInfo koubeiCfg;
    /**
     * Shared queue manager whose icon fields (ticketIcon, ticketIcon64, topImgIcon, dontWorryIcon
     * and others) act as a cache; most are filled only while null, so later tasks reuse them.
     */
    private BaseQueueManager bitmapCache = QueueGlobal.getQueueManager();
    private static final String appHotline = "4000000000";
    /**
     * Set only by printTemplateStyle2, which stores the main QR image it prints here.
     */
    private PrintImage qrBitmap = null;

    public PrintQNumTask(QNum obj) {
        super(obj);
    }

    @Override
    protected void onResult(int result) {
        if (DeviceFilter.isSpecialDevice()) {
            PrefUtils.putPref("last_print_num_time", System.currentTimeMillis());
        }
        // When the current shop uses print style 6, a positive result is not sent; zero and
        // negative results still go to the handler. The execute path sends its own file errors
        // through sendResult.
        if (QueueGlobal.getCurrentShop().printstyle == 6 && result > 0) {
            return;
        }
        queNum = (QNum) target;
        if (queNum.handler != null)
            queNum.handler.obtainMessage(1, result, 0, queNum).sendToTarget();
    }

    @Override
    protected int process(BasePrinter printer) {
        queNum = (QNum) target;
        throttlePrint();
        shopInfo = QueueGlobal.getCurrentShop();
        // koubeiCfg can be null; buildKoubeiQrUrl, printKoubeiCodeLine and the queue-mode branches
        // check for that before using it.
        koubeiCfg = (KoubeiCfgInfo) SerializedFileStore.loadObject(AppContext.getContext(), "KoubeiCfg");
        printer.init();
        printer.enterBufferMode();
        // Style 6 prints only from the XML template. printResult is not set by execute, so the
        // value returned comes from the commit callback: 1 when errorCore is 0, otherwise -2.
        if (shopInfo.printstyle == 6) {
            execute();
            printer.exitBufferModeAndCommit((errorCore, errorMsg) -> {
                if (errorCore == 0) {
                    printResult = 1;
                } else {
                    printResult = -2;
                    LogHelper.info("联迪打印号单失败" + errorMsg);
                }
            });
            return printResult;
        } else if (printer.getType() == BasePrinter.PRINTER_TYPE_USB) {
            printResult = printWithPaperSizeSetting((UsbPrinter) printer);
        } else if (printer.getPaperSize() == 1) {
            printResult = printQueueTicket(printer);
        } else {
            printResult = printStandardTicket(printer);
        }
        // The commit callback replaces the value from the print method: 1 when errorCore is 0, -2
        // with a log line for any other code.
        printer.exitBufferModeAndCommit((errorCore, errorMsg) -> {
            if (errorCore == 0) {
                printResult = 1;
            } else {
                printResult = -2;
                LogHelper.info("联迪打印号单失败" + errorMsg);
            }
        });
        return printResult;
    }

    private void execute() {
        // Parses the shop's downloaded template with ReceiptXmlHandler, which receives the QNum
        // and the key map from NumTextUtils.buildTemplateMap. The file name comes from
        // shopInfo.templateUrl and lives in the template directory.
        try {
            String filePath = StoragePaths.getTemplateDir() + File.separator
                    + PrintFormat.getFileName(shopInfo.templateUrl);
            File file = new File(filePath);
            if (file.exists()) {
                // fillInfo is called before the map is built, so values that shopInfo copies into
                // queNum can appear in the template fields.
                shopInfo.fillInfo(queNum);
                ReceiptXmlHandler defaultHandler = new ReceiptXmlHandler(queNum,
                        NumTextUtils.buildTemplateMap(queNum));
                // The content handler has to be set on the shared reader before parse, or the
                // events would go to whatever handler it held before.
                XmlParserUtil.getReader().setContentHandler(defaultHandler);
                FileInputStream fis = new FileInputStream(file);
                InputSource source = new InputSource(fis);
                XmlParserUtil.getReader().parse(source);
            } else {
                LogHelper.error(TAG, "自定义排号单模版文件不存在！");
                // A missing file is reported straight to the handler as -3. No printing happens,
                // and process still commits the empty buffer.
                sendResult(queNum, PRINT_ERROR_FILE_NOT_EXIST);
            }
        } catch (SAXException e) {
            ThrowableExtension.printStackTrace(e);
            sendResult(queNum, PRINT_ERROR_FILE_PARSE_ERROR);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            sendResult(queNum, PRINT_ERROR_FILE_PARSE_ERROR);
        }
    }

    private void sendResult(QNum queNum, int result) {
        if (queNum.handler != null)
            queNum.handler.obtainMessage(1, result, 0, queNum).sendToTarget();
    }

    // 中部说明对齐方式
    private void applyMidAlign(BasePrinter printer) {
        switch (queNum.midSpecAlign) {
            case 1:
                printer.alignLeft();
                break;
            case 2:
                printer.alignCenter();
                break;
            case 3:
                printer.alignRight();
                break;
            default:
                break;
        }
    }

    private int printWithPaperSizeSetting(UsbPrinter usbPrinter) {
        // PaperSize 0 (also the default when unset) selects the 80mm printStandardTicket, and any
        // other value selects the 58mm printQueueTicket. Only a return of 1 gives 1; -2 or any
        // thrown exception, which is logged, becomes -1.
        try {
            if (1 == (PrefUtils.getInt2("PaperSize", 0) == 0
                    ? printStandardTicket(usbPrinter) : printQueueTicket(usbPrinter))) {
                return 1;
            }
        } catch (Exception e) {
            LoggerGlobal.getLogger().e(e);
        }
        return -1;
    }

    /**
     * 58mm打印方法
     */
    public int printQueueTicket(BasePrinter printer) {
        // The top ad line with a separator prints only for QNum print style 0 and a non-empty shop
        // topAd. An IOException here is only logged, and printing goes on.
        if (queNum.printstyle == 0) {
            if (!TextUtils.isEmpty(QueueGlobal.getCurrentShop().topAd)) {
                printer.alignLeft();
                printer.middleMode();
                try {
                    printer.printText(QueueGlobal.getCurrentShop().topAd + "\n");
                    printer.normalMode();
                    printer.printLine();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        try {
            // Starts from the printer's QR size minus 16. Printer type 15, model m102l and models
            // starting with n1 fix it at 128; apos a8 raises it to 240 when a code exists, and USB
            // later overrides everything with BasePrinter.QR_SIZE.
            int qrSize = printer.getQRsize() - 16;

            int printerType = PrinterAddressStore.getPrinterType();
            if (printerType == 15 || Build.MODEL.toLowerCase().equals("m102l"))
                qrSize = 128;
            String modelLowerCase = Build.MODEL.toLowerCase();
            if (modelLowerCase.startsWith("n1"))
                qrSize = 128;
            // For termtype 78 the online code replaces queNum.code on the shared QNum, so every
            // later check of code in this ticket sees the replacement.
            if (queNum.termtype == 78 && !TextUtils.isEmpty(queNum.onlieWxCode)) {
                queNum.code = queNum.onlieWxCode;
            }
            boolean usb = printer.getType() == BasePrinter.PRINTER_TYPE_USB;
            boolean supportedKoubeiCode = !TextUtils.isEmpty(buildKoubeiQrUrl());
            boolean isSupportedMode = QueueGlobal.isQueueModeActive();
            boolean isSupportedPayWx = !TextUtils.isEmpty(queNum.shopWxQr);
            boolean isSupportedRightImg = !TextUtils.isEmpty(queNum.right_img_path);
            // Side-by-side layout is on only when the print_58qr_hor preference is 1 and there is
            // a second image: queue mode with a koubei URL, a shop pay QR, or a right image. For
            // example, the preference set to 1, no queue mode and a right_img_path gives 1.
            int enable58QrHor = (1 == PrefUtils.getInt2("print_58qr_hor", 0)
                    && (isSupportedMode && supportedKoubeiCode
                    || isSupportedPayWx || isSupportedRightImg) ? 1 : 0);

            String codeStr = "";
            if (!TextUtils.isEmpty(queNum.code)) {
                if (modelLowerCase.startsWith("apos a8"))
                    qrSize = 240;
                // Each branch takes 16 more from the size when the side-by-side layout is on, so
                // two images fit across the 58mm width.
                if (enable58QrHor == 1)
                    qrSize -= 16;
                codeStr = queNum.code;
            } else {
                // With no per-ticket code, the shop's offline QR text is printed instead.
                codeStr = String.format("%s",
                        shopInfo.offqr);
                if (enable58QrHor == 1)
                    qrSize -= 16;
            }
            if (usb) {
                qrSize = BasePrinter.QR_SIZE;
                if (enable58QrHor == 1)
                    qrSize -= 16;
            }
            PrintImage codeBitmap = new PrintImage(codeStr, qrSize);
            PrintImage secondCodeBitmap = null;
            // Print style 3 skips building any QR images; the later QR and instruction block is
            // skipped under the same condition.
            if (queNum.printstyle != 3) {
                if (enable58QrHor == 1) {
                    // In queue mode the second code can only be the koubei QR. Otherwise the pay
                    // QR is used, and only when no right image is configured, so a right image
                    // outranks the pay QR.
                    if (isSupportedMode) {
                        if (supportedKoubeiCode) {
                            secondCodeBitmap = new PrintImage(buildKoubeiQrUrl(), qrSize);
                        }
                    } else {
                        if (!isSupportedRightImg && isSupportedPayWx) {
                            secondCodeBitmap = new PrintImage(queNum.shopWxQr, qrSize);
                        }
                    }
                    if (secondCodeBitmap != null) {
                        // USB printers pass both PrintImages to the combining constructor with a
                        // gap of 0. Other printers get a composite bitmap drawn here by hand.
                        if (usb) {
                            codeBitmap = new PrintImage(codeBitmap, secondCodeBitmap, 0);
                        } else {
                            Bitmap bitmap1 = BasePrinter.createQRImage(codeStr, 200, 200);
                            int width = 200;
                            // The second QR's width scales with how long its text is compared with
                            // the main code. For example, 40 characters against 60 gives 60 * 200
                            // / 40 = 300 pixels; when the second text is not longer, it stays 200.
                            if (secondCodeBitmap.content.length() > codeStr.length())
                                width = (int) ((float) secondCodeBitmap.content.length() * 200.0 / codeStr.length());
                            Bitmap bitmap2 = BasePrinter.createQRImage(secondCodeBitmap.content, width, width);
                            codeBitmap = new PrintImage(new PrintImage(bitmap1), new PrintImage(bitmap2), 0);
                            int twoCodeMarginHeight = bitmap1.getHeight();
                            // The second QR is scaled to the first one's height, so both share one
                            // row; a 300-pixel bitmap2 is scaled by 200 / 300.
                            if (bitmap1.getHeight() != bitmap2.getHeight())
                                bitmap2 = printer.scaleBitmap(bitmap2, (float) bitmap1.getHeight() / bitmap2.getHeight());
                            // The canvas width is the two widths less 4, and less 6 more when they
                            // are equal. Two 200-pixel codes give 200 + 200 - 4 - 6 = 390, so each
                            // half is 195 pixels wide.
                            int margin = (bitmap1.getWidth() + bitmap2.getWidth() - 4);
                            if (bitmap1.getWidth() == bitmap2.getWidth()) {
                                margin -= 6;
                            }
                            Rect leftRect = null;
                            Rect rightRect = null;
                            // Each code is centered in its half of the canvas. With 200-pixel
                            // codes and margin 390, the left rect runs from (195 - 200) / 2 = -2
                            // to (195 + 200) / 2 = 197, and the right rect starts at 195 + (-2) =
                            // 193.
                            if (isSupportedMode || !isSupportedPayWx) {
                                leftRect = new Rect((margin / 2 - bitmap1.getWidth()) / 2,
                                        (twoCodeMarginHeight - bitmap1.getHeight()) / 2,
                                        (margin / 2 + bitmap1.getWidth()) / 2,
                                        (twoCodeMarginHeight + bitmap1.getHeight()) / 2);

                                rightRect = new Rect(
                                        margin / 2 + (margin / 2 - bitmap2.getWidth()) / 2,
                                        (twoCodeMarginHeight - bitmap2.getHeight()) / 2,
                                        margin / 2 + (margin / 2 + bitmap2.getWidth()) / 2,
                                        (twoCodeMarginHeight + bitmap2.getHeight()) / 2);
                            } else {
                                // For the pay-QR pair, both images move down by about half of
                                // topMargin and slightly left. With a height of 200 the top
                                // becomes (200 - 18 - 200) / 2 + 18 = 9 and the bottom (200 - 18 +
                                // 200) / 2 + 18 = 209.
                                int topMargin = 18;
                                leftRect = new Rect((margin / 2 - bitmap1.getWidth()) / 2 - 4 + 1,
                                        (twoCodeMarginHeight - topMargin - bitmap1.getHeight()) / 2 + topMargin,
                                        (margin / 2 + bitmap1.getWidth()) / 2 - 4 + 1,
                                        (twoCodeMarginHeight - topMargin + bitmap1.getHeight()) / 2 + topMargin);

                                rightRect = new Rect(
                                        margin / 2 + (margin / 2 - bitmap2.getWidth()) / 2 - 4,
                                        (twoCodeMarginHeight - topMargin - bitmap2.getHeight()) / 2 + topMargin,
                                        margin / 2 + (margin / 2 + bitmap2.getWidth()) / 2 - 4,
                                        (twoCodeMarginHeight - topMargin + bitmap2.getHeight()) / 2 + topMargin);
                            }

                            Bitmap bitmap = Bitmap.createBitmap(margin, twoCodeMarginHeight, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            // Color -1 is opaque white, and SRC mode fills the whole ARGB canvas
                            // with it before the two codes are drawn.
                            canvas.drawColor(-1, PorterDuff.Mode.SRC);
                            Rect bitmapRect = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
                            canvas.drawBitmap(bitmap1, bitmapRect, leftRect, null);
                            Rect bitmapRect2 = new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
                            canvas.drawBitmap(bitmap2, bitmapRect2, rightRect, null);
                            codeBitmap.bitmap = bitmap;
                            codeBitmap.content = "";
                            // qrSize records the computed second-code width, for example 300 in
                            // the 40 and 60 character case above.
                            qrSize = width;
                        }
                    } else if (isSupportedRightImg) {
                        // If the right image cannot be decoded, the layout falls back to a single
                        // QR with no horizontal captions, because enable58QrHor is cleared.
                        Bitmap iconBitmap = BitmapFactory.decodeFile(queNum.right_img_path);
                        if (iconBitmap == null) {
                            LogHelper.info("号单右边图片不存在:" + queNum.right_img_path);
                            enable58QrHor = 0;
                        } else {
                            Bitmap codeImg = BasePrinter.createQRImage(codeStr, 200, 200);
                            int leftWidth = codeImg.getWidth();
                            int leftHeight = codeImg.getHeight();
                            int rightBitmapHeigth = iconBitmap.getHeight();
                            int rightBitmapWidth = iconBitmap.getWidth();
                            // 较宽的右图向左偏移
                            int topM = rightBitmapHeigth < rightBitmapWidth - 20 ? 10 : 0;
                            // Images wider than 180 are scaled down to 180 wide, keeping their
                            // aspect. Images smaller than the QR in both dimensions have their
                            // longer side scaled up to 186 instead. The example 300 x 150 becomes
                            // 180 x 90.
                            if (rightBitmapWidth > 180) {
                                float scale = (float) 180 / rightBitmapWidth;
                                rightBitmapHeigth = (int) (rightBitmapHeigth * scale);
                                rightBitmapWidth = 180;
                            } else if (rightBitmapHeigth < leftHeight
                                    && rightBitmapWidth < leftWidth) {
                                int scaleSize = 186;
                                if (rightBitmapHeigth < rightBitmapWidth) {
                                    float scale = (float) scaleSize / rightBitmapWidth;
                                    rightBitmapWidth = scaleSize;
                                    rightBitmapHeigth = (int) (rightBitmapHeigth * scale);
                                } else {
                                    float scale = (float) scaleSize / rightBitmapHeigth;
                                    rightBitmapHeigth = scaleSize;
                                    rightBitmapWidth = (int) (rightBitmapWidth * scale);
                                }
                            }
                            // The canvas is the QR width plus the image width, or twice the QR
                            // width if the image is wider, and as tall as the taller of the two.
                            // For 200 x 200 and 180 x 90 that is 380 x 200.
                            int twoCodeMarginWidth = leftWidth < rightBitmapWidth ? leftWidth * 2
                                    : leftWidth + rightBitmapWidth;
                            int twoCodeMarginHeight = leftHeight > rightBitmapHeigth ? leftHeight
                                    : rightBitmapHeigth;
                            Bitmap bitmap = Bitmap.createBitmap(twoCodeMarginWidth,
                                    twoCodeMarginHeight, Bitmap.Config.ARGB_8888);

                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawColor(-1, PorterDuff.Mode.SRC);
                            Rect bitmapRect = new Rect(0, 0, leftWidth, codeImg.getHeight());
                            canvas.drawBitmap(codeImg, bitmapRect, new Rect(0,
                                    (twoCodeMarginHeight - codeImg.getHeight()) / 2, leftWidth,
                                    (twoCodeMarginHeight + codeImg.getHeight()) / 2), null);

                            Rect bitmapRect2 = new Rect(0, 0, iconBitmap.getWidth(),
                                    iconBitmap.getHeight());
                            // The image is centered vertically, and at x = leftSpace / 2 +
                            // leftWidth - topM. In the 380 x 200 example the destination is (190,
                            // 55) to (370, 145): leftSpace is 0 and 200 - 10 = 190.
                            int leftMargin = twoCodeMarginHeight - rightBitmapHeigth;
                            int leftSpace = twoCodeMarginWidth - leftWidth - rightBitmapWidth;
                            int rightL = leftWidth - topM;
                            int rightT = leftMargin / 2;
                            int rightR = rightL + leftSpace / 2 + rightBitmapWidth;
                            int rightB = rightT + rightBitmapHeigth;
                            canvas.drawBitmap(iconBitmap, bitmapRect2,
                                    new Rect(leftSpace / 2 + rightL, rightT, rightR, rightB), null);

                            // Composites wider than 190 pixels are built from a copy scaled by 190
                            // / width; the 380-wide example is scaled by 0.5.
                            if (bitmap.getWidth() > 190) {
                                codeBitmap = new PrintImage(printer.scaleBitmap(Bitmap.createBitmap(bitmap), 190.0f / bitmap.getWidth()));
                            } else {
                                codeBitmap = new PrintImage(bitmap);
                            }
                            codeBitmap.bitmap = bitmap;
                            codeBitmap.content = "";
                            qrSize = 200;
                        }
                    } else {
                        // With neither a second code nor a right image, the horizontal layout is
                        // turned off, so captions and QR codes print in the stacked form.
                        enable58QrHor = 0;
                    }
                }
            }

            boolean hasSerialId = queNum.serialId != 0;
            // Remark tags are parsed on queNum before its fields are read below.
            NumTextUtils.parseRemarkTags(queNum);

            printer.alignLeft();
            // An ad counts only when shopad is set and either the termtype is not one QueueStore
            // supports or adInfo is filled. Supported types then print adInfo, and the rest print
            // shopad.
            boolean hasAd = !TextUtils.isEmpty(queNum.shopad) && (!QueueStore.isSupportedType(queNum.termtype) || !TextUtils.isEmpty(queNum.adInfo));
            boolean hasFreeWifi = queNum.nowad != null && queNum.nowad.contains("WIFI");
            // The combined icon prints only when there is an ad, WIFI appears in nowad, and there
            // is a serial id.
            if (hasAd && hasFreeWifi && hasSerialId) {
                if (bitmapCache.combinedIcon != null) {
                    // 带有WIFI小图标
                    printer.printBitmap(bitmapCache.combinedIcon,
                            (byte) 0);
                }
            }

            if (hasAd) {
                if (!hasFreeWifi) {
                    // 带回馈小图标
                    printer.printBitmap(bitmapCache.huiIcon, (byte) 0);
                }
                // 如果不兼容新接口，排号信息就为原来的地址
                // 如果兼容新接口，排号信息就为新加的广告内容
                String shopAd = QueueStore.isSupportedType(queNum.termtype) ? queNum.adInfo : queNum.shopad;
                printer.printText(String.format("%s\r\n",
                        shopAd.replaceAll("\r", "")));
            }
            if (!TextUtils.isEmpty(queNum.topSpecify)) {
                FormattedTextPrinter.printFormatted(queNum.topSpecify + "\n",
                        printer);
            }
            if (!TextUtils.isEmpty(queNum.nowad)) {
                if (hasFreeWifi && hasSerialId && !hasAd) {
                    // 单独WIFI小图标
                    printer.printBitmap(bitmapCache.wifiFreeIcon,
                            (byte) 0);
                }
                // A WIFI notice prints as text unless it has no serial id; in that case nothing
                // from nowad is printed.
                if (!hasFreeWifi || hasSerialId) {
                    printer.printText(String.format("%s\n",
                            queNum.nowad));
                }
            }

            // mini_logo_path is preferred over logo_path. The decoded logo is kept in
            // bitmapCache.ticketIcon, so it is loaded only while that slot is null.
            String icon_path = !TextUtils.isEmpty(queNum.mini_logo_path) ? queNum.mini_logo_path : queNum.logo_path;
            if (!TextUtils.isEmpty(icon_path)) {
                if (bitmapCache.ticketIcon == null) {
                    if (usb) {
                        Bitmap bitmap1 = BitmapFactory.decodeFile(icon_path);
                        if (bitmap1 != null) {
                            int width1 = bitmap1.getWidth();
                            // On USB the logo is scaled to at most 340 pixels wide; for example,
                            // 680 pixels wide gives a factor of 0.5.
                            if (340 < width1) {
                                bitmap1 = printer.scaleBitmap(bitmap1, 340.0f / width1);
                            }
                            bitmapCache.ticketIcon = new PrintImage(bitmap1);
                        }
                    } else {
                        bitmapCache.ticketIcon = new PrintImage(icon_path);
                    }
                }
                // 小图片
                if (bitmapCache.ticketIcon != null) {
                    printer.printText("\n");
                    printer.alignCenter();
                    printer.printBitmap(bitmapCache.ticketIcon, (byte) 0);
                }
            }
            String specialShopName = "";
            // GB2312 uses two bytes per Chinese character and one per ASCII character, so dividing
            // by 2 gives the width in Chinese characters. Names over 11 wide lose their first
            // bracketed part from the first line, and that part prints on its own line below.
            int length = queNum.shopname.getBytes("GB2312").length / 2;
            if (length > 11) {
                specialShopName = NumTextUtils.removeFirstBracket(queNum.shopname);
            } else {
                specialShopName = queNum.shopname;
            }
            printer.alignCenter();
            printer.middleMode();
            printer.printText(specialShopName);
            if (length > 11) {
                printer.printText("\n");
                printer.printText(queNum.shopname.replace(specialShopName, ""));
            }
            printer.normalMode();
            printer.printText("\n");
            printer.middleMode();
            printer.printText(String.format("%s %s号\n",
                    NumTextUtils.removeFirstBracket(queNum.quename), queNum.value));
            printer.normalMode();

            printer.printText("\n");
            if (!queNum.bHideWaitN) {
                // Queue names containing "(1人)" use the per-person waiting wording, and all others
                // use the per-table wording. bHideWaitN swaps the waiting count for a line with
                // the party size and time.
                if (queNum.quename.contains("(1人)")) {
                    printer.printText(String
                            .format(ResourceUtils.getAppString(R.string.qnum_print_queuing_count_waiting_wei),
                                    queNum.cust_num, queNum.wait_num));
                } else {
                    printer.printText(String
                            .format(ResourceUtils.getAppString(R.string.qnum_print_queuing_count_waiting_zhuo),
                                    queNum.cust_num, queNum.wait_num));
                }
                printer.printText(String
                        .format(" %s %s\n", queNum.time, queNum.ampm));
            } else {
                printer.printText(String.format(
                        ResourceUtils.getAppString(R.string.qnum_print_queuing_count_with_time),
                        queNum.cust_num, queNum.time, queNum.ampm));
            }

            if (!TextUtils.isEmpty(queNum.remark)) {
                printer.printText(queNum.remark + "\n");
            }
            // Only for a shop name containing this literal, the offline and online counts are
            // logged and printed.
            if (queNum.shopname.contains("武林厨神")) {
                LogHelper.verbose(String.format("offlineCount = %s onlineCount = %s ", queNum.offlineCount, queNum.onlineCount));
                printer.printText(String.format(ResourceUtils.getAppString(R.string.qnum_print_sort), queNum.offlineCount, queNum.onlineCount));
            }
            if (!TextUtils.isEmpty(queNum.reprintTime)) {
                printer.printText("打印时间:" + queNum.reprintTime + "\n");
            }

            // The group start-time line prints only when QueueGlobal.partEnabled is set.
            if (QueueGlobal.partEnabled) {
                printGroupSnipet(printer);
            }

            // An empty or whitespace-only notice is replaced by the default notice text without
            // indent.
            if (TextUtils.isEmpty(queNum.notice.trim())) {
                printer.printText(ResourceUtils
                        .getAppString(R.string.qnum_print_default_notice_no_indent));
            } else {
                printer.printText(String.format("%s\n",
                        queNum.notice));
            }
            if (!TextUtils.isEmpty(queNum.specify)) {
                printer.printText(String.format("%s\n",
                        queNum.specify));
            }
            if (!TextUtils.isEmpty(queNum.tel)) {
                printer.printText(String
                        .format(ResourceUtils
                                .getAppString(R.string.qnum_print_contact_tel), queNum.tel));
                printer.printText("\n");
            }

            if (!TextUtils.isEmpty(queNum.midSpecify)) {
                applyMidAlign(printer);
                FormattedTextPrinter.printFormatted(queNum.midSpecify + "\n", printer);
            }
            if (queNum.printstyle != 3) {
                printer.alignCenter();
                // In queue mode the caption goes above the QR. The horizontal layout uses two
                // columns, while the stacked layout prints the left caption with every % removed.
                if (isSupportedMode) {
                    if (enable58QrHor == 1) {
                        printKoubeiCodeLine(printer, true);
                    } else if (koubeiCfg != null) {
                        printer.printText(koubeiCfg.getLeftCodeInfo().replace("%", ""));
                        printer.printText("\n");
                    }
                }
                printer.printBitmap(codeBitmap, (byte) 3);
                // The pay-QR caption follows the composite only in horizontal mode without queue
                // mode. In stacked mode the second QR prints as its own image under the first, at
                // the current qrSize.
                if (enable58QrHor == 1) {
                    if (!isSupportedMode && isSupportedPayWx) {
                        printWeixinCodeLine(printer, queNum.shopWxQrNotice, true);
                    }
                } else {
                    if (isSupportedMode) {
                        if (supportedKoubeiCode) {
                            printer.alignCenter();
                            PrintImage koubeiBitmap = new PrintImage(buildKoubeiQrUrl(), qrSize);
                            printer.printText(koubeiCfg.getRightCodeInfo().replace("%", ""));
                            printer.printText("\n");
                            printer.printBitmap(koubeiBitmap, (byte) 3);
                        }
                    } else {
                        if (isSupportedPayWx) {
                            printer.alignCenter();
                            PrintImage wxBitmap = new PrintImage(queNum.shopWxQr, qrSize);
                            printer.printBitmap(wxBitmap, (byte) 3);
                            printer.printText("\n");
                            printer.printText(queNum.shopWxQrNotice.replace("%", ""));
                        }
                    }
                }
                printer.alignLeft();
                // The ticket code drives the footer help text; with no code, the offline notice is
                // printed instead.
                if (!queNum.code.isEmpty()) {
                    if (!queNum.queryId.isEmpty()) {
                        // Query ids shorter than 10 characters get the three-step instructions
                        // using queryPref and queryId. Longer ids get a short tip, and only when
                        // there is no second code, no custom QR and no queue mode.
                        if (queNum.queryId.length() < 10) {
                            printer.printText(ResourceUtils.getAppString(R.string.qnum_print_step1and2));
                            printer.printText(String
                                    .format(ResourceUtils
                                                    .getAppString(R.string.qnum_print_step3),
                                            queNum.queryPref, queNum.queryId));
                            printer.printText(ResourceUtils.getAppString(R.string.qnum_print_step4));
                        } else {
                            if (secondCodeBitmap == null && queNum.customQr == 0 && !isSupportedMode) {
                                printer.printText(ResourceUtils
                                        .getAppString(R.string.qnum_print_wx_tip_no_newline));
                            }
                            // A verification code prints in big mode, and normal mode is restored
                            // right after so later lines keep their usual size.
                            if (!TextUtils.isEmpty(queNum.checkCode)) {
                                printer.bigMode();
                                printer.printText(ResourceUtils.getAppString(R.string.verification_code) + queNum.checkCode + "\n");
                                printer.normalMode();
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(queNum.qr_activity)) {
                        printer.middleMode();
                        printer.printText(queNum.qr_activity + "\n");
                        printer.normalMode();
                    }
                } else {
                    printer.printText(ResourceUtils.getAppString(R.string.qnum_print_restaurant_offline));
                }
            }

            printer.alignLeft();
            if (!TextUtils.isEmpty(queNum.bottomSpecify)) {
                FormattedTextPrinter.printFormatted(queNum.bottomSpecify + "\n", printer);
            }
            printer.printText("---------------------------\n");
            printer.printText(String.format(
                    ResourceUtils.getAppString(R.string.qnum_print_cooperation),
                    appHotline));
            if (usb) {
                printer.printText("\n");
            }
            // cut and finish go into the buffer opened in process, and the actual output happens
            // when process commits.
            printer.cut();
            printer.finish();
            return 1;
        } catch (IOException e) {
            LoggerGlobal.getLogger().e(e);
        }
        return -2;
    }

    /**
     * 80mm打印方法
     */
    private int printStandardTicket(BasePrinter printer) {
        // The 80mm layout opens with the same optional top ad as the 58mm one, used only for print
        // style 0.
        if (queNum.printstyle == 0) {
            if (!TextUtils.isEmpty(QueueGlobal.getCurrentShop().topAd)) {
                printer.alignLeft();
                printer.middleMode();
                try {
                    printer.printText(QueueGlobal.getCurrentShop().topAd + "\n");
                    printer.normalMode();
                    printer.printLine();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        try {
            // The QR keeps the printer's full size, except on model aecr c10 with printer type 13,
            // where it is 240.
            int qrSize = printer.getQRsize();

            String modelLowerCase = Build.MODEL.toLowerCase();
            int printerType = PrinterAddressStore.getPrinterType();
            if (modelLowerCase.equals("aecr c10")
                    && printerType == 13) {
                qrSize = 240;
            }
            if (queNum.termtype == 78 && !TextUtils.isEmpty(queNum.onlieWxCode)) {
                queNum.code = queNum.onlieWxCode;
            }
            boolean usb = printer.getType() == BasePrinter.PRINTER_TYPE_USB;
            PrintImage codeBitmap;
            if (TextUtils.isEmpty(queNum.code)) {
                codeBitmap = new PrintImage(shopInfo.offqr,
                        qrSize);
            } else {
                codeBitmap = new PrintImage(queNum.code, qrSize);
            }
            PrintImage secondCodeBitmap = null;
            boolean supportedKoubeiCode = !TextUtils.isEmpty(buildKoubeiQrUrl());
            // When a koubei URL exists, its QR replaces bitmapCache.ticketIcon64 every time, so it
            // becomes the second image.
            if (supportedKoubeiCode) {
                bitmapCache.ticketIcon64 = new PrintImage(buildKoubeiQrUrl(), qrSize);
            }
            if (!TextUtils.isEmpty(queNum.code)) {
                // A right image is cached in ticketIcon64 only when that slot is empty, the QR
                // size is positive, and the printer is not CBT. On aecr c10 with type 13, decoding
                // from density 160 to 320 doubles its pixel size.
                if (bitmapCache.ticketIcon64 == null
                        && qrSize > 0
                        && printer.getType() != BasePrinter.PRINTER_TYPE_CBT) {
                    if (!TextUtils.isEmpty(queNum.right_img_path)) {
                        if (modelLowerCase.equals("aecr c10")
                                && printerType == 13) {
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inDensity = 160;
                            opts.inTargetDensity = 320;
                            Bitmap iconBitmap = BitmapFactory.decodeFile(queNum.right_img_path, opts);
                            bitmapCache.ticketIcon64 = new PrintImage(iconBitmap);
                        } else {
                            bitmapCache.ticketIcon64 = new PrintImage(queNum.right_img_path);
                        }
                    }
                }
                // From here on the flag means a second image may be attached. Any ticket with a
                // code qualifies, even without a koubei URL.
                supportedKoubeiCode = true;
            }
            if (supportedKoubeiCode) {
                // With no ticketIcon64, the cached dontWorryIcon is used if present; on aecr c10
                // with type 13 it is first reloaded from the drawable at target density 320.
                if (bitmapCache.ticketIcon64 == null) {
                    if (bitmapCache.dontWorryIcon != null) {
                        if (modelLowerCase.equals("aecr c10")
                                && printerType == 13) {
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inTargetDensity = 320;
                            bitmapCache.dontWorryIcon = new PrintImage(AppContext.getContext()
                                    .getResources(), R.drawable.dont_worry, opts);
                        }
                        secondCodeBitmap = bitmapCache.dontWorryIcon;
                    }
                } else {
                    secondCodeBitmap = bitmapCache.ticketIcon64;
                }
                if (secondCodeBitmap != null) {
                    // The second image joins the main QR as one PrintImage with a gap of 8.
                    codeBitmap = new PrintImage(codeBitmap, secondCodeBitmap, 8);
                }
            }
            boolean hasSerialId = queNum.serialId != 0;
            NumTextUtils.parseRemarkTags(queNum);

            printer.alignLeft();
            boolean hasAd = !TextUtils.isEmpty(queNum.shopad) && (!QueueStore.isSupportedType(queNum.termtype) || !TextUtils.isEmpty(queNum.adInfo));
            boolean hasFreeWifi = queNum.nowad != null && queNum.nowad.contains("WIFI");
            if (hasAd && hasFreeWifi && hasSerialId) {
                if (bitmapCache.combinedIcon != null) {
                    // 带有WIFI小图标
                    printer.printBitmap(bitmapCache.combinedIcon,
                            (byte) 0);
                    printer.printText("\n");
                }
            }

            if (hasAd) {
                if (!hasFreeWifi) {
                    // 带回馈小图标
                    printer.printBitmap(bitmapCache.huiIcon, (byte) 0);
                    printer.printText("\n");
                }
                // 如果不兼容新接口，排号信息就为原来的地址
                // 如果兼容新接口，排号信息就为新加的广告内容
                String shopAd = queNum.shopad;
                if (QueueStore.isSupportedType(queNum.termtype)) {
                    shopAd = queNum.adInfo;
                }
                // Ads shorter than 25 Chinese-character widths print in middle mode; longer ones
                // stay normal size so they wrap less.
                int len = shopAd.getBytes("GB2312").length / 2;
                if (len < 25) {
                    printer.middleMode();
                }
                printer.printText(shopAd);
                printer.normalMode();
                // USB printers get bare line feeds, and other printers get CR LF pairs. The same
                // split is used for every blank line in this method.
                if (usb) {
                    printer.printText("\n\n");
                } else {
                    printer.printText("\r\n\r\n");
                }
            }
            if (!TextUtils.isEmpty(queNum.topSpecify)) {
                FormattedTextPrinter.printFormatted(queNum.topSpecify + "\n",
                        printer);
            }
            if (!TextUtils.isEmpty(queNum.nowad)) {
                if (hasFreeWifi && hasSerialId && !hasAd) {
                    // 单独WIFI小图标
                    printer.printBitmap(bitmapCache.wifiFreeIcon,
                            (byte) 0);
                }
                if (!hasFreeWifi || hasSerialId) {
                    if (usb) {
                        printer.printText(String.format("%s\n\n",
                                queNum.nowad));
                    } else {
                        printer.printText(String.format("%s\r\n\r\n",
                                queNum.nowad));
                    }
                }

            }
            if (!TextUtils.isEmpty(queNum.logo_path)) {
                if (bitmapCache.ticketIcon == null) {
                    if (usb) {
                        Bitmap bitmap1 = BitmapFactory.decodeFile(queNum.logo_path);
                        if (bitmap1 != null) {
                            int width1 = bitmap1.getWidth();
                            // On USB the logo is capped at 420 pixels wide for the 80mm paper; for
                            // example, 840 pixels wide gives a factor of 0.5.
                            if (420 < width1) {
                                bitmap1 = printer.scaleBitmap(bitmap1, 420f / width1);
                            }
                            bitmapCache.ticketIcon = new PrintImage(bitmap1);
                        }
                    } else {
                        bitmapCache.ticketIcon = new PrintImage(queNum.logo_path);
                    }
                }
                if (bitmapCache.ticketIcon != null) {
                    if (usb) {
                        printer.printText("\n");
                    } else {
                        printer.printText("\r\n");
                    }
                    printer.alignCenter();
                    printer.printBitmap(bitmapCache.ticketIcon, (byte) 0);
                    if (usb) {
                        printer.printText("\n");
                    } else {
                        printer.printText("\r\n");
                    }
                }
            }

            printer.normalMode();
            // Style 1 and the default style print the body, and the shared middle text, QR and
            // footer below follow them. Style 2 prints its own complete ticket, including cut and
            // finish, and returns its result at once.
            switch (queNum.printstyle) {
                case 1: {
                    printTemplateStyle1(printer);
                    break;
                }
                case 2: {
                    return printTemplateStyle2(printer);
                }
                default: {
                    printTemplateStyle0(printer);
                    break;
                }
            }

            // 中部说明
            printer.alignCenter();
            // Only null is checked here, so an empty midSpecify still prints a lone line feed; the
            // 58mm path skips empty values.
            if (queNum.midSpecify != null) {
                applyMidAlign(printer);
                FormattedTextPrinter.printFormatted(queNum.midSpecify + "\n", printer);
            }

            printer.alignCenter();
            // The top image prints only with a ticket code, a top_img_path, and queue mode off;
            // once loaded it stays in bitmapCache.topImgIcon.
            if (!queNum.code.isEmpty() && !TextUtils.isEmpty(queNum.top_img_path) && !QueueGlobal.isQueueModeActive()) {
                if (bitmapCache.topImgIcon == null) {
                    bitmapCache.topImgIcon = new PrintImage(queNum.top_img_path);
                }
                printer.printBitmap(bitmapCache.topImgIcon, (byte) 0);
                if (usb) {
                    printer.printText("\n");
                }
            }

            // printKoubeiCodeLine does nothing without koubeiCfg or with queue mode off, so this
            // call is harmless in those cases.
            printKoubeiCodeLine(printer, false);

            if (queNum.printstyle != 3) {
                printer.printBitmap(codeBitmap, (byte) 3);
                printer.alignLeft();
                if (!TextUtils.isEmpty(queNum.code)) {
                    if (!TextUtils.isEmpty(queNum.queryId)) {
                        // The fourth instruction step has one wording when no second image was
                        // cached in ticketIcon64 and another when one was.
                        if (queNum.queryId.length() < 10) {
                            printer.printText(String
                                    .format(ResourceUtils
                                                    .getString(AppContext.getContext(),
                                                            R.string.qnum_print_step1),
                                            queNum.wxname));
                            printer.printText(ResourceUtils
                                    .getString(AppContext.getContext(),
                                            R.string.qnum_print_step2));
                            printer.bigMode();
                            printer.printText(String.format("%s%s",
                                    queNum.queryPref, queNum.queryId));
                            printer.normalMode();
                            if (bitmapCache.ticketIcon64 == null) {
                                printer.printText(ResourceUtils
                                        .getString(AppContext.getContext(),
                                                R.string.qnum_print_step4_1));
                            } else {
                                printer.printText(ResourceUtils
                                        .getString(AppContext.getContext(),
                                                R.string.qnum_print_step4_2));
                            }
                        } else {
                            if (secondCodeBitmap == null && queNum.customQr == 0) {
                                printer.printText(ResourceUtils
                                        .getString(AppContext.getContext(),
                                                R.string.qnum_print_wx_tip));
                            }
                            if (!TextUtils.isEmpty(queNum.checkCode)) {
                                printer.bigMode();
                                printer.printText(ResourceUtils.getAppString(R.string.verification_code) + queNum.checkCode + "\n");
                                printer.normalMode();
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(queNum.qr_activity)) {
                        printer.bigMode();
                        printer.printText(queNum.qr_activity + "\n");
                        printer.normalMode();
                    }
                } else {
                    printer.printText(ResourceUtils
                            .getString(AppContext.getContext(),
                                    R.string.qnum_print_restaurant_offline));
                }
            }

            printer.alignLeft();
            if (!TextUtils.isEmpty(queNum.bottomSpecify)) {
                FormattedTextPrinter.printFormatted(queNum.bottomSpecify + "\n", printer);
            }
            // Print style 5 leaves out the separator and the hotline line.
            if (queNum.printstyle != 5) {
                printer.printText("------------------------------------------------\n");
                printer.printText(String
                        .format(ResourceUtils.getString(AppContext.getContext(),
                                        R.string.qnum_print_cooperation),
                                appHotline));
            }
            // Model aecr c10 always gets a trailing line feed before the cut, whatever the printer
            // type; other models get it only on USB.
            if (Build.MODEL.toLowerCase().equals("aecr c10")) {
                printer.printText("\n");
            } else {
                if (usb) {
                    printer.printText("\n");
                }
            }
            printer.cut();
            printer.finish();
            return 1;
        } catch (IOException e) {
            LoggerGlobal.getLogger().e(e);
        }
        return -2;
    }

    void printNumberLine(BasePrinter printer) throws IOException {
        // Non-CBT printers use the cleaned queue name. It is blanked for a shop name containing
        // one literal, and names longer than 3 characters choose the qnum_print_num format over
        // the your-number format. CBT printers use the raw queue name and skip the remark.
        if (printer.getType() != BasePrinter.PRINTER_TYPE_CBT) {
            printer.bigMode();

            String quename = "";
            if (!queNum.shopname.contains("又一间茶点")) {
                quename = NumTextUtils.removeFirstBracket(queNum.quename);
            }
            if (quename.length() > 3) {
                printer.printText(String
                        .format(ResourceUtils
                                        .getString(AppContext.getContext(), R.string.qnum_print_num),
                                quename, queNum.value));
            } else {
                // 您的号码
                printer.printText(String
                        .format(ResourceUtils
                                        .getString(AppContext.getContext(),
                                                R.string.qnum_print_your_num),
                                quename, queNum.value));
            }
            if (!TextUtils.isEmpty(queNum.remark)) {
                printer.printText(queNum.remark + "\n");
            }
            printer.normalMode();
        } else {
            printer.bigMode();
            printer.printText(String.format(
                    ResourceUtils.getString(AppContext.getContext(),
                            R.string.qnum_print_your_num), queNum.quename,
                    queNum.value));

            printer.normalMode();
        }
    }

    void printTemplateStyle1(BasePrinter printer) throws IOException {
        // 没有logo时打印抬头
        String shopName = "";
        boolean removeBra = false;
        if (bitmapCache.ticketIcon == null) {
            // 如果抬头超过指定的长度就缩放shopname
            int length = queNum.shopname.getBytes("GB2312").length / 2;
            // Over 12 Chinese-character widths, the first bracketed part is dropped from the
            // header, and removeBra makes the bracket content print later as a separate shop-name
            // line.
            if (length > 12) {
                removeBra = true;
                shopName = NumTextUtils.removeFirstBracket(queNum.shopname);
            } else {
                shopName = queNum.shopname;
            }
            printer.bigMode();
            printer.alignCenter();
            printer.printText(String.format("%s\r\n", shopName));
            printer.normalMode();
        }

        printer.alignLeft();

        // 创建时间
        printer.normalMode();
        printer.printText("  \r\n");
        printer.printText(String.format(ResourceUtils
                .getAppString(R.string.qnum_print_take_num_time), queNum.time, queNum.ampm));

        if (!TextUtils.isEmpty(queNum.reprintTime)) {
            printer.printText(String.format(
                    ResourceUtils.getAppString(R.string.qnum_print_print_num_time),
                    queNum.reprintTime));
        }
        if (QueueGlobal.partEnabled) {
            printGroupSnipet(printer);
        }
        // When a logo is printed or the header was shortened, the bracket content of the shop name
        // appears as its own labelled line.
        if (bitmapCache.ticketIcon != null || removeBra) {
            shopName = NumTextUtils.extractBracketContent(queNum.shopname);
            printer.printText(String.format(ResourceUtils
                            .getAppString(R.string.tasty_shopname),
                    shopName));
        }
        printer.printText(String.format(
                ResourceUtils.getAppString(R.string.tasty_dining_people_count),
                queNum.cust_num));
        if (!TextUtils.isEmpty(queNum.tel)) {
            printer.printText(String
                    .format(ResourceUtils
                            .getAppString(R.string.tasty_contact_tel), queNum.tel));
        }
        if (!TextUtils.isEmpty(queNum.specify)) {
            printer.printText(String.format("\r\n  %s\r\n",
                    queNum.specify));
        }

        printer.printText("  \r\n");
        printer.alignCenter();
        // 号码数据
        printNumberLine(printer);
        printer.printText("  \r\n");
        // 等待人数
        if (!queNum.bHideWaitN) {
            printer.printText(String
                    .format(ResourceUtils
                            .getAppString(R.string.waiting_count_before_you), queNum.wait_num));
            if (queNum.quename.contains("(1人)")) {
                printer.printText(ResourceUtils
                        .getAppString(R.string.wei_waiting));
            } else {
                printer.printText(ResourceUtils
                        .getAppString(R.string.zhuo_waiting));
            }
        }

        if (TextUtils.isEmpty(queNum.notice)) {
            printer.printText(ResourceUtils
                    .getString(AppContext.getContext(),
                            R.string.qnum_print_default_notice));
        } else {
            // A whitespace-only notice prints nothing. Notices under 10 Chinese-character widths
            // print in big mode, and longer ones in normal size.
            if (queNum.notice.trim().isEmpty())
                return;
            int len1 = queNum.notice.getBytes("GB2312").length / 2;
            if (len1 >= 10) {
                printer.printText(String.format("%s\r\n",
                        queNum.notice));
            } else {
                printer.bigMode();
                printer.printText(String.format("%s\r\n",
                        queNum.notice));
                printer.normalMode();
            }
        }
    }

    int printTemplateStyle2(BasePrinter printer) throws IOException {
        // 头部
        printer.bigMode();
        printer.alignCenter();
        printer.printText(String.format("%s\r\n",
                NumTextUtils.removeFirstBracket(queNum.shopname)));
        printer.middleMode();
        printer.printText(String.format("(%s)\r\n",
                NumTextUtils.extractBracketContent(queNum.shopname)));

        // 排号
        printer.normalMode();
        printer.printText("  \r\n");
        printer.middleMode();
        // The number line uses value and the queue name without its last bracketed part, in middle
        // mode.
        printer.printText(String.format(
                ResourceUtils.getAppString(R.string.qnum_print_your_num_with_indent),
                queNum.value, NumTextUtils.removeLastBracket(queNum.quename)));
        printer.normalMode();

        // 等候信息
        if (!queNum.bHideWaitN) {
            printer.normalMode();
            printer.printText(ResourceUtils.getAppString(R.string.ahead_of_you));
            printer.bigMode();
            printer.printText(String.format(" %d ", queNum.wait_num));
            printer.normalMode();
            printer.printText(ResourceUtils.getAppString(R.string.nums_are_waiting));
        }
        printer.normalMode();
        printer.printText(queNum.time + "\n");
        if (!TextUtils.isEmpty(queNum.reprintTime)) {
            printer.printText("打印时间:" + queNum.reprintTime + "\n");
        }
        if (QueueGlobal.partEnabled) {
            printGroupSnipet(printer);
        }
        // 联系方式
        if (!TextUtils.isEmpty(queNum.tel)) {
            printer.printText(String.format(
                    ResourceUtils.getAppString(R.string.qnum_print_tel),
                    queNum.tel));
        }
        // 特殊说明
        if (!TextUtils.isEmpty(queNum.specify)) {
            // A specify text containing a slash prints as two lines, the part before it and the
            // part after it, split by NumTextUtils.
            if (queNum.specify.contains("/")) {
                printer.printText(String.format("%s\r\n",
                        NumTextUtils.beforeSlash(queNum.specify)));
                printer.printText(String.format("%s\r\n",
                        NumTextUtils.afterSlash(queNum.specify)));
            } else {
                printer.printText(String.format("%s\r\n",
                        queNum.specify));
            }
        }

        if (!TextUtils.isEmpty(queNum.midSpecify)) {
            applyMidAlign(printer);
            FormattedTextPrinter.printFormatted(queNum.midSpecify + "\n", printer);
        }

        printer.alignCenter();
        if (!queNum.code.isEmpty() && !TextUtils.isEmpty(queNum.top_img_path) && !QueueGlobal.isQueueModeActive()) {
            if (bitmapCache.topImgIcon == null) {
                bitmapCache.topImgIcon = new PrintImage(queNum.top_img_path);
            }
            printer.printBitmap(bitmapCache.topImgIcon, (byte) 0);
        }
        if (!TextUtils.isEmpty(queNum.code)) {
            // The QR size here is BasePrinter.QR_SIZE minus 16, regardless of the printer's own QR
            // size, and the image is kept in the qrBitmap field.
            qrBitmap = new PrintImage(queNum.code, BasePrinter.QR_SIZE - 16);
            printer.printBitmap(qrBitmap, (byte) 3);
        }
        printer.alignLeft();

        if (queNum.bottomSpecify != null) {
            FormattedTextPrinter.printFormatted(queNum.bottomSpecify + "\n", printer);
        }

        printer.printText("\r\n---------------------------------------\r\n");
        printer.printText(String
                .format(ResourceUtils.getAppString(R.string.print_support),
                        appHotline));
        printer.cut();
        printer.finish();
        return 1;
    }

    // 默认样式
    void printTemplateStyle0(BasePrinter printer) throws IOException {
        // 如果抬头超过指定的长度就缩放shopname
        String shopName = "";
        int length = queNum.shopname.getBytes("GB2312").length / 2;
        if (length > 12) {
            shopName = NumTextUtils.removeFirstBracket(queNum.shopname);
        } else {
            shopName = queNum.shopname;
        }

        printer.bigMode();
        printer.alignCenter();
        boolean usb = printer.getType() == BasePrinter.PRINTER_TYPE_USB;
        // USB printers end the header with a bare line feed and others with CR LF, matching the
        // split used in printStandardTicket.
        if (usb) {
            printer.printText(String.format("%s\n", shopName));
        } else {
            printer.printText(String.format("%s\r\n", shopName));
        }
        // 当抬头超过12位时,后面的排序部分从第二行开始显示
        if (length > 12) {
            printer.printText(queNum.shopname.replace(shopName, ""));
            printer.printText("\n");
        }
        printer.normalMode();
        printer.printText("  \r\n");
        // 您的号码
        printNumberLine(printer);
        printer.printText("  \r\n");
        // 等待人数
        if (!queNum.bHideWaitN) {
            printer.printText(ResourceUtils.getString(AppContext.getContext(),
                    R.string.qnum_print_queuing));
            printer.bigMode();
            // The party size and the waiting count print in big mode between normal-mode labels,
            // so normal mode is restored after each number.
            printer.printText(String.valueOf(queNum.cust_num));
            printer.normalMode();
            printer.printText(",");
            printer.printText(ResourceUtils
                    .getString(AppContext.getContext(), R.string.qnum_waiting_before));
            printer.bigMode();
            printer.printText(String.format(" %d ", queNum.wait_num));
            printer.normalMode();
            if (queNum.quename.contains("(1人)")) {
                printer.printText(ResourceUtils
                        .getAppString(R.string.wei_waiting));
            } else {
                printer.printText(ResourceUtils
                        .getAppString(R.string.zhuo_waiting));
            }
            printer.printText(String.format(ResourceUtils
                    .getAppString(R.string.qnum_print_time), queNum.time, queNum.ampm));
        } else {
            // 排号时间
            printer.printText(String
                    .format(ResourceUtils
                            .getAppString(R.string.qnum_print_queuing_count_with_time_and_indent),
                            queNum.cust_num, queNum.time, queNum.ampm));
        }

        if (queNum.shopname.contains("武林厨神")) {
            LogHelper.verbose(String.format("offlineCount = %s onlineCount = %s ", queNum.offlineCount, queNum.onlineCount));
            printer.printText(String.format(ResourceUtils.getAppString(R.string.qnum_print_sort), queNum.offlineCount, queNum.onlineCount));
        }
        if (!TextUtils.isEmpty(queNum.reprintTime)) {
            printer.printText("打印时间:" + queNum.reprintTime + "\n");
        }

        if (QueueGlobal.partEnabled) {
            printGroupSnipet(printer);
        }

        // 默认温馨提示
        if (TextUtils.isEmpty(queNum.notice)) {
            printer.printText(ResourceUtils.getString(AppContext.getContext(),
                    R.string.qnum_print_default_notice));
        } else if (!queNum.notice.trim().isEmpty()) {
            int len2 = queNum.notice.getBytes("GB2312").length / 2;
            if (len2 >= 10) {
                printer.printText(String.format("%s\r\n",
                        queNum.notice));
            } else {
                printer.bigMode();
                printer.printText(String.format("%s\r\n",
                        queNum.notice));
                printer.normalMode();
            }
        }
        if (!TextUtils.isEmpty(queNum.specify)) {
            printer.printText(String.format("%s\r\n",
                    queNum.specify));
        }
        if (!TextUtils.isEmpty(queNum.tel)) {
            printer.printText(String
                    .format(ResourceUtils
                                    .getString(AppContext.getContext(),
                                            R.string.qnum_print_tel),
                            queNum.tel));
        }
    }

    private void printGroupSnipet(BasePrinter printer) throws IOException {
        // Finds the group that owns this queue and prints "<group name>开始时间：<eatTime>", indented
        // by two spaces for print style 1. With no group, nothing prints.
        QueueManager queueManager = QueueManager.getInstance();
        QueueGroup findGroupByQueueId = queueManager.findGroupByQueueId(queNum.queid);

        if (findGroupByQueueId != null) {
            String eatTime = "";
            if (findGroupByQueueId.snipetList != null) {
                // queNum.time is parsed for each snippet, and the current time is used if parsing
                // fails. The first snippet whose isSuiteByTime accepts the date supplies eatTime;
                // if none does, the line prints with an empty time.
                for (GroupSnipet gs : findGroupByQueueId.snipetList) {
                    Date date = null;
                    try {
                        date = DateFormats.dateTimeFormat.get().parse(queNum.time);
                    } catch (ParseException e) {
                        ThrowableExtension.printStackTrace(e);
                        LogHelper.info("");
                        date = new Date();
                    }
                    if (gs.isSuiteByTime(date)) {
                        eatTime = gs.eatTime;
                        break;
                    }
                }
            }
            if (queNum.printstyle == 1) {
                printer.printText(String.format("  %1$s开始时间：%2$s\n", findGroupByQueueId.name, eatTime));
            } else {
                printer.printText(String.format("%1$s开始时间：%2$s\n", findGroupByQueueId.name, eatTime));
            }
        }
    }

    private void throttlePrint() {
        // On model MediaPad 10 LINK, tickets from a multi-get wait 200 ms before any other
        // throttling.
        if (Build.MODEL.equals("MediaPad 10 LINK")
                && queNum.isByMultiGet) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        final int RAW_INTERVAL = 1800;
        // Special and low-end devices space prints out. Multi-get tickets always wait 2000 ms.
        // Single tickets wait out the rest of 1800 ms since last_print_num_time, so a print 500 ms
        // after the last one sleeps 1300 ms. In this class that time is written only by onResult
        // on special devices.
        if (DeviceFilter.isSpecialDevice() || DeviceFilter.isLowEndDevice()) {
            long sleepTime = 0;
            if (queNum.isByMultiGet) {
                // 多张号最大间隔还是2秒
                sleepTime = 2000L;
            } else {
                long last = PrefUtils.getLong2("last_print_num_time", 0L);
                // With no stored time (0), single tickets do not wait. A gap over 1800 ms also
                // leaves sleepTime at 0.
                if (last > 0) {
                    long delta = System.currentTimeMillis() - last;
                    if (delta <= RAW_INTERVAL) {
                        sleepTime = RAW_INTERVAL - delta;
                    }
                }
            }
            if (sleepTime > 0) {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    private String buildKoubeiQrUrl() {
        // Returns an empty string unless queue mode is on, koubeiCfg is loaded, and it has a URL.
        // Callers treat empty as no koubei QR, and the result depends on the koubeiCfg and
        // shopInfo fields that process sets.
        String koubeiQrCodeUrl = "";
        if (QueueGlobal.isQueueModeActive() && koubeiCfg != null && !TextUtils.isEmpty(koubeiCfg.getKoubeiQrCodeUrl())) {
            // In single mode the bare URL is used, and only for a standard shop. Other modes add
            // the URL-encoded sceneId and the shop id, giving url?code=a+b&shopId=<id> for sceneId
            // "a b".
            if (QueueGlobal.queueMode == QueueGlobal.modeSingle) {
                if (QueueGlobal.isStandardShop()) {
                    koubeiQrCodeUrl = koubeiCfg.getKoubeiQrCodeUrl();
                }
            } else {
                String rawSceneId = "";
                try {
                    if (queNum != null && !TextUtils.isEmpty(queNum.sceneId)) {
                        // An empty or missing sceneId leaves code= empty in the URL, while shopId
                        // is still added.
                        rawSceneId = URLEncoder.encode(queNum.sceneId, "UTF-8");
                    }
                    koubeiQrCodeUrl = String.format("%s?code=%s&shopId=%s", koubeiCfg.getKoubeiQrCodeUrl(),
                            rawSceneId, shopInfo.getShopID());
                } catch (UnsupportedEncodingException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return koubeiQrCodeUrl;
    }

    private void printTwoColumns(BasePrinter printer, String left, String right, boolean enable58QrHor) {
        // Builds up to two lines with a caption on the left and one on the right, each centered in
        // a column of contentWidth GBK bytes. Only paper size 0 or the horizontal layout builds
        // any text; otherwise just a line break prints.
        String result = "";
        String firstLine_keyword = "";
        String firstLine_Grade = "";
        String secondLine_keyword = "";
        String secondLine_Grade = "";

        int leftWidth = 8;
        // delta moves text toward the middle by two columns on 80mm stacked tickets, since 8 / 2 /
        // 2 = 2; the horizontal layout uses 0. Columns are 16 bytes wide in horizontal mode and 24
        // otherwise.
        int delta = (enable58QrHor ? 0 : leftWidth) / 2 / 2;
        int contentWidth = enable58QrHor ? 16 : 24;

        if (!TextUtils.isEmpty(left)) {
            // A split result of one or two parts fills the first line, or both lines; any other
            // count leaves that side blank.
            String[] keywords = KoubeiCfgInfo.split(left);
            if (keywords.length == 0) {
                // do nothing
            } else if (keywords.length == 1) {
                firstLine_keyword = keywords[0];
            } else if (keywords.length == 2) {
                firstLine_keyword = keywords[0];
                secondLine_keyword = keywords[1];
            }
        }
        if (!TextUtils.isEmpty(right)) {
            String[] keywords = KoubeiCfgInfo.split(right);
            if (keywords.length == 0) {
                // do nothing
            } else if (keywords.length == 1) {
                firstLine_Grade = keywords[0];
                try {
                    // 超出一行宽度时拆成两行
                    if (contentWidth < firstLine_Grade.getBytes("GBK").length) {
                        StringBuilder line1 = new StringBuilder();
                        StringBuilder line2 = new StringBuilder();
                        int calLength = 0;
                        for (char ch : firstLine_Grade.toCharArray()) {
                            String str = String.valueOf(ch);
                            calLength += str.getBytes("GBK").length;
                            if (calLength <= contentWidth) {
                                line1.append(ch);
                            } else if (calLength <= 2 * contentWidth) {
                                line2.append(ch);
                            } else {
                                break;
                            }
                        }
                        firstLine_Grade = line1.toString();
                        secondLine_Grade = line2.toString();
                    }
                } catch (UnsupportedEncodingException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } else if (keywords.length == 2) {
                firstLine_Grade = keywords[0];
                secondLine_Grade = keywords[1];
            }
        }
        try {
            int flk_left_paddingNum = 0;
            int firstline_keyword_length = firstLine_keyword.getBytes("GBK").length;

            int flg_left_paddingNum = 0;
            int firstline_Grade_length = firstLine_Grade.getBytes("GBK").length;

            // The padding is the column width minus the text's GBK length, or 0 when the text
            // fills or overflows the column.
            if (contentWidth > firstline_keyword_length) {
                flk_left_paddingNum = contentWidth - firstline_keyword_length;
            }
            if (contentWidth > firstline_Grade_length) {
                flg_left_paddingNum = contentWidth - firstline_Grade_length;
            }
            int slk_left_paddingNum = 0;
            int secondline_keyword_length = secondLine_keyword.getBytes("GBK").length;

            int slg_left_paddingNum = 0;
            int secondlineGrade_length = secondLine_Grade.getBytes("GBK").length;
            if (contentWidth > secondline_keyword_length) {
                slk_left_paddingNum = contentWidth - secondline_keyword_length;
            }
            if (contentWidth > secondlineGrade_length) {
                slg_left_paddingNum = contentWidth - secondlineGrade_length;
            }

            if (printer.getPaperSize() == 0 || enable58QrHor) {
                if (!TextUtils.isEmpty(firstLine_keyword)) {
                    // For example, in stacked 80mm mode an 8-byte keyword has 16 bytes of padding
                    // and gets 8 + 2 = 10 spaces before and 8 - 2 = 6 after. A 12-byte grade gets
                    // 6 - 2 = 4 before and 6 + 2 = 8 after.
                    result = padLeft("", (flk_left_paddingNum / 2 + delta));
                    result += padRight(firstLine_keyword, (flk_left_paddingNum / 2 - delta));
                }
                if (!TextUtils.isEmpty(firstLine_Grade)) {
                    result += padLeft("", (flg_left_paddingNum / 2 - delta));
                    result += padRight(firstLine_Grade, (flg_left_paddingNum / 2 + delta));
                    if (enable58QrHor || printer.getType() == BasePrinter.PRINTER_TYPE_USB) {
                        result += "\n";
                    } else {
                        result += "\r\n";
                    }
                }
                // The second line is built when either side has text. An empty second keyword
                // still receives its padding, so the second grade stays in the right column.
                if (!TextUtils.isEmpty(secondLine_keyword) || !TextUtils.isEmpty(secondLine_Grade)) {
                    result += padLeft("", (slk_left_paddingNum / 2 + delta));
                    result += padRight(secondLine_keyword, (slk_left_paddingNum / 2 - delta));

                    result += padLeft("", (slg_left_paddingNum / 2 - delta));
                    result += padRight(secondLine_Grade, (slg_left_paddingNum / 2 + delta));

                }
            }
            printer.printText(result);
            // The line ending follows the same rule as elsewhere: a bare line feed for horizontal
            // mode or USB, CR LF otherwise.
            if (enable58QrHor || printer.getType() == BasePrinter.PRINTER_TYPE_USB) {
                printer.printText("\n");
            } else {
                printer.printText("\r\n");
            }
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    // 口碑二维码文字
    private void printKoubeiCodeLine(BasePrinter printer, boolean only58) {
        // Prints nothing without koubeiCfg or when queue mode is off. Otherwise it prints a blank
        // line and then the two-column caption, using a fixed left caption when the configured one
        // is empty.
        if (koubeiCfg == null) return;
        if (!QueueGlobal.isQueueModeActive()) return;

        String left = TextUtils.isEmpty(koubeiCfg.getLeftCodeInfo()) ?
                "微信扫码%获取排队进度" : koubeiCfg.getLeftCodeInfo();
        String right = koubeiCfg.getRightCodeInfo();
        try {
            if (only58 || printer.getType() == BasePrinter.PRINTER_TYPE_USB) {
                printer.printText("\n");
            } else {
                printer.printText("\r\n");
            }
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        printTwoColumns(printer, left, right, only58);
    }

    // 微信信息
    private void printWeixinCodeLine(BasePrinter printer, String right, boolean only58) {
        // Prints the fixed left caption next to the given pay-QR notice in two columns, followed
        // by one blank line. Encoding and I/O errors are only logged.
        printTwoColumns(printer, "微信扫码%获取排队进度", right, only58);
        try {
            if (only58 || printer.getType() == BasePrinter.PRINTER_TYPE_USB) {
                printer.printText("\n");
            } else {
                printer.printText("\r\n");
            }
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static String padLeft(String str, int length) {
        // Adds length spaces before str, using a format width such as %1$3s with an empty
        // argument; padLeft("ab", 3) gives "   ab". Zero or negative lengths return str unchanged,
        // and callers rely on that when padding minus delta goes below zero.
        if (length <= 0) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str);
        sb.insert(0, String.format("%1$" + length + "s", ""));
        return sb.toString();
    }

    public static String padRight(String str, int length) {
        // Appends length spaces after str in the same way, so padRight("ab", 2) gives "ab  ". Zero
        // or negative lengths return str unchanged.
        if (length <= 0) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str);
        sb.append(String.format("%1$" + length + "s", ""));
        return sb.toString();
    }
}

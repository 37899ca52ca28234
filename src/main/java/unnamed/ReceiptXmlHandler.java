/*
 * Prints a receipt for one queue number while a SAX parser walks an XML template. startDocument
 * prints the shop's top ad. startElement reads line and item attributes into currentLine and
 * currentItem, and applies align and size attributes to the printer at once. characters prints
 * each item's text, images, separator lines or QR codes, filtered by depend conditions and paper
 * mode. endElement emits the finished line, and endDocument cuts, finishes and notifies the
 * number's handler. Item keys are resolved through the values map, and decoded images are cached
 * on the shared queue manager.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.printer.impl.BasePrinter;
import com.mw.printer.impl.WeiposPrinter;
import com.mw.queue.entity.QNum;
import com.mw.queue.util.NumTextUtils;
import com.mw.tools.DeviceFilter;
import com.mw.tools.PrefUtils;

import java.io.IOException;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 该类为SAX XML解析实现的子类
 */
public class ReceiptXmlHandler extends DefaultHandler {
    private final static String TAG = "SAXLineHandler";

    /**
     * Item being parsed. It is replaced at each item start and set to null when the item closes.
     */
    private PrintLineStyle.PrintLineSpec currentItem;
    /**
     * Created at each line start and set to null when the line closes. characters ignores any text
     * that arrives while it is null.
     */
    private PrintLineStyle currentLine;
    /**
     * Name of the last element opened, reset to "" on every end tag. This makes text after a
     * closing tag fail the "item" check in characters.
     */
    private String currentTag;
    private QNum qnum;
    /**
     * Maps template keys to printed text and to the flags checked by dependsSatisfied.
     */
    private HashMap<String, String> values;
    /**
     * Shared queue manager that holds the cached and prebuilt icons used by loadImage.
     */
    private BaseQueueManager config;
    /**
     * Taken once at construction. Every later call goes to this printer instance.
     */
    private BasePrinter printer;

    public ReceiptXmlHandler(QNum qnum, HashMap<String, String> values) {
        this.qnum = qnum;
        this.values = values;
        this.config = QueueGlobal.getQueueManager();
        this.printer = PrinterManager.getPrinter();
    }

    @Override
    public void endDocument() throws SAXException {
        // Runs after the whole template has been printed. The handler then gets message 1 with
        // arg1 1 and the queue number as the object.
        printer.cut();
        printer.finish();
        if (qnum.handler != null) {
            qnum.handler.obtainMessage(1, 1,
                    0, qnum).sendToTarget();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if ("line".equals(localName)) {
            try {
                // Lines whose forweipos attribute is true are dropped entirely on large paper.
                // characters also skips their items.
                if (currentLine.bold && !isSmallPaper()) {
                    currentLine = null;
                    currentTag = "";//重置判断标志
                    return;
                }
                // underline is set in characters only when an item produced output. Without
                // output, or with failed depends, the line prints nothing, not even its brCount
                // newlines. On small paper the buffered text is printed here, while on large paper
                // it was already printed directly.
                if (dependsSatisfied(currentLine.items) && currentLine.underline) {

                    if (isSmallPaper()) {
                        printer.printText(currentLine.content.toString());
                    }

                    // Example: brCount="2" prints two newlines after the line's content.
                    for (int i = 0; i < currentLine.heightScale; i++) {
                        printer.printText("\n");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            currentLine = null;
        } else if ("item".equals(localName)) {
            currentItem = null;
        }
        currentTag = "";//重置判断标志
    }

    @Override
    public void startDocument() throws SAXException {
        // The top ad is printed in middle mode, then the printer returns to normal mode and prints
        // a separator line.
        if (!TextUtils.isEmpty(QueueGlobal.getCurrentShop().topAd)) {
            printer.alignLeft();
            printer.middleMode();
            try {
                printer.printText(QueueGlobal.getCurrentShop().topAd + "\n");
                printer.normalMode();
                printer.printLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        currentTag = localName;
        if ("line".equals(localName)) {
            currentLine = new PrintLineStyle();
            // All attributes are parsed with Integer.parseInt or Boolean.parseBoolean. A
            // non-numeric value in a numeric attribute throws NumberFormatException out of the
            // parse.
            for (int i = 0; i < attributes.getLength(); i++) {
                if ("align".equals(attributes.getLocalName(i))) {
                    // The alignment is sent to the printer as soon as the line starts, so it
                    // applies to every item in the line.
                    setAlign(attributes.getValue(i));
                } else if ("brCount".equals(attributes.getLocalName(i))) {
                    currentLine.heightScale = Integer.parseInt(attributes.getValue(i));
                } else if ("forweipos".equals(attributes.getLocalName(i))) {
                    // forweipos is stored in the line's bold field.
                    currentLine.bold = Boolean.parseBoolean(attributes.getValue(i));
                } else if ("depend".equals(attributes.getLocalName(i))) {
                    String depends = attributes.getValue(i);
                    // Splits the depend attribute on "|" into alternatives, which dependsSatisfied
                    // checks in order.
                    currentLine.items = depends.split("\\|");
                } else if ("printer".equals(attributes.getLocalName(i))) {
                    // The printer attribute goes into the align field. matchesPaperMode reads it
                    // as 0 for all paper, 1 for large only and 2 for small only.
                    currentLine.align = Integer.parseInt(attributes.getValue(i));
                }
            }
        } else if ("item".equals(localName)) {
            currentItem = new PrintLineStyle.PrintLineSpec();
            for (int i = 0; i < attributes.getLength(); i++) {
                if ("size".equals(attributes.getLocalName(i))) {
                    // The font mode changes on the printer immediately and stays in effect until a
                    // later size or mode change.
                    setFontSize(attributes.getValue(i));
                } else if ("type".equals(attributes.getLocalName(i))) {
                    // The type attribute selects how characters handles the item text: 1 text, 2
                    // image, 3 separator line, 4 QR code.
                    currentItem.scale = Integer.parseInt(attributes.getValue(i));
                } else if ("key".equals(attributes.getLocalName(i))) {
                    // With key true, the item text is a key looked up in values rather than
                    // literal text.
                    currentItem.bold = Boolean.parseBoolean(attributes.getValue(i));
                } else if ("qrbig".equals(attributes.getLocalName(i))) {
                    currentItem.underline = Boolean.parseBoolean(attributes.getValue(i));
                    if (currentItem.underline) {
                        // Sets a static size on WeiposPrinter. Nothing in this handler resets it,
                        // so it stays for later prints.
                        WeiposPrinter.qrSize = 260;
                    }
                } else if ("depend".equals(attributes.getLocalName(i))) {
                    String lines = attributes.getValue(i);
                    currentItem.lines = lines.split("\\|");
                } else if ("printer".equals(attributes.getLocalName(i))) {
                    currentItem.align = Integer.parseInt(attributes.getValue(i));
                } else if ("default".equals(attributes.getLocalName(i))) {
                    // Fallback text printed when the key lookup yields nothing.
                    currentItem.text = attributes.getValue(i);
                } else if ("zoom_mode".equals(attributes.getLocalName(i))) {
                    // zoom_mode is kept in the indent field and later used as the image alignment
                    // byte.
                    currentItem.indent = Integer.parseInt(attributes.getValue(i));
                }
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {

        // Text outside a line, or inside a line whose depends fail, is ignored.
        if (null == currentLine || !dependsSatisfied(currentLine.items))
            return;

        if (!matchesPaperMode(currentLine.align))
            return;

        // Only text whose innermost open tag is item gets printed. Whitespace directly inside line
        // falls through here.
        if ("item".equals(currentTag)) {
            if (currentLine.bold && !isSmallPaper()) {
                return;
            }
            String str = new String(ch, start, length);

            switch (currentItem.scale) {

                case 1:
                    //文本
                    if (!TextUtils.isEmpty(str)) {
                        try {

                            String temp = str;
                            if (currentItem.bold) {
                                // An unknown key gives null, which leads to the default-text
                                // branch below.
                                temp = values.get(str);
                            }

                            if (dependsSatisfied(currentItem.lines) && matchesPaperMode(currentItem.align)) {
                                if (!TextUtils.isEmpty(temp)) {
                                    // Marks the line as having output, so endElement emits it and
                                    // its newlines.
                                    if (currentLine != null)
                                        currentLine.underline = true;
                                    if (!isSmallPaper()) {
                                        // GB2312 encodes Chinese characters as 2 bytes each, so
                                        // bytes/2 approximates a character count. Example: a
                                        // 13-character name gives 26 bytes, and 13 > 12 triggers
                                        // removeFirstBracket.
                                        if (str.equals("shop_name") && temp.getBytes("GB2312").length / 2 > 12) {
                                            //店名最多显示12个汉字(24个字符)
                                            printer.printText(NumTextUtils.removeFirstBracket(temp));
                                        } else {
                                            printer.printText(temp);
                                        }
                                    } else {
                                        // On small paper the text is buffered and printed as a
                                        // whole line in endElement.
                                        currentLine.content.append(temp);
                                    }
                                } else if (!TextUtils.isEmpty(currentItem.text)) {
                                    if (currentLine != null)
                                        currentLine.underline = true;
                                    if (!isSmallPaper()) {
                                        printer.printText(currentItem.text);
                                    } else {
                                        currentLine.content.append(currentItem.text);
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Logs every non-empty text chunk at error level, whether or not it was
                        // printed.
                        Log.e(TAG, str);
                    }
                    break;
                case 2:
                    //图片
                    if (matchesPaperMode(currentItem.align)) {
                        // The alignment comes from zoom_mode. Strings containing "qrcode" are
                        // forced to alignment 3.
                        byte align = (byte) currentItem.indent;
                        if (!TextUtils.isEmpty(str) && str.contains("qrcode")) {//是二维码
                            align = 3;
                        }
                        BasePrinter.PrintImage img = null;
                        // "a|b" combines two images into one, passing 8 as the third argument.
                        // Both must load, and a string with more than two parts prints nothing.
                        if (str.contains("|")) {
                            String[] icons = str.split("\\|");
                            if (icons.length == 2) {
                                BasePrinter.PrintImage icon1 = loadImage(icons[0], currentItem);
                                BasePrinter.PrintImage icon2 = loadImage(icons[1], currentItem);
                                if (icon1 != null && icon2 != null) {
                                    img = new BasePrinter.PrintImage(icon1, icon2, 8);
                                }
                            }

                        } else {
                            img = loadImage(str, currentItem);
                        }
                        if (img != null) {
                            try {
                                printer.printBitmap(img, align);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 3:
                    if (matchesPaperMode(currentItem.align)) {
                        // Switches to normal mode before printing the separator, and the printer
                        // stays in that mode afterwards.
                        printer.normalMode();
                        try {
                            printer.printLine(str);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 4:
                    //二维码
                    if (matchesPaperMode(currentItem.align)) {
                        BasePrinter.PrintImage qr;
                        // The QR code is 16 smaller than BasePrinter.QR_SIZE on small paper. On
                        // large paper it uses the printer's own size.
                        if (isSmallPaper()) {
                            qr = new BasePrinter.PrintImage(str, BasePrinter.QR_SIZE - 16);
                        } else {
                            qr = new BasePrinter.PrintImage(str, printer.getQRsize());
                        }
                        if (qr != null) {
                            try {
                                // QR codes always use alignment byte 3, unlike images, which take
                                // theirs from zoom_mode.
                                printer.printBitmap(qr, (byte) 3);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }
    }

    private void setAlign(String value) {
        // 1 is left, 2 center and 3 right. Any other value is stored as 1 without changing the
        // printer's alignment.
        currentLine.widthScale = Integer.parseInt(value);
        switch (currentLine.widthScale) {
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
                currentLine.widthScale = 1;
                break;
        }
    }

    private void setFontSize(String value) {
        // 1 is normal, 2 middle and 3 big. Other values leave the font mode unchanged.
        switch (Integer.parseInt(value)) {
            case 1:
                printer.normalMode();
                break;
            case 2:
                printer.middleMode();
                break;
            case 3:
                printer.bigMode();
                break;
        }
    }

    /**
     * 加载图片
     *
     * @param str 图片标识
     * @return PrintImage
     */
    private BasePrinter.PrintImage loadImage(String str, PrintLineStyle.PrintLineSpec item) {
        // The printer's QR size, reduced by 16 on small paper. Only shop_wx_qrcode uses it.
        int qrsize = printer.getQRsize();
        if (isSmallPaper()) {
            qrsize -= 16;
        }
        BasePrinter.PrintImage img = null;
        if ("shop_logo".equals(str)) {
            if (!TextUtils.isEmpty(values.get(str))) {
                // Decoded images are cached on the shared BaseQueueManager and reused on later
                // receipts, even if the values change.
                if (config.ticketIcon == null)
                    config.ticketIcon = new BasePrinter.PrintImage(values.get(str));
                img = config.ticketIcon;
            }

        } else if ("img_promotion".equals(str)) {
            // Prebuilt icons are read from the queue manager as they are and may be null, in which
            // case nothing is printed.
            img = config.huiIcon;
        } else if ("img_wifi".equals(str)) {
            img = config.wifiFreeIcon;
        } else if ("img_promotion_wifi".equals(str)) {
            img = config.combinedIcon;
        } else if ("img_top".equals(str)) {
            if (!TextUtils.isEmpty(values.get(str))) {
                if (config.ticketIcon64 == null)
                    config.ticketIcon64 = new BasePrinter.PrintImage(values.get(str));
                img = config.ticketIcon64;
            }
        } else if ("img_right".equals(str)) {
            // Decodes and caches the image only when a value is present. Without either a cached
            // or a new value, dontWorryIcon is used.
            if (!TextUtils.isEmpty(values.get(str))) {
                if (config.ticketBlankIcon == null)
                    config.ticketBlankIcon = new BasePrinter.PrintImage(values.get(str));
            }

            if (config.ticketBlankIcon != null)
                img = config.ticketBlankIcon;
            else
                img = config.dontWorryIcon;

        } else if ("img_queue_qrcode".equals(str)) {//二维码
            if (!TextUtils.isEmpty(values.get(str))) {
                // The base size is QR_SIZE-16 on small paper or the printer's size on large paper.
                // A qrbig item raises it to QR_SIZE, or to the printer's size plus 48.
                int size = isSmallPaper() ? BasePrinter.QR_SIZE - 16 : printer.getQRsize();
                if (item.underline) {
                    if (isSmallPaper()) {
                        size = BasePrinter.QR_SIZE;
                    } else
                        size = printer.getQRsize() + 48;//加大打印
                }
                img = new BasePrinter.PrintImage(values.get(str), size);
            } else {
                // With no queue QR value, the shop's offline QR text is encoded instead.
                // Formatting with %s turns a null offqr into the text "null".
                String offQr = String.format("%s", QueueGlobal.getCurrentShop().offqr);
                img = isSmallPaper() ? new BasePrinter.PrintImage(offQr, BasePrinter.QR_SIZE - 16) : new BasePrinter.PrintImage(offQr, printer.getQRsize());
            }

        } else if ("shop_wx_qrcode".equals(str)) {
            if (!TextUtils.isEmpty(values.get("shop_wx_qrcode"))) {
                img = new BasePrinter.PrintImage(values.get("shop_wx_qrcode"), qrsize);
            }
        }
        // Null for unknown keys or missing values. Callers then print nothing for the item.
        return img;
    }

    /**
     * 根据行或条目打印位置判断是否打印
     * printer	0=为全部打  1=只打印到大纸张 2=只打印到小纸张
     */
    private boolean matchesPaperMode(int printer) {
        // Any value other than 1 or 2 prints on both paper sizes.
        switch (printer) {
            case 1:
                return !isSmallPaper();
            case 2:
                return isSmallPaper();
            case 0:
            default:
                return true;
        }
    }

    /**
     * 判断依赖字段是否满足
     *
     * @param depends 依赖数组
     * @return depends为null或任一依赖条件满足时返回true，否则false
     */
    private boolean dependsSatisfied(String[] depends) {
        // Entries are checked in order and the first decisive one wins. "pay" and "order" end the
        // check at once with their boolean value. Example: ["a","!b"] with a and b both empty
        // skips a, then "!b" finds b empty and returns true. An empty array returns false.
        if (depends != null) {
            for (String depend : depends) {
                if (!depend.contains("!")) { //不为空
                    if (depend.equals("pay") || depend.equals("order")) {
                        return Boolean.parseBoolean(values.get(depend));
                    }
                    if (!TextUtils.isEmpty(values.get(depend))) //如果字段有值，直接返回true，不会把所有字段匹配查询完毕，如果没有值继续查询
                        return true;
                } else { // 为空
                    String tempValue = depend.replace("!", "");
                    // 对pay和order做特殊处理
                    if (tempValue.equals("pay") || tempValue.equals("order")) {
                        return !Boolean.parseBoolean(values.get(tempValue));
                    }
                    if (TextUtils.isEmpty(values.get(tempValue))) //如果是空，返回true，如果有值，继续匹配
                        return true;
                }
            }
            return false;
        }
        return true;
    }

    private boolean isPayOrOrderDepend(String depend) {
        String tempValue = depend.replace("!", "");
        if (TextUtils.isEmpty(tempValue))
            return false;
        try {
            if (tempValue.equals("pay") || tempValue.equals("order")) {
                return Boolean.parseBoolean(values.get(tempValue));
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 是否使用小纸张打印
     */
    private boolean isSmallPaper() {
        // Evaluated on every call, so changing the PaperSize preference takes effect on the next
        // check, even mid-document.
        return WeiposImpl.IsWeiposDevice() || DeviceFilter.isPosDevice() || PrefUtils.getInt2("PaperSize", 0) == 1;
    }

}

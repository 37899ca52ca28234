/*
 * Turns a queue number record into text for printing. The small helpers strip or extract
 * parenthesised parts and split names on a slash. parseRemarkTags splits the markup in specifyMore
 * into top, middle and bottom remark fields on the record. buildTemplateMap calls it first, then
 * fills a key-to-text map from the record, the current printer and the current shop. It changes
 * the record it is given, so fields such as topSpecify, bottomSpecify and code hold new values
 * after the call.
 */
package com.mw.queue.util;

import android.text.TextUtils;

import com.mw.printer.impl.BasePrinter;
import com.mw.queue.entity.QNum;

import java.util.HashMap;

import unnamed.PrinterManager;
import unnamed.QueueGlobal;

public class NumTextUtils {

    /**
     * Cuts out the span from the last "(" to the last ")" and keeps the text on both sides, so
     * "A(x)B(y)" gives "A(x)B". Text with no "(", or no ")" after it, comes back unchanged, and
     * "(x)" alone gives an empty string.
     */
    public static String removeLastBracket(String quename) {
        int lbrace = quename.lastIndexOf("(");
        int rbrace = quename.lastIndexOf(")");
        if (lbrace < 0 || rbrace <= lbrace) {
            return quename;
        }
        String quename1 = "";

        if (lbrace > 0) {
            quename1 = quename.substring(0, lbrace);
        }
        if (rbrace + 1 < quename.length()) {
            quename1 += quename.substring(rbrace + 1);
        }
        return quename1;
    }

    /**
     * Unlike removeLastBracket, the cut runs from the first "(" to the last ")", so "A(x)B(y)"
     * gives just "A".
     */
    public static String removeFirstBracket(String quename) {
        int lbrace = quename.indexOf("(");
        int rbrace = quename.lastIndexOf(")");
        if (lbrace < 0 || rbrace <= lbrace) {
            return quename;
        }
        String quename1 = "";

        if (lbrace > 0) {
            quename1 = quename.substring(0, lbrace);
        }

        if (rbrace + 1 < quename.length()) {
            quename1 += quename.substring(rbrace + 1);
        }
        return quename1;
    }

    /**
     * Returns what lies between the first "(" and the last ")", so "A(x)B(y)" gives "x)B(y".
     * Without a valid pair the whole text comes back.
     */
    public static String extractBracketContent(String text) {
        int lbrace = text.indexOf("(");
        int rbrace = text.lastIndexOf(")");
        if (lbrace < 0 || rbrace <= lbrace) {
            return text;
        }
        return text.substring(lbrace + 1, rbrace);
    }

    /**
     * The name must contain "/", because indexOf returns -1 otherwise and substring(0, -1) throws;
     * "a/b/c" gives "a".
     */
    public static String beforeSlash(String name) {
        return name.substring(0, name.indexOf("/"));
    }

    /**
     * Takes everything after the first "/", so "a/b/c" gives "b/c". With no slash the start index
     * becomes 0 and the whole name comes back.
     */
    public static String afterSlash(String name) {
        return name.substring(name.indexOf("/") + 1, name.length());
    }

    /**
     * Each tag pair spans from the first opening tag to the last closing tag and is cut out of a
     * working copy; any text left outside the tags is appended to bottomSpecify. For
     * "<u>T</u>x<b>B</b>", topSpecify becomes "T" and bottomSpecify becomes "B\nx". topSpecify and
     * midSpecify are written only when their tags are present, while bottomSpecify is reset to
     * null on every call with non-empty input.
     */
    public static QNum parseRemarkTags(QNum num) {
        if (num.specifyMore == null || num.specifyMore.isEmpty()) {
            return num;
        }
        String textSpecify = num.specifyMore;

        int topS = textSpecify.indexOf("<u>");
        int topE = textSpecify.lastIndexOf("</u>");
        if (topS >= 0) {
            if (topE > topS) {
                num.topSpecify = textSpecify.substring(topS + 3, topE);
                textSpecify = textSpecify.substring(0, topS) + textSpecify.substring(topE + 4);
            }
        }

        topS = textSpecify.indexOf("<m>");
        topE = textSpecify.lastIndexOf("</m>");
        if (topS >= 0) {
            if (topE > topS) {
                // 居中、居左、居右
                num.midSpecify = textSpecify.substring(topS + 3, topE);
                textSpecify = textSpecify.substring(0, topS) + textSpecify.substring(topE + 4);

                // Each alignment tag drops the text up to and including it. The tags are tested in
                // the order "<hl>", "<hc>", "<hr>", setting midSpecAlign to 1, 2 or 3, so when
                // several occur the last one tested wins.
                int leftS = num.midSpecify.indexOf("<hl>");
                if (leftS >= 0) {
                    num.midSpecify = num.midSpecify.substring(leftS + 4);
                    num.midSpecAlign = 1;
                }

                int centerS = num.midSpecify.indexOf("<hc>");
                if (centerS >= 0) {
                    num.midSpecify = num.midSpecify.substring(centerS + 4);
                    num.midSpecAlign = 2;

                }
                int rightS = num.midSpecify.indexOf("<hr>");
                if (rightS >= 0) {
                    num.midSpecAlign = 3;
                    num.midSpecify = num.midSpecify.substring(rightS + 4);
                }
            }
        }

        num.bottomSpecify = null;
        int bottomS = textSpecify.indexOf("<b>");
        int bottomE = textSpecify.lastIndexOf("</b>");
        if (bottomS >= 0) {
            if (bottomE > bottomS) {
                num.bottomSpecify = textSpecify.substring(bottomS + 3, bottomE);
                textSpecify = textSpecify.substring(0, bottomS) + textSpecify.substring(bottomE + 4);
            }
        }
        if (!textSpecify.isEmpty()) {
            if (num.bottomSpecify == null) {
                num.bottomSpecify = textSpecify;
            } else {
                num.bottomSpecify += "\n";
                num.bottomSpecify += textSpecify;
            }
        }

        return num;
    }

    /**
     * Null fields go into the map as null values, which HashMap allows. "promotion" comes from
     * adInfo for types accepted by QueueStore.isSupportedType and from shopad otherwise.
     */
    public static HashMap<String, String> buildTemplateMap(QNum num) {
        // 将<u> <b>并提出出来
        parseRemarkTags(num);

        HashMap<String, String> row = new HashMap<>(25);
        row.put("shop_name", num.shopname);
        row.put("time_bucket", num.timeBucket);
        row.put("tel", num.tel);
        if (QueueStore.isSupportedType(num.termtype)) {
            row.put("promotion", num.adInfo);
        } else {
            row.put("promotion", num.shopad);
        }
        // 店铺微信公众号img_logo
        row.put("shop_wx_qr_notice", num.shopWxQrNotice);
        row.put("shop_wx_name", num.wxname);
        row.put("shop_activity", num.qr_activity);
        row.put("shop_wx_qrcode", num.shopWxQr);

        BasePrinter printer = PrinterManager.getPrinter();
        // "shop_logo" is set only when a printer is present. For paper size 1 the mini logo is
        // used when it is non-empty, with logo_path as the fallback.
        if (printer != null) {
            row.put("shop_logo", num.logo_path);
            if (printer.getPaperSize() == 1) {
                row.put("shop_logo", TextUtils.isEmpty(num.mini_logo_path) ? num.logo_path : num.mini_logo_path);
            }
        }

        row.put("time", num.time);
        row.put("number", num.value);
        row.put("queue_name", removeFirstBracket(num.quename));
        row.put("customer_count", String.valueOf(num.cust_num));
        row.put("wait_count", String.valueOf(num.wait_num));
        row.put("img_top", num.top_img_path);
        row.put("img_right", num.right_img_path);
        // For termtype 78, a non-empty onlieWxCode overwrites num.code on the record itself before
        // it is stored as "img_queue_qrcode".
        if (num.termtype == 78) {
            if (!TextUtils.isEmpty(num.onlieWxCode)) {
                num.code = num.onlieWxCode;
            }
        }
        row.put("img_queue_qrcode", num.code);

        row.put("notice", num.notice);
        row.put("activity", num.qr_activity);
        row.put("reprint_time", num.reprintTime);

        row.put("remark_top", num.topSpecify);
        row.put("remark_center", num.midSpecify);
        row.put("remark_bottom", num.bottomSpecify);

        row.put("num_remark", num.remark);
        // 本地不带文字排列样式
        String remark1 = stripMarkup(num.specifyMore);
        row.put("remark_advanced", remark1);
        // 服务器不带文字排列样式
        row.put("remark_simple", num.specify);

        row.put("remark", joinRemarks(remark1, num.specify));

        row.put("pay", String.valueOf(QueueGlobal.getCurrentShop().bPayEn));
        row.put("order", String.valueOf(QueueGlobal.getCurrentShop().bDishEn));

        // setting get top_ad
        row.put("top_ad", QueueGlobal.getCurrentShop().topAd);
        return row;
    }

    /**
     * Joins two remarks with a newline, or returns whichever one is non-empty; "a" and "b" give
     * "a\nb". When both are empty the second one comes back, which may be null.
     */
    private static String joinRemarks(String remark1, String remark2) {
        if (TextUtils.isEmpty(remark1)) {
            return remark2;
        } else if (TextUtils.isEmpty(remark2)) {
            return remark1;
        } else {
            return remark1 + "\n" + remark2;
        }
    }

    /**
     * Deletes only the twelve listed tag strings and keeps all other text, including what the tags
     * enclosed. Null or empty input is returned as is.
     */
    private static String stripMarkup(String markup) {
        if (TextUtils.isEmpty(markup)) {
            return markup;
        }
        return markup.replace("<u>", "")
                .replace("</u>", "")
                .replace("<m>", "")
                .replace("</m>", "")
                .replace("<b>", "")
                .replace("</b>", "")
                .replace("<hl>", "")
                .replace("</hl>", "")
                .replace("<hc>", "")
                .replace("</hc>", "")
                .replace("<hr>", "")
                .replace("</hr>", "");

    }
}

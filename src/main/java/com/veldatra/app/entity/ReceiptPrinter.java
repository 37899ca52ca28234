/*
 * Turns one PayReceipt into printer commands on a BasePrinter. The constructor maps the payment
 * type to a label once. printReceipt then prints a large centered title, left-aligned detail
 * lines, a rule and a footer that depends on paper size, and cuts and finishes the job. It returns
 * 1 when every command succeeds and -2 when one throws IOException, in which case printing stops
 * at that command and cut and finish are not reached.
 */
package com.veldatra.app.entity;

import android.os.Handler;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.mw.printer.impl.BasePrinter;

import java.io.IOException;

public class ReceiptPrinter {
    private static final String appHotline = "4000 000 000";
    public Handler handler;
    public String paymentMethod;
    private PayReceipt receipt;

    public ReceiptPrinter(PayReceipt _receipt) {
        this.receipt = _receipt;
        resolvePaymentMethod(_receipt.getPayType());
    }

    private void resolvePaymentMethod(int payType) {
        // Types 1 to 5 each map to a fixed label. Any other value leaves paymentMethod unchanged,
        // which is null for a new instance and then prints as the text null.
        switch (payType) {
            case 1:
                this.paymentMethod = "\u5fae\u4fe1\u652f\u4ed8";
                return;
            case 2:
                this.paymentMethod = "\u652f\u4ed8\u5b9d\u652f\u4ed8";
                return;
            case 3:
                this.paymentMethod = "\u94f6\u884c\u5361\u652f\u4ed8";
                return;
            case 4:
                this.paymentMethod = "\u767e\u5ea6\u652f\u4ed8";
                return;
            case 5:
                this.paymentMethod = "\u50a8\u503c\u652f\u4ed8";
                return;
            default:
                return;
        }
    }

    public int printReceipt(BasePrinter printer) {
        try {
            printer.alignCenter();
            printer.bigMode();
            printer.printText("\u6536\u6b3e\u5355\r\n");
            printer.alignLeft();
            printer.normalMode();
            printer.printText("\u5e97\u540d:" + this.receipt.getShopName() + "\r\n");
            printer.printText("\u4f1a\u5458\u53f7:" + this.receipt.getMemberNo() + "\r\n");
            printer.printText("\u8ba2\u5355\u53f7:" + this.receipt.getOrderNo() + "\r\n");
            printer.printText("\u8ba2\u5355\u91d1\u989d:" + this.receipt.getOrderAmount() + "\u5143" + "\r\n");
            // The promotion, coupon and points lines, and the pay time further down, are printed
            // only when their string is non-empty, so a null or "" value leaves the line out.
            if (!TextUtils.isEmpty(this.receipt.getPromoAmount())) {
                printer.printText("\u6d3b\u52a8\u4f18\u60e0\u91d1\u989d:" + this.receipt.getPromoAmount() + "\u5143" + "\r\n");
            }
            if (!TextUtils.isEmpty(this.receipt.getCouponAmount())) {
                printer.printText("\u4f18\u60e0\u5238\u4f18\u60e0\u91d1\u989d:" + this.receipt.getCouponAmount() + "\u5143" + "\r\n");
            }
            if (!TextUtils.isEmpty(this.receipt.getPointsAmount())) {
                printer.printText("\u79ef\u5206\u62b5\u6263\u91d1\u989d:" + this.receipt.getPointsAmount() + "\u5143" + "\r\n");
            }
            // Card payments carry the amount in cents
            if (this.receipt.getPayType() == 3) {
                // For example, payAmount "1234" prints as 12.34. A value that is not a number
                // throws NumberFormatException, which the IOException handler does not catch.
                printer.printText("\u652f\u4ed8\u91d1\u989d:" + String.format("%.2f", new Object[]{Double.valueOf(Double.parseDouble(this.receipt.getPayAmount()) / 100.0d)}) + "\u5143" + "\r\n");
            } else {
                printer.printText("\u652f\u4ed8\u91d1\u989d:" + this.receipt.getPayAmount() + "\u5143" + "\r\n");
            }
            printer.printText("\u652f\u4ed8\u65b9\u5f0f:" + this.paymentMethod + "\r\n");
            if (!TextUtils.isEmpty(this.receipt.getPayTime())) {
                printer.printText("\u652f\u4ed8\u65f6\u95f4:" + this.receipt.getPayTime() + "\r\n");
            }
            printer.printLine();
            // Paper size 1 gets a line break before the hotline number; other sizes keep it on the
            // same line.
            if (printer.getPaperSize() == 1) {
                printer.printText(String.format("\u672c\u7cfb\u7edf\u7531\"\u793a\u4f8b\u8f6f\u4ef6\"\u63d0\u4f9b\uff0c\u6280\u672f\u652f\u6301\u6216\u5408\u4f5c\u6d3d\u8c08\u8bf7\u62e8\u6253\u70ed\u7ebf\u7535\u8bdd:\n%s\r\n", new Object[]{appHotline}));
            } else {
                printer.printText(String.format("\u672c\u7cfb\u7edf\u7531\"\u793a\u4f8b\u8f6f\u4ef6\"\u63d0\u4f9b\uff0c\u6280\u672f\u652f\u6301\u6216\u5408\u4f5c\u6d3d\u8c08\u8bf7\u62e8\u6253\u70ed\u7ebf\u7535\u8bdd:%s\r\n", new Object[]{appHotline}));
            }
            printer.cut();
            printer.finish();
            return 1;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            // The receipt is not retried here; the caller sees -2 and decides what to do.
            return -2;
        }
    }
}

/*
 * Prints a payment receipt for one PayAccount on a BasePrinter and reports the outcome. process
 * reads the account's data, writes a title, order and payment details, amounts, any positive
 * discount lines and a hotline footer, then cuts and finishes the page. It returns 1 after
 * recording the serial as printed, or -2 if the printer throws IOException. onResult then posts
 * that code to a handler attached to the target, if one is set.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import com.mw.pay.entity.PayAccount;
import com.mw.order.entity.PayPrintEntity;
import com.mw.printer.impl.BasePrinter;
import com.mw.tools.AppContext;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountReceiptPrinter extends PrinterTask {
    public AccountReceiptPrinter(PayAccount bean) {
        super(bean);
    }

    @Override
    protected void onResult(int result) {
        // Posts message what=8 with the result code as arg1 and the entity as obj; without a
        // handler the result is dropped.
        PayPrintEntity entity = (PayPrintEntity) target;
        if (entity.handler != null) {
            entity.handler.obtainMessage(8, result, 0, entity).sendToTarget();
        }
    }

    /**
     * Hotline number printed in the receipt footer.
     */
    private static final String appHotline = "4000 000 000";

    @Override
    protected int process(BasePrinter printer) {

        // payType selects both the payment-method lines and the label of the external discount
        // line below.
        PayAccount spb = (PayAccount) target;
        int payType = spb.getData().payType;
        try {
            printer.alignCenter();
            printer.bigMode();
            printer.printText("收款单" + "\r\n");
            printer.alignLeft();
            printer.normalMode();
            printer.printText("名称:" + spb.getData().payName + "\r\n");
            printer.printText("订单号:" + spb.getData().serial + "\r\n");

            // payTime is skipped when empty or the literal text "null", so receipts without a time
            // simply lack that line.
            if (!TextUtils.isEmpty(spb.getData().payTime)&& !spb.getData().payTime.equalsIgnoreCase("null")){
                   SimpleDateFormat f = null;
                    // payTime is treated as seconds since the epoch; appending "000" turns it into
                    // milliseconds, e.g. "1500000000" becomes 1500000000000 for Date.
                    long sss = Long.parseLong(spb.getData().payTime + "000");
                    f = new SimpleDateFormat("MM月dd日 HH:mm:ss");
                    printer.printText("支付时间:" + f.format(new Date(sss)) + "\r\n");

            }
            // Only types 2, 1 and 4 print a payment method and transaction id; any other type
            // prints neither.
            if (payType == 2) {
                printer.printText("支付方式:支付宝" + "\r\n");
                printer.printText("支付帐号:" + spb.getData().payUser + "\r\n");
                printer.printText("流水号:" + spb.getData().payId + "(支付宝)" + "\r\n");
            } else if (payType == 1) {
                printer.printText("支付方式:微信" + "\r\n");
                printer.printText("流水号:" + spb.getData().payId + "(微信)" + "\r\n");
            } else if (payType == 4) {
                printer.printText("支付方式:百度钱包" + "\r\n");
                printer.printText("流水号:" + spb.getData().payId + "(百度钱包)" + "\r\n");
            }
            // A missing or unparsable total falls back to 0 and prints as "0.00".
            double total = 0D;
            if (!TextUtils.isEmpty(spb.getData().total)) {
                try {
                    total = Double.parseDouble(spb.getData().total);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            printer.printText("总金额:" + String.format("%.2f", total) + "元" + "\r\n");
            printer.printText("商户实收金额:" + String.format("%.2f", Double.valueOf(spb.getData().receipt))
                    + "元" + "\r\n");
            // pay defaults to 0, so the paid line prints unless payMoney parses to a negative
            // number.
            double pay = 0D;
            if (!TextUtils.isEmpty(spb.getData().payMoney)) {
                try {
                    pay = Double.parseDouble(spb.getData().payMoney);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (pay >= 0)
                printer.printText("用户实付金额:" + String.format("%.2f", pay)
                        + "元" + "\r\n");
            if (spb.getData().mwDiscount > 0)
                printer.printText("示例优惠金额:"
                        + String.format("%.2f", spb.getData().mwDiscount) + "元"
                        + "\r\n");
            if (spb.getData().shopDiscount > 0){
                printer.printText("示例商家优惠:"
                        + String.format("%.2f", spb.getData().shopDiscount) + "元"
                        + "\r\n");
            }
            // The external discount is labelled by payType; for types other than 2, 1 and 4 it is
            // not printed even when positive.
            if (spb.getData().extDiscount > 0) {
                if (payType == 2) {
                    printer.printText("支付宝商家优惠金额:"
                            + String.format("%.2f", spb.getData().extDiscount) + "元"
                            + "\r\n");
                } else if (payType == 1) {
                    printer.printText("微信优惠金额:"
                            + String.format("%.2f", spb.getData().extDiscount) + "元"
                            + "\r\n");
                } else if (payType == 4) {
                    printer.printText("百度钱包优惠金额:"
                            + String.format("%.2f", spb.getData().extDiscount) + "元"
                            + "\r\n");
                }
            }
            if (spb.getData().aliDiscount > 0) {
                printer.printText("支付宝优惠金额:"
                        + String.format("%.2f", spb.getData().aliDiscount) + "元"
                        + "\r\n");
            }
            if (spb.getData().memberDiscount > 0)
                printer.printText("积分优惠金额:"
                        + String.format("%.2f", spb.getData().memberDiscount) + "元"
                        + "\r\n");
            if (spb.getData().giveMemberScore > 0) {
                printer.printText("本次消费赠送" + spb.getData().giveMemberScore + "个积分" + "\r\n");
            }
            printer.printText("备注：" + "\r\n\r\n");
            printer.printLine();
            // With paper size 1 the hotline number goes on its own line after the text; other
            // sizes keep it on the same line.
            if (printer.getPaperSize() == 1) {
                printer.printText(String.format("本系统由\"示例\"提供，技术支持或合作洽谈请拨打热线电话:\n%s\r\n", appHotline));
            } else
                printer.printText(String.format("本系统由\"示例\"提供，技术支持或合作洽谈请拨打热线电话:%s\r\n", appHotline));
            // On this device model an extra newline is fed before cutting.
            if (Build.MODEL.toLowerCase().equals("aecr c10")) {
                printer.printText("\n");
            }
            printer.cut();
            printer.finish();

            // The print status is set to 1 for this serial only after cut and finish have both
            // returned without IOException.
            PrintRecordHelper.getInstance(AppContext.getContext()).updatePrintStatus(spb.getData().serial, 1);
            return 1;
        } catch (IOException e) {
            e.printStackTrace();
            return -2;
        }
    }
}

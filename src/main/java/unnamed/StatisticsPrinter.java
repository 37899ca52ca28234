/*
 * Prints a cashier statistics summary from a PayStatisticsBean on a BasePrinter. process computes
 * the net order amount and the subsidy total from the bean, then prints per-channel counts,
 * receipts and refunds, the subsidy breakdown, member top-ups, the amount awaiting settlement, and
 * a footer with the shop name and current time. Two helpers print payee-state notes and
 * width-dependent dividers. process returns 1 after cut and finish, or -2 after logging an
 * IOException; onResult ignores the code.
 */
package unnamed;

import android.os.Build;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.pay.entity.PayStatisticsBean;
import com.mw.printer.impl.BasePrinter;
import com.mw.router.ServiceLocator;
import com.mw.tools.AppContext;
import com.mw.queue.util.DateFormats;

import java.io.IOException;
import java.util.Date;

public class StatisticsPrinter extends PrinterTask {
    public StatisticsPrinter(PayStatisticsBean bean) {
        super(bean);
    }

    @Override
    protected int process(BasePrinter printer) {

        PayStatisticsBean spb = (PayStatisticsBean) target;
        try {
            printer.alignCenter();
            printer.bigMode();
            printer.printText("收银统计\n");
            printer.middleMode();
            printer.printText(spb.date + "\n");
            printer.normalMode();
            printer.alignLeft();

            // Net orders are each channel's receipts minus its refunds, e.g. alipay 100, alipayt
            // 10, wechat 50 and the rest 0 give 140. Union pay counts here although no section
            // below lists it.
            double orderSum = spb.alipay - spb.alipayt + spb.wechat - spb.wechatt
                    + spb.baifubao - spb.baifubaot + spb.unionPay - spb.unionPayt + spb.memberCardPay - spb.memberCardPayt;
            // Sums all six subsidy sources; the headline total is orderSum plus this, so with 140
            // net and 20 subsidies it prints 160.00.
            double subsidies = (spb.subsidies + spb.companySubsidies + spb.extDiscounts + spb.aliDiscounts + spb.memberDiscount + spb.couponAmount);

            printDivider(printer);
            printer.printText("订单总额\n");
            printer.bigMode();
            printer.printText(String.format("%.2f元\n", orderSum + subsidies));
            printer.normalMode();
            printDivider(printer);
            printer.printText(String.format("支付宝 (%d单)\n", spb.alipaycount));
            printer.printText(String.format("- 支付宝收款:%.2f元\n", spb.alipay));
            printer.printText(String.format("- 支付宝退款:%.2f元\n", spb.alipayt));
            // Each payment channel is followed by a note on where its money went.
            printPayeeState(printer, spb.payee_alipay);
            printer.printText(String.format("微信 (%d单)\n", spb.wechatcount));
            printer.printText(String.format("- 微信收款:%.2f元\n", spb.wechat));
            printer.printText(String.format("- 微信退款:%.2f元\n", spb.wechatt));
            printPayeeState(printer, spb.payee_wechat);

            printer.printText(String.format("百度钱包 (%d单)\n", spb.baifubaocount));
            printer.printText(String.format("- 百度钱包收款:%.2f元\n", spb.baifubao));
            printer.printText(String.format("- 百度钱包退款:%.2f元\n", spb.baifubaot));
            printPayeeState(printer, spb.payee_baifubao);

            printer.printText(String.format("会员储值消费(%d单)\n", spb.memberCardPaycount));
            printer.printText(String.format("- 储值消费金额:%.2f元\n", spb.memberCardPay));
            printer.printText("*无需结算\n");
            printDivider(printer);
            printer.printText("优惠总额\n");
            printer.bigMode();
            printer.printText(String.format("%.2f元\n", subsidies));
            printer.normalMode();
            printer.printText(String.format("- 优惠券优惠:%.2f元\n", spb.couponAmount));
            printer.printText(String.format("- 支付平台商户补贴:%.2f元\n", spb.extDiscounts));
            // Alipay and member-point subsidies print only when positive, while the other subsidy
            // lines always print, even at 0.00.
            if (spb.aliDiscounts > 0) {
                printer.printText(String.format("- 支付宝补贴:%.2f元\n", spb.aliDiscounts));
            }
            if (spb.memberDiscount > 0) {
                printer.printText(String.format("- 会员积分补贴:%.2f元\n", spb.memberDiscount));
            }
            printer.printText(String.format("- 示例补贴:%.2f元\n", spb.subsidies));
            printer.printText("  (其它补贴)\n");
            printer.printText(String.format("- 商户补贴:%.2f元\n", spb.companySubsidies));
            printDivider(printer);

            printer.printText(String.format("会员充值总额(%d单)\n", spb.memberOrderTotal));
            printer.printText(String.format("%.2f元\n", spb.memberTotal));
            printer.printText("- 线上充值:" + String.format("%.2f元\n", spb.memberOnlineAmount));
            printPayeeState(printer, spb.payee_memberCardPay);
            printer.printText("- 其他支付:" + String.format("%.2f元\n", spb.memberOfflineAmount));
            printDivider(printer);

            printer.printText("待结算金额\n");
            printer.bigMode();
            // needPay is printed as given by the bean, not computed here.
            printer.printText(String.format("%.2f元\n", spb.needPay));
            printer.normalMode();
            printer.printText("(待结算金额＝支付到示例金额＋示例补贴)\n");
            printDivider(printer);
            printer.printText(ServiceLocator.getShopName(AppContext.getContext()) + "\n");
            // The footer time is the moment of printing, not the statistics date printed under the
            // title.
            printer.printText(DateFormats.dateTimeFormat.get().format(new Date()) + "\r\n\n");

            // On this device model an extra newline is fed before cutting.
            if (Build.MODEL.toLowerCase().equals("aecr c10")) {
                printer.printText("\n");
            }
            printer.cut();
            printer.finish();
            return 1;
        } catch (IOException e) {
            LoggerGlobal.getLogger().e(e);
            return -2;
        }
    }

    /**
     * payee 0 means paid to the platform and needing settlement, 1 means paid to the merchant; any
     * other value prints nothing.
     */
    private void printPayeeState(BasePrinter printer, int payee) throws IOException {
        if (payee == 0) {
            printer.printText("* 已支付到示例，需结算\n");
        } else if (payee == 1) {
            printer.printText("* 已支付到商户，以该平台后台数据为准\n");
        }
    }

    private void printDivider(BasePrinter printer) throws IOException {
        // Paper size 0 gets the longer dash line and all other sizes the shorter one, so the
        // divider fits the paper width.
        if (printer.getPaperSize() == 0) {
            printer.printText("-----------------------------------------------\r\n");
        } else {
            printer.printText("--------------------------\n");
        }
    }

    /**
     * The statistics print has no listener to notify, so the result code is discarded.
     */
    @Override
    protected void onResult(int result) {
    }
}

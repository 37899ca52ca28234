package unnamed;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.mw.printer.impl.BasePrinter;
import com.mw.queue.entity.EdStatInfo;
import com.mw.queue.entity.YDOrderInfo;

import java.io.IOException;
import java.util.List;

import cn.raldelor.android.queue.log.LogHelper;

/**
 * 打印易订(线上预订)订单小票：订单号、顾客、人数、到店时间、券的核销与退款、金额
 */
public class OrderReceiptPrintJob extends PrinterTask<YDOrderInfo> {

    private final List<EdStatInfo> couponStats;
    /** 订单状态变化时自动打印，否则为手动补打 */
    private final boolean auto;

    public OrderReceiptPrintJob(YDOrderInfo order, List<EdStatInfo> couponStats, boolean auto) {
        super(order);
        this.couponStats = couponStats;
        this.auto = auto;
    }

    @Override
    protected int process(BasePrinter printer) {
        YDOrderInfo order = target;
        try {
            printer.alignCenter();
            printer.boldMode();
            printer.printText(QueueGlobal.getCurrentShop().getShopName() + ORDER_S_ENTER);
            printer.normalMode();
            printer.alignLeft();
            printer.printText("订单号:" + order.orderId + ORDER_S_ENTER);
            if (order.userInfo != null) {
                printer.printText("手机:" + order.userInfo.mobile + ORDER_S_ENTER);
            }
            if (order.extension != null) {
                printer.printText("人数:" + order.extension.number + ORDER_S_ENTER);
                printer.printText("桌号:" + order.extension.tableName + ORDER_S_ENTER);
            }
            printer.printText("到店时间:" + order.startTime + ORDER_S_ENTER);
            printer.printLine();
            if (couponStats != null) {
                for (EdStatInfo stat : couponStats) {
                    printer.printText(String.format("%s x%d 核销%d 退款%d%s",
                            stat.couponName, stat.total, stat.checkCount, stat.refundCount, ORDER_S_ENTER));
                }
            }
            if (order.extension != null) {
                printer.printLine();
                printer.printText("应收:" + order.extension.realAmount + ORDER_S_ENTER);
                printer.printText("实付:" + order.extension.apidAmount + ORDER_S_ENTER);
                printer.printText("退款:" + order.extension.refundAmount + ORDER_S_ENTER);
            }
            printer.cut();
            printer.finish();
            return RESULT_SUCCESS;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return RESULT_PRINTER_CONNECT_ERROR;
        }
    }

    @Override
    protected void onResult(int result) {
        LogHelper.info(String.format("易订小票打印%s,订单=%s,结果=%d", auto ? "(自动)" : "", target.orderId, result));
    }
}

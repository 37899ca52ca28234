package unnamed;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.printer.impl.BasePrinter;
import com.mw.queue.util.TimeUtil;

import java.io.IOException;

/**
 * 桌台页分配桌位后打印的桌台凭证，target 为所选桌台名（"、"分隔）
 */
public class VoucherPrintJob extends PrinterTask<String> {

    public VoucherPrintJob(String tableNames) {
        super(tableNames);
    }

    @Override
    protected int process(BasePrinter printer) {
        try {
            printer.middleMode();
            printer.alignCenter();
            printer.printText(QueueGlobal.getCurrentShop().getShopName() + "\r\n");
            printer.printText("\r\n");
            printer.bigMode();
            printer.printText(String.format("桌台:%s\r\n", target));
            printer.printText("\r\n");
            printer.normalMode();
            printer.alignRight();
            printer.printText(TimeUtil.formatNow());
            printer.printText("\r\n");
            printer.alignLeft();
            printer.cut();

            printer.finish();
            return RESULT_SUCCESS;
        } catch (IOException e) {
            LoggerGlobal.getLogger().e(e);
        }
        return RESULT_PRINTER_CONNECT_ERROR;
    }

    @Override
    protected void onResult(int result) {
    }
}

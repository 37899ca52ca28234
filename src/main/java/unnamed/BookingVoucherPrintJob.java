package unnamed;

import com.mw.printer.impl.BasePrinter;
import com.mw.queue.R;
import com.mw.queue.entity.QNum;
import com.mw.tools.ResourceUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 打印就餐券：号码、门店、取号时间和入座时间；结果以 what 0、arg1 结果值通知号码的 handler。
 */
public class BookingVoucherPrintJob extends PrinterTask {
    private final String takeTime;

    public BookingVoucherPrintJob(QNum num, String takeTime) {
        super(num);
        this.takeTime = takeTime;
    }

    @Override
    protected void onResult(int result) {
        QNum num = (QNum) target;
        if (num.handler != null) {
            num.handler.obtainMessage(0, result, 0, num).sendToTarget();
        }
    }

    @Override
    protected int process(BasePrinter printer) {
        QNum num = (QNum) target;
        try {
            printer.alignCenter();
            printer.bigMode();
            printer.printText(String.format(ResourceUtils.getAppString(R.string.print_voucher_title),
                    num.quename, num.value));
            printer.normalMode();
            printer.alignLeft();
            printer.printLine();
            printer.printText(num.shopname + "\n");
            printer.printText(String.format(ResourceUtils.getAppString(R.string.print_voucher_take_time), takeTime));
            printer.printText(String.format(ResourceUtils.getAppString(R.string.print_voucher_seat_time),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            printer.cut();
            printer.finish();
        } catch (IOException e) {
            e.printStackTrace();
            return -2;
        }
        return 1;
    }
}

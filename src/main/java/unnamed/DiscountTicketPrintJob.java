package unnamed;

import android.text.TextUtils;

import com.mw.printer.impl.BasePrinter;
import com.mw.queue.R;
import com.mw.queue.entity.SeatDisc;
import com.mw.tools.ResourceUtils;

import java.io.IOException;

/**
 * 打印入座优惠券：号码、优惠内容、备注和优惠时段。
 */
public class DiscountTicketPrintJob extends PrinterTask {
    private final String queid;
    private final String value;

    public DiscountTicketPrintJob(SeatDisc disc, String queid, String value) {
        super(disc);
        this.queid = queid;
        this.value = value;
    }

    @Override
    protected void onResult(int result) {
        if (result < 1) {
            cn.raldelor.android.queue.log.LogHelper.info("入座优惠打印失败:" + queid + " " + value + " " + result);
        }
    }

    @Override
    protected int process(BasePrinter printer) {
        SeatDisc disc = (SeatDisc) target;
        try {
            printer.alignCenter();
            printer.bigMode();
            printer.printText(String.format(ResourceUtils.getAppString(R.string.print_seat_disc_title), value));
            printer.normalMode();
            printer.printLine();
            printer.alignLeft();
            printer.bigMode();
            printer.printText(disc.discContent + "\n");
            printer.normalMode();
            if (!TextUtils.isEmpty(disc.remark)) {
                printer.printText("\n" + disc.remark + "\n");
            }
            printer.printText(String.format(ResourceUtils.getAppString(R.string.print_seat_disc_period),
                    disc.startTime, disc.endTime));
            printer.cut();
            printer.finish();
        } catch (IOException e) {
            e.printStackTrace();
            return -2;
        }
        return 1;
    }
}

/*
 * Prints a waiting-discount voucher for a queue number when its wait time qualifies for a
 * discount. process first measures the minutes waited and looks up a matching discount through
 * SeatDiscPrinter. It returns 0 when no discount applies, 1 after printing, and -2 on a printer
 * IOException. onResult sends that result to the number's handler under PRINT_MSG_DISC, with the
 * queue number as the message object.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import com.mw.printer.impl.BasePrinter;
import com.mw.queue.R;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.ShopInfo;
import com.mw.queue.util.TimeUtil;
import com.mw.queue.util.DateFormats;
import com.mw.tools.DeviceFilter;
import com.mw.tools.ResourceUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DiscountPrintTask extends PrinterTask {

    /**
     * Message code that onResult uses so the handler can tell discount-print results apart.
     */
    public static final int PRINT_MSG_DISC = 4;

    public DiscountPrintTask(QNum qnum) {
        super(qnum);
    }

    @Override
    protected void onResult(int result) {
        QNum qnum = (QNum) target;
        if (qnum.handler != null) {
            qnum.handler.obtainMessage(PRINT_MSG_DISC, result,
                    0, qnum).sendToTarget();
        }
    }

    @Override
    protected int process(BasePrinter printer) {
        QNum qnum = (QNum) target;
        // Stays 0 if either timestamp fails to parse, so the discount lookup then runs with a
        // zero-minute wait.
        int minutesWaiting = 0;
        try {
            Date num = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(qnum.time);
            long callMillis;
            // For status 3 with a recorded optime, the wait ends at optime. Otherwise it ends at
            // the current time.
            if (qnum.status == 3 && !TextUtils.isEmpty(qnum.optime)) {
                callMillis = DateFormats.dateTimeFormat.get().parse(qnum.optime).getTime();
            } else callMillis = TimeUtil.currentMillis();
            // Integer division truncates the result. Example: taken at 12:00:00 and ended at
            // 12:47:30 gives 2,850,000 ms, then 2850 s, then 47 minutes.
            minutesWaiting = (int) ((callMillis - num.getTime()) / 1000 / 60);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        ShopInfo.WaitDisc wd = SeatDiscPrinter.findWaitDisc(qnum.termtype, minutesWaiting);
        // 0 means no voucher was printed. onResult still receives this value.
        if (wd == null) return 0;
        try {
            printer.bigMode();
            printer.alignCenter();
            printer.printText(qnum.quename + qnum.value + "号等位优惠凭证\n");
            printer.normalMode();
            printer.printLine();
            printer.bigMode();
            printer.alignLeft();
            printer.printText(wd.description + "\n");
            printer.normalMode();
            if (!TextUtils.isEmpty(wd.remark)) {
                printer.printText("\n注：" + wd.remark + "\n");
            }
            printer.printLine();
            printer.printText(qnum.shopname + "\n");
            printer.printText(String.format(ResourceUtils.getAppString(R.string.print_disc_take_num_time), qnum.time));
            printer.printText(String.format(
                    ResourceUtils.getAppString(R.string.print_disc_wait_time), minutesWaiting));
            // AECR C10 特殊处理
            String mode = Build.MODEL;
            if (mode.toLowerCase().equals("aecr c10")) {
                printer.printText("\n");
            }
            printer.cut();
            printer.finish();
            // On slow devices the calling thread pauses 800 ms after finish before the task
            // reports success.
            if (DeviceFilter.isSlowDevice())
                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
        } catch (IOException e) {
            e.printStackTrace();
            return -2;
        }
        return 1;
    }
}

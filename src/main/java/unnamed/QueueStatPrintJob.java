package unnamed;

import android.text.TextUtils;

import com.mw.printer.impl.BasePrinter;
import com.mw.queue.R;
import com.mw.queue.entity.QueuePrintEntity;
import com.mw.queue.util.QueuingRec;
import com.mw.tools.ResourceUtils;

import java.io.IOException;

/**
 * 打印排队统计：时段和日期，而后每行一个队列（第一行为表头）；结果以 arg1 通知统计对象的 handler。
 */
public class QueueStatPrintJob extends PrinterTask {

    public QueueStatPrintJob(QueuePrintEntity entity) {
        super(entity);
    }

    @Override
    protected void onResult(int result) {
        QueuePrintEntity entity = (QueuePrintEntity) target;
        if (entity.handler != null) {
            entity.handler.obtainMessage(0, result, 0, entity).sendToTarget();
        }
    }

    @Override
    protected int process(BasePrinter printer) {
        QueuePrintEntity entity = (QueuePrintEntity) target;
        String date = TextUtils.isEmpty(entity.endDate) ? entity.date : entity.date + " ~ " + entity.endDate;
        try {
            printer.alignCenter();
            printer.middleMode();
            printer.printText(String.format(ResourceUtils.getAppString(R.string.print_stat_title), entity.type, date));
            printer.normalMode();
            printer.alignLeft();
            printer.printLine();
            if (entity.statlist != null) {
                for (QueuingRec.QueStat stat : entity.statlist) {
                    printer.printText(String.format("%s %s\n", stat.groupName, stat.quename));
                    printer.printText(String.format("  %s / %s / %s / %s / %s / %s\n", stat.total, stat.seated,
                            stat.seatRate, stat.quit, stat.quitRate, stat.average_waittime));
                }
            }
            printer.printLine();
            printer.cut();
            printer.finish();
        } catch (IOException e) {
            e.printStackTrace();
            return -2;
        }
        return 1;
    }
}

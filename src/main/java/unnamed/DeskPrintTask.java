/*
 * Prints a seating slip for a desk assignment: the shop name, then the queue and desk name in
 * large type, a closing message and the current time, followed by a cut. process returns 1 after
 * printing, or -2 after logging an IOException from the printer. onResult then passes that result
 * to the desk's handler as message 0, with the desk as the message object.
 */
package unnamed;

import android.os.Build;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.printer.impl.BasePrinter;
import com.mw.queue.entity.DeskInfo;
import com.mw.queue.util.TimeUtil;

import java.io.IOException;

public class DeskPrintTask extends PrinterTask {

    public DeskPrintTask(DeskInfo desk) {
        super(desk);
    }

    @Override
    protected int process(BasePrinter printer) {
        DeskInfo desk = (DeskInfo) target;
        try {
            printer.middleMode();
            printer.alignCenter();
            printer.printText(QueueGlobal.getCurrentShop().getShopName() + "\r\n");
            printer.printText("\r\n");
            printer.bigMode();
            printer.printText(String.format("%s:%s\r\n", desk.quename, desk.deskname));
            printer.printText("\r\n");
            printer.alignLeft();
            printer.normalMode();
            printer.printText("请前往该餐桌就坐，\"云排队\"祝您用餐愉快！\r\n");
            printer.alignRight();
            printer.printText(TimeUtil.formatNow());
            printer.printText("\r\n");
            printer.alignLeft();
            // AECR C10 特殊处理
            String mode = Build.MODEL;
            // Matches the device model case-insensitively. On that model an extra newline is
            // printed before the cut.
            if (mode.toLowerCase().equals("aecr c10")) {
                printer.printText("\n");
            }
            printer.cut();

            printer.finish();
            return 1;
        } catch (IOException e) {
            LoggerGlobal.getLogger().e(e);
        }
        // Reached only after an IOException was caught and logged.
        return -2;
    }

    @Override
    protected void onResult(int result) {
        DeskInfo desk = (DeskInfo) target;
        if (desk.handler != null) {
            desk.handler.obtainMessage(0, result,
                    0, desk).sendToTarget();
        }
    }
}

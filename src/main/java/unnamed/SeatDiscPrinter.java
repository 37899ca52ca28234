/*
 * Decides on and prints two kinds of discount slips, using the current shop from QueueGlobal. A
 * seat discount applies when the current time falls inside its start and end window, and it is
 * printed as a DiscountTicketPrintJob on PrintTaskExecutor. A wait discount applies once a number
 * has waited long enough. printFirstWaitDiscounts scans the queued numbers and marks each
 * qualifying one so later scans skip it. It queues a DiscountPrintTask only when the printer
 * service is ready and the discount's print flag is 1.
 */
package unnamed;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.raldelor.android.queue.commonservice.PrinterService;
import cn.raldelor.android.queue.log.LogHelper;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.mw.printer.PrintTaskExecutor;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.SeatDisc;
import com.mw.queue.entity.ShopInfo;
import com.mw.queue.util.QueueStore;
import com.mw.queue.util.TimeUtil;
import com.mw.tools.PrefUtils;
import com.mw.queue.util.DateFormats;

import java.text.ParseException;
import java.util.Date;

/**
 * 打印优惠小票
 */
public class SeatDiscPrinter {

    public static void printSeatDisc() {
        // Empty queue id and number values print the slip without a specific number.
        printSeatDiscText("", "");
    }

    public static void printSeatDiscFor(QNum num) {
        if (num == null) {
            printSeatDisc();
        } else {
            printSeatDiscText(num.queid, num.value);
        }
    }


    public static void printSeatDiscText(String queid, String value) {
        // No slip is printed when no discount window covers the current time.
        SeatDisc disc = findCurrentDisc();
        if (disc == null) {
            return;
        }

        DiscountTicketPrintJob job = new DiscountTicketPrintJob(disc, queid, value);
        PrintTaskExecutor.getInstance().execute(job);
    }

    private static SeatDisc findCurrentDisc() {
        SeatDisc[] seatDiscs = QueueGlobal.getCurrentShop().seatDiscs;
        Date now = new Date();
        for (SeatDisc disc : seatDiscs) {
            try {
                // Returns the first discount in array order whose window holds now, with both
                // bounds inclusive to the millisecond. Parsing is minute-precise, so a window
                // ending at 14:00 stops matching once 14:00:00.000 has passed.
                if (DateFormats.dateHourMinuteFormat.get().parse(disc.startTime).getTime() <= now
                        .getTime()
                        && DateFormats.dateHourMinuteFormat.get().parse(disc.endTime).getTime() >= now
                        .getTime()) {
                    return disc;
                }
            } catch (ParseException e) {
                // A discount whose start or end time cannot be parsed is skipped, and the loop
                // moves on.
                ThrowableExtension.printStackTrace(e);
            }
        }
        return null;
    }

    public static boolean isSeatDiscActive() {
        SeatDisc[] seatDiscs = QueueGlobal.getCurrentShop().seatDiscs;
        // true is passed as the fallback for the "enable_seatDisc" preference.
        boolean enabled = PrefUtils.getBoolean2("enable_seatDisc", true);
        if (!enabled || seatDiscs == null || seatDiscs.length <= 0) {
            return false;
        }

        //判断当前时段在配置范围内
        SeatDisc disc = null;
        Date now = new Date();
        // Uses the same window test as findCurrentDisc, so once the setting is on and the array is
        // non-empty, this is true exactly when findCurrentDisc would find a discount.
        for (SeatDisc seatDisc : seatDiscs) {
            try {
                if (DateFormats.dateHourMinuteFormat.get().parse(seatDisc.startTime).getTime() <= now
                        .getTime()
                        && DateFormats.dateHourMinuteFormat.get().parse(seatDisc.endTime).getTime() >= now
                        .getTime()) {
                    disc = seatDisc;
                    break;
                }
            } catch (ParseException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        if (disc == null) {
            return false;
        }
        return true;
    }

    //====================等位优惠券======================================

    public static boolean hasWaitDisc() {
        ShopInfo.WaitDisc[] waitDiscs = QueueGlobal.getCurrentShop().wait_disc;
        if (waitDiscs != null && waitDiscs.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否进入优惠报备范围
     *
     * @param waited 已等待时长
     */
    public static ShopInfo.WaitDisc findWaitDisc(int termtype, int waited) {
        ShopInfo shop = QueueGlobal.getCurrentShop();
        // Scans from the last entry backward and returns the first one whose waittime has been
        // reached. With waittimes 10, 20, 30 in that order and waited 25, entry 30 fails and entry
        // 20 is returned. An entry also needs a non-zero appOn, or a termtype that
        // QueueStore.isSupportedType rejects.
        for (int index = shop.wait_disc.length - 1; index >= 0; index--) {
            ShopInfo.WaitDisc waitDisc = shop.wait_disc[index];
            if (waited >= waitDisc.waittime && (waitDisc.appOn != 0 || !QueueStore.isSupportedType(termtype))) {
                return waitDisc;
            }
        }
        return null;
    }

    /**
     * 等位优惠打印
     *
     * @param context
     */
    public static void printFirstWaitDiscounts(Context context) {
        ShopInfo shop = QueueGlobal.getCurrentShop();

        // 目前只支持一个优惠券
        if (shop.wait_disc.length != 1) {
            return;
        }

        ShopInfo.WaitDisc wd = shop.wait_disc[0];
        // A wait time of zero or less turns automatic printing off.
        if (wd.waittime <= 0) {
            return;
        }

        // Stops unless added service 1 is valid.
        if (!AddedServiceEntity.isServiceValid(1)) {
            return;
        }

        for (QNum item : QueueManager.getInstance().getQueueStore().listAll((String) null)) {
            //已打印过或预订号跳过
            if (item.isFirstPrintDis != 0 || item.isBookingNum()) {
                continue;
            }

            //检查是否达到等位时长
            int waited = TimeUtil.minutesBetween(null, item.time);
            if (waited >= wd.waittime) {
                //三方取号且没有参与优惠的设置时，结束
                boolean isExit = true;
                if (QueueStore.isSupportedType(item.termtype)) {
                    isExit = false;
                    for (ShopInfo.WaitDisc waitDisc : shop.wait_disc) {
                        if (waitDisc.appOn == 1) {
                            isExit = true;
                            break;
                        }
                    }
                }
                // Skips this number and keeps scanning the remaining numbers.
                if (!isExit) {
                    continue;
                }

                //标记
                QueueManager.getInstance().updateState(item.serialId, item.queid, item.value, "isFirstPrint", 1L);

                PrinterService printerService = (PrinterService) ARouter.getInstance().build("/service/print").navigation();
                boolean isPrintAvailablr = printerService != null && printerService.isReady();
                // The print flag comes from wd, the only configured entry.
                if (isPrintAvailablr && wd.print == 1) {
                    LogHelper.info(String.format("自动打印等位优惠,%s等待时间：%d 优惠等待时间：%d", item.value, waited, wd.waittime));
                    // The no-argument Handler binds to the calling thread's Looper. It shows a
                    // toast when a message with a negative arg1 arrives, and it is attached to the
                    // number handed to DiscountPrintTask.
                    item.handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.arg1 < 0) {
                                Toast.makeText(context, "等位优惠打印失败，请检查打印机连接是否正常", Toast.LENGTH_LONG).show();
                            }
                        }
                    };
                    DiscountPrintTask task = new DiscountPrintTask(item);
                    PrintTaskExecutor.getInstance().execute(task);

                }

            }
        }

    }


}

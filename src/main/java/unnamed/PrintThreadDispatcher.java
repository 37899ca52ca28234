/*
 * Routes print jobs for reservations, privilege vouchers and member receipts onto one background
 * thread with its own Looper, so they run one message at a time in arrival order. startPrintThread
 * creates that thread, and the thread sets the static handler; each send method posts an entity
 * with a message code and returns false while handler is still null. The thread's handler gets a
 * printer from PrinterManager, prints, and posts a result code back to the entity's own handler
 * when it has one. Pay bills and pay accounts skip this thread and go straight to
 * PrintTaskExecutor, as do queue tickets after throttling.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mw.pay.entity.PayAccount;
import com.mw.pay.entity.PayBill;
import com.mw.printer.PrintTaskExecutor;
import com.mw.printer.impl.BasePrinter;
import com.mw.queue.entity.QNum;
import com.mw.tools.DeviceFilter;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.app.entity.MemberStatisticsPrinter;
import com.veldatra.app.entity.PayReceipt;
import com.veldatra.app.entity.PrivilegePrintEntity;
import com.veldatra.app.entity.ReceiptPrinter;
import com.veldatra.app.entity.ScoreReceipt;
import com.veldatra.book.entity.OrderBooksEntity;
import com.veldatra.book.entity.OrderBooksSession;
import com.veldatra.book.entity.PreOrderBill;
import com.veldatra.member.entity.ConsumeResult;
import com.veldatra.member.entity.IncrScore;
import com.veldatra.member.entity.MemberStatistics;
import com.veldatra.member.entity.Privilege;
import com.veldatra.member.entity.RechargeResultData;

import java.util.ArrayList;
import java.util.HashMap;

public class PrintThreadDispatcher {
    /**
     * Message codes for the print thread's switch; PRINT_MSG_XMPP_PAY is also the reply code sent
     * back for privilege, recharge, member statistics, consume and score results.
     */
    public static final int PRINT_MSG_NUM = 1;
    public static final int PRINT_MSG_TABLE = 2;
    public static final int PRINT_MSG_BOOK = 6;
    public static final int PRINT_MSG_PREORDER = 14; // 打印预点单回执
    public static final int PRINT_MSG_XMPP_PAY = 17; // 打印结果回传
    public static final int PRINT_MSG_XMPP_RECHARGE = 22; // 充值回执
    public static final int PRINT_MSG_XMPP_MEMBER_PAY = 23; // 消费回执
    public static final int PRINT_ADD_SCORE = 25; // 积分回执
    public static final int PRINT_MSG_MEMBER_STATISTICS = 24; // 会员资料回执
    public static final int PRINT_MSG_CHECK = 100; // 检查打印机
    public static final int PRINT_PRIVILEGE = 20; // 代金券打印

    /**
     * Assigned only inside PrintThread.run, on that thread, so it is null from startPrintThread's
     * return until the new thread has created its Handler.
     */
    static Handler handler;

    public static void startPrintThread() {
        if (handler == null) {
            Thread t = new PrintThread();
            // MAX_PRIORITY - 1 is 9 on the Java thread priority scale.
            t.setPriority(Thread.MAX_PRIORITY - 1);
            t.start();
        }
    }

    /**
     * Returns false without queuing anything when the print thread has not set handler yet; if a
     * caller ignores that result, the reservations go unprinted.
     */
    public static boolean sendBooks(OrderBooksSession books) {
        if (handler != null) {
            handler.obtainMessage(PRINT_MSG_BOOK, books).sendToTarget();
            return true;
        }
        return false;
    }

    /**
     * Builds the printer job and hands it to PrintTaskExecutor directly rather than through
     * handler, so it does not depend on the print thread.
     */
    public static void printPayBill(PayBill payBill) {
        PayBillPrinter printer = new PayBillPrinter(payBill);
        PrintTaskExecutor.getInstance().execute(printer);
    }

    public static void printPayAccount(PayAccount account) {
        AccountReceiptPrinter printer = new AccountReceiptPrinter(account);
        PrintTaskExecutor.getInstance().execute(printer);
    }

    public static boolean sendPrivilege(PrivilegePrintEntity privilegePrintEntity) {
        if (handler != null) {
            handler.obtainMessage(PRINT_PRIVILEGE, privilegePrintEntity).sendToTarget();
            return true;
        }
        return false;
    }

    /**
     * The Looper thread that owns handler; its print helpers are called only from handleMessage,
     * so they never overlap with each other.
     */
    static class PrintThread extends Thread {

        /**
         * Returns -1 when PrinterManager has no printer, -2 when connect fails, and otherwise the
         * value of the entity's own print call; the other int helpers below follow the same
         * pattern.
         */
        int printBookTicket(PreOrderBill orderBill) {
            BasePrinter printer = PrinterManager.getPrinter();
            if (printer == null) {
                return -1;
            }
            // 检查打印机是否连接
            if (!printer.connect()) {
                return -2;
            }
            return orderBill.print(printer);
        }

        int printPrivilegeTicket(PrivilegePrintEntity entity) {
            BasePrinter printer = PrinterManager.getPrinter();
            if (printer == null) {
                return -1;
            }
            // 检查打印机是否连接
            if (!printer.connect()) {
                return -2;
            }
            return entity.printPrivilege(printer);
        }

        int printRecharge(RechargeReceiptPrinter rechargeReceiptPrinter) {
            BasePrinter printer = PrinterManager.getPrinter();
            if (printer == null) {
                return -1;
            }
            if (!printer.connect()) {
                return -2;
            }
            return rechargeReceiptPrinter.printReceipt(printer);
        }

        int printMemberStatistics(MemberStatisticsPrinter memberStatisticsPrinter) {
            BasePrinter printer = PrinterManager.getPrinter();
            if (printer == null) {
                return -1;
            }
            if (!printer.connect()) {
                return -2;
            }
            return memberStatisticsPrinter.print(printer);
        }

        int printConsumeReceipt(ReceiptPrinter receiptPrinter) {
            BasePrinter printer = PrinterManager.getPrinter();
            if (printer == null) {
                return -1;
            }
            if (!printer.connect()) {
                return -2;
            }
            return receiptPrinter.printReceipt(printer);
        }

        int printScore(ScoreReceipt receipt) {
            BasePrinter printer = PrinterManager.getPrinter();
            if (printer == null) {
                return -1;
            }
            if (!printer.connect()) {
                return -2;
            }
            return receipt.print(printer);
        }

        /**
         * 打印订位单
         *
         * @param session 要打印的订位单集合
         */
        String printBooks(OrderBooksSession session) {
            // Returns -1 or -2 as a string with no comma for a missing or unconnected printer;
            // otherwise it returns the success and failure counts as s,f.
            BasePrinter printer = PrinterManager.getPrinter();
            if (printer == null) {
                return "-1";
            }
            // 检查打印机是否连接
            if (!printer.connect()) {
                return "-2";
            }
            ArrayList<OrderBooksEntity> orderBooks = session.orderBooks;
            ArrayList<OrderBooksEntity> targetOrders = new ArrayList<>();
            int totalCount = session.totalCount;
            boolean refreshing = session.refreshing;
            HashMap<Integer, String> deskNames = session.deskNames;

            /**
             * 过滤非当前桌位订座信息
             */
            for (int i = 0; i < orderBooks.size(); i++) {
                OrderBooksEntity tmp = orderBooks.get(i);
                String areaName = tmp.getAreaName();
                // Keeps only bookings whose area names include a value of deskNames. For example,
                // A1,A2 is kept once if A2 is a desk name, because matching stops at the first
                // hit. Split parts are compared exactly, so " A2" with a leading space does not
                // match A2.
                if (areaName.contains(",")) {
                /* 订2个或多个桌  */
                    String[] areaNames = areaName.split(",");
                    for (int j = 0; j < areaNames.length; j++) {
                        if (deskNames.containsValue(areaNames[j])) {
                        /* 这几个桌里包含当前桌 */
                            targetOrders.add(tmp);
                            break;
                        }
                    }
                } else {
                    if (deskNames.containsValue(areaName)) {
                        targetOrders.add(tmp);
                    }
                }
            }
            int successCount = 0;
            int failedCount = 0;
            for (int i = 0; i < targetOrders.size(); i++) {
                OrderBooksEntity book = targetOrders.get(i);
                // Each book gets the filtered count and its index, plus the session's totalCount
                // and refreshing flag; a return above 0 counts as a success, and 0 or less as a
                // failure. For 3 filtered books where one returns 0, the result is 2,1.
                int ret = book.print(targetOrders.size(), i, printer, totalCount, refreshing);
                if (ret > 0) {
                    successCount++;
                } else {
                    failedCount++;
                }
            }
            // Cut and finish run once after all books, even when no booking matched the desks.
            printer.cut();
            printer.finish();

            return successCount + "," + failedCount;
        }

        /**
         * 检查打印机状态
         */
        boolean checkPrinterStatus() {
            // Returns false when there is no printer, and otherwise the printer's checkStatus
            // result.
            BasePrinter printer = PrinterManager.getPrinter();
            if (printer == null) {
                return false;
            }
            return printer.checkStatus();
        }

        @Override
        public void run() {
            // Looper.prepare must run before the no-argument Handler is built, because that
            // Handler attaches to the calling thread's Looper; Looper.loop then blocks and
            // dispatches messages until the Looper quits.
            Looper.prepare();

            handler = new Handler() {
                public void handleMessage(Message msg) {
                    // Each case casts obj to the type its send method posted; an obj of another
                    // type for a code throws ClassCastException on this thread.
                    switch (msg.what) {
                        case PRINT_PRIVILEGE:
                            PrivilegePrintEntity entity = (PrivilegePrintEntity) msg.obj;
                            // ret is declared in this case and reused by the preorder case below,
                            // since all cases of a switch share one scope.
                            int ret = printPrivilegeTicket(entity);
                            if (entity.handler != null) {
                                // arg1 carries the result code (-1, -2 or the print call's value),
                                // arg2 is 0 and obj is the entity itself.
                                entity.handler.obtainMessage(PRINT_MSG_XMPP_PAY, ret, 0, entity).sendToTarget();
                            }
                            break;
                        case PRINT_MSG_CHECK: {
                            checkPrinterStatus();
                            break;
                        }
                        case PRINT_MSG_PREORDER: {
                            PreOrderBill orderBill = (PreOrderBill) msg.obj;
                            ret = printBookTicket(orderBill);
                            if (orderBill.handler != null) {
                                // Replies with PRINT_MSG_PREORDER rather than PRINT_MSG_XMPP_PAY.
                                orderBill.handler.obtainMessage(PRINT_MSG_PREORDER,
                                        ret, 0, orderBill).sendToTarget();
                            }
                            break;
                        }
                        case PRINT_MSG_NUM: {
                            final QNum m = (QNum) msg.obj;
                            // On this one device model a multi-get ticket waits an extra 200 ms
                            // before the printer lookup.
                            if (Build.MODEL.equals("MediaPad 10 LINK") && m.isByMultiGet) {
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Throttling applies only when DeviceFilter finds a printer. A
                            // multi-get ticket always waits 2000 ms. Otherwise, if the last ticket
                            // was handed off 500 ms ago, the wait is 1200 - 500 = 700 ms, and
                            // after more than 1200 ms there is no wait.
                            boolean findPrinter = DeviceFilter.findPrinter();
                            if (findPrinter) {
                                long sleepMs = 0;
                                if (m.isByMultiGet) {
                                    sleepMs = 2000;
                                } else {
                                    long lastPrintNumTime = AppPrefs.getLastPrintNumTime();
                                    if (lastPrintNumTime > 0) {
                                        long now = System.currentTimeMillis();
                                        long diff = now - lastPrintNumTime;
                                        // A diff of exactly 1200 gives a zero sleep, which the
                                        // check below skips; a clock set backward gives a negative
                                        // diff and a wait above 1200 ms.
                                        if (diff <= 1200) {
                                            sleepMs = 1200 - diff;
                                        }
                                    }
                                }
                                // Sleeping blocks this Looper thread, so every other queued print
                                // message waits too.
                                if (sleepMs > 0) {
                                    try {
                                        Thread.sleep(sleepMs);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            PrintQNumTask printQNumTask = new PrintQNumTask(m);
                            PrintTaskExecutor.getInstance().execute(printQNumTask);
                            // Records the hand-off time, not the printing time, and records it
                            // even when no printer was found, so the next ticket measures its gap
                            // from here.
                            AppPrefs.setLastPrintNumTime(System.currentTimeMillis());
                            break;
                        }

                        case PRINT_MSG_BOOK: {
                            OrderBooksSession messages = (OrderBooksSession) msg.obj;
                            // A result without a comma is an error code, so total becomes -1 or -2
                            // and failed stays 0; otherwise total is the success count. For 2,1
                            // the UI handler gets arg1 2 and arg2 1.
                            String r = printBooks(messages);
                            int total = 0;
                            int failed = 0;
                            if (r.contains(",")) {
                                total = Integer.valueOf(r.split(",")[0]);
                                failed = Integer.valueOf(r.split(",")[1]);
                            } else {
                                total = Integer.valueOf(r);
                            }
                            if (messages.uiHandler != null) {
                                messages.uiHandler.obtainMessage(PRINT_MSG_BOOK,
                                        total, failed, messages).sendToTarget();
                            }
                            break;
                        }
                        case PRINT_MSG_XMPP_RECHARGE: // 信息推送，充值回执
                        {
                            RechargeReceiptPrinter rechargeReceiptPrinter = (RechargeReceiptPrinter) msg.obj;
                            int r = printRecharge(rechargeReceiptPrinter);
                            // Recharge, member statistics, consume and score results all reply
                            // with PRINT_MSG_XMPP_PAY, so a shared reply handler has to tell them
                            // apart by obj.
                            if (rechargeReceiptPrinter.handler != null) {
                                rechargeReceiptPrinter.handler.obtainMessage(PRINT_MSG_XMPP_PAY,
                                        r, 0, rechargeReceiptPrinter).sendToTarget();
                            }
                            break;
                        }
                        case PRINT_MSG_MEMBER_STATISTICS: // 信息推送，会员资料回执
                        {
                            MemberStatisticsPrinter memberStatisticsPrinter = (MemberStatisticsPrinter) msg.obj;
                            int r = printMemberStatistics(memberStatisticsPrinter);
                            if (memberStatisticsPrinter.handler != null) {
                                memberStatisticsPrinter.handler.obtainMessage(PRINT_MSG_XMPP_PAY,
                                        r, 0, memberStatisticsPrinter).sendToTarget();
                            }
                            break;
                        }
                        case PRINT_MSG_XMPP_MEMBER_PAY: // 信息推送，消费回执
                        {
                            ReceiptPrinter receiptPrinter = (ReceiptPrinter) msg.obj;
                            int r = printConsumeReceipt(receiptPrinter);
                            if (receiptPrinter.handler != null) {
                                receiptPrinter.handler.obtainMessage(PRINT_MSG_XMPP_PAY,
                                        r, 0, receiptPrinter).sendToTarget();
                            }
                            break;
                        }
                        case PRINT_ADD_SCORE: {
                            ScoreReceipt r = (ScoreReceipt) msg.obj;
                            int ret1 = printScore(r);
                            if (r.handler != null) {
                                r.handler.obtainMessage(PRINT_MSG_XMPP_PAY,
                                        ret1, 0, r).sendToTarget();
                            }
                            break;
                        }
                    }
                }
            };

            Looper.loop();
        }
    }

    /**
     * Picks a printer entity by the runtime type of the event value and queues it. Values of any
     * other type are ignored. The send methods' false results are not checked, so an event
     * dispatched before startPrintThread has set handler prints nothing.
     */
    public static void dispatchResult(ValueHolder resultEvent) {
        Object r = resultEvent.getValue();
        if (r instanceof RechargeResultData) {
            RechargeResultData rechargeResultData = (RechargeResultData) resultEvent.getValue();
            String shopName = rechargeResultData.getShopName();
            String cardNo = rechargeResultData.getCardNo();
            String orderId = rechargeResultData.getOrderId();
            // parseDouble throws on a total that is null or not a number, before anything is
            // queued.
            double amount = Double.parseDouble(rechargeResultData.getTotal());
            String payTime = rechargeResultData.getPayTime();
            int payType = rechargeResultData.getPayType();
            PaymentRecord record = new PaymentRecord(shopName, cardNo, orderId, amount, payTime, payType);
            RechargeReceiptPrinter r1 = new RechargeReceiptPrinter(record);
            sendRecharge(r1);
        } else if (r instanceof MemberStatistics) {
            MemberStatistics memberStatistics = (MemberStatistics) r;
            MemberStatisticsPrinter m = new MemberStatisticsPrinter(memberStatistics, AppInfo.getShopInfo());
            sendMemberStatistics(m);
        } else if (r instanceof ConsumeResult) {
            /* 消费回执 */
            ConsumeResult consumeResult = (ConsumeResult) resultEvent.getValue();
            String shopName = consumeResult.getShopName();
            String cardNo = consumeResult.getCardNo();
            int orderId = consumeResult.getOrderId();
            String payAmount = consumeResult.getPayAmount();
            // Appending an empty string turns total and the three discounts into their string
            // forms.
            String total = consumeResult.getTotal() + "";
            int payWayType = consumeResult.getPayType();
            String payTime = consumeResult.getPayTime();
            String actDiscount = consumeResult.getActDiscount() + "";
            String scoreDiscount = consumeResult.getScoreDiscount() + "";
            String couponDiscount = consumeResult.getCouponDiscount() + "";
            PayReceipt receipt = new PayReceipt(shopName, cardNo, orderId, payAmount, total,
                    payWayType, payTime, actDiscount, scoreDiscount, couponDiscount);
            ReceiptPrinter p = new ReceiptPrinter(receipt);
            sendConsume(p);
        } else if (r instanceof IncrScore) {
            IncrScore incrScore = (IncrScore) resultEvent.getValue();
            // Takes the shop name from AppInfo's shop info, not from the event.
            String shopName = AppInfo.getShopInfo().getShopName();
            ScoreReceipt receipt = new ScoreReceipt(incrScore, shopName);
            sendScore(receipt);
        } else if (r instanceof Privilege) {// 代金券打印
            Privilege privilege = (Privilege) resultEvent.getValue();
            PrivilegePrintEntity privilegePrintEntity = new PrivilegePrintEntity(privilege);
            sendPrivilege(privilegePrintEntity);
        }
    }

    /**
     * Runs on the calling thread up to the executor hand-off; values of other types are ignored.
     */
    public static void dispatchPay(PrintRequestEvent requestEvent) {
        Object t = requestEvent.getValue();
        if (t instanceof PayAccount) {
            PayAccount account = (PayAccount) t;
            printPayAccount(account);
        } else if (t instanceof PayBill) {
            PayBill payBill = (PayBill) t;
            printPayBill(payBill);
        }
    }

    /**
     * Like the other send methods, this queues on the print thread and returns false if handler is
     * not yet set.
     */
    public static boolean sendRecharge(RechargeReceiptPrinter r) {
        if (handler != null) {
            handler.obtainMessage(PRINT_MSG_XMPP_RECHARGE, r).sendToTarget();
            return true;
        }
        return false;
    }

    public static boolean sendMemberStatistics(MemberStatisticsPrinter m) {
        if (handler != null) {
            handler.obtainMessage(PRINT_MSG_MEMBER_STATISTICS, m).sendToTarget();
            return true;
        }
        return false;
    }

    public static boolean sendConsume(ReceiptPrinter p) {
        if (handler != null) {
            handler.obtainMessage(PRINT_MSG_XMPP_MEMBER_PAY, p).sendToTarget();
            return true;
        }
        return false;
    }

    public static boolean sendScore(ScoreReceipt receipt) {
        if (handler != null) {
            handler.obtainMessage(PRINT_ADD_SCORE, receipt).sendToTarget();
            return true;
        }
        return false;
    }
}

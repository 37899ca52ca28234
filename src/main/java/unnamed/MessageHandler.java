/*
 * Consumes printer and print-request messages for an activity and reports through accepts whether
 * each message was handled. A printer notification is logged, shown on the main activity and, on a
 * write failure in cashier mode, triggers a printer re-initialisation. Message 6015 prints a
 * returned order, and 7002 prints a pre-order either by forwarding it over LAN TCP or by printing
 * locally. getPrinterStatus is a static helper that returns an error text and, when asked,
 * reconnects a down printer or stops the print worker on a live one. execute does nothing, so all
 * work happens inside accepts.
 */
package unnamed;

import android.app.Activity;
import android.os.Message;

import com.mw.queue.R;
import com.mw.queue.entity.TermReq;
import com.mw.printer.PrintTaskExecutor;
import com.mw.printer.PrinterAddressStore;
import com.mw.printer.impl.BasePrinter;
import com.mw.tools.AppContext;
import com.mw.tools.DialogHelper;
import com.mw.tools.ResourceUtils;
import com.veldatra.activitys.AppMainActivity;
import com.veldatra.app.entity.AppInfo;
import cn.raldelor.android.queue.log.LogHelper;

public class MessageHandler extends MessageTask {

    /**
     * UI feedback and local printing happen only when this activity is an AppMainActivity.
     */
    private Activity activity;
    /**
     * Holds the most recent non-null printer notification, which is what gets shown on the main
     * activity.
     */
    private String lastMessage;

    public MessageHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accepts(Message msg) {
        // Only the default branch clears this, so any unknown message code is reported back as not
        // handled.
        boolean accept = true;
        switch (msg.what) {
            case PrinterManager.MSG_NOTI_PRINTER_MSG: {
                String message = (String) msg.obj;
                if (message != null) {
                    LogHelper.info(message);
                    lastMessage = message;

                    if (activity instanceof AppMainActivity) {
                        AppMainActivity main = (AppMainActivity) activity;
                        main.showMessage(lastMessage);
                    }
                }
                // arg1 is checked even when obj is null, so a write failure without text still
                // re-initialises the printer in cashier mode.
                if (msg.arg1 == BasePrinter.Handler_Write_Failed) {
                    if (AppInfo.getCashierMode()) {
                        PrinterAddressStore.initPrinter(activity.getApplicationContext());
                    }
                }
                break;
            }
            case 6015:
                // 在APP主页打印点餐返回订单
                TermReq req = (TermReq) msg.obj;
                if (activity instanceof AppMainActivity) {
                    // Order 6015 is printed with a print handler built from the request, and only
                    // when the owning activity is the main activity.
                    PrintOrderHelper.printOrder(
                            req.printId, req.SerialID, null,
                            PrintOrderHelper.createPrintHandler(null, req, true));
                }
                break;
            case 7002: {
                final TermReq termReq = (TermReq) msg.obj;
                printTerm(termReq);
                break;
            }
            default:
                accept = false;
                break;
        }
        return accept;
    }

    private void printTerm(TermReq termReq) {
        // LAN forwarding needs both printway 1 and a non-empty queue-manager statusText; the
        // target is the request's ip, falling back to statusText when ip is empty.
        if (AppInfo.getShopInfo().printway == 1 && !QueueGlobal.getQueueManager().statusText.isEmpty()) {
            String info = termReq.ip;
            if (info.isEmpty()) {
                info = QueueGlobal.getQueueManager().statusText;
            }
            LanTcpSender.sendTcpTo(info, termReq.toReqJson(0, ""));
            DialogHelper.getInstance(activity).showToast(0, "预点单将在终端打印，请在打单处领取！");
        } else {
            if (activity instanceof AppMainActivity) {
                // Without forwarding, the pre-order prints locally with no handler, and nothing
                // happens outside the main activity.
                PrintOrderHelper.printOrder(
                        termReq.printId, termReq.SerialID,
                        null, null);
            }
        }
    }

    /**
     * Returns the connect-fail text only in cashier mode when a printer exists, is not connecting
     * and getStatus is false; every other path returns "". In cashier mode with no printer, the
     * printer is initialised from its stored address, and outside cashier mode a connected printer
     * is closed.
     */
    public static String getPrinterStatus(boolean bTryConnect) {
        StringBuilder result = new StringBuilder();
        BasePrinter printer = PrinterManager.getPrinter();
        if (AppInfo.getCashierMode()) {
            if (printer != null) {
                if (printer.isConnecting()) {
                    // While a connection attempt is running, the method returns "" without
                    // touching the printer, so no second reconnect is started.
                    return "";
                }
                if (!printer.getStatus()) {
                    result.append(ResourceUtils.getString(AppContext.getAppContext(),
                            R.string.printer_connect_fail));
                    if (bTryConnect) {
                        //未连接或已经断开连接
                        printer.reConnect();
                    }
                } else {
                    //已连接
                    if (bTryConnect) {
                        PrintTaskExecutor.getInstance().stopWorker();
                    }
                }
            } else {
                PrinterAddressStore.initPrinter(AppContext.getAppContext());
            }
        } else {
            if (printer != null && printer.isConnected()) {
                //打印机已连接则断开连接
                printer.close();
            }
        }

        return result.toString();
    }

    @Override
    public void execute() {
    }
}

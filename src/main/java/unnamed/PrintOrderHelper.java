/*
 * Fetches the pre-order for a cart from the server and queues receipt print tasks for it. Before
 * printing, it fills in queue number details when a serial id is given. printOrder reports
 * progress through PrintCallback and hands the order to fillAndPrint, which looks up the printer
 * service by route and submits one task per configured copy. createPrintHandler builds the Handler
 * those tasks report to. On a print result it shows a toast, may mark the record's print_id as 2
 * and post an event, shares the binding over UDP or TCP, and for type 1 requests sends an
 * acknowledgement back to the requester.
 */
package unnamed;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

import cn.raldelor.android.queue.commonservice.PrinterService;
import cn.raldelor.android.table.okhttp.HttpRequest;

import com.mw.order.entity.PayOrder;
import com.mw.order.entity.PayPrintEntity;
import com.mw.printer.PrintTaskExecutor;
import com.mw.queue.R;
import com.mw.queue.entity.BindOrderInfo;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.Queue;
import com.mw.queue.entity.TermReq;
import com.mw.queue.event.PdEvent;
import com.mw.tools.GlobalStore;
import com.mw.tools.PrefUtils;
import com.mw.tools.ToastUtil;

import de.greenrobot.event.EventBus;

public class PrintOrderHelper {
    /**
     * onStart fires before the request. When errno is 0 but the order is null, the callback gets
     * neither onSuccess nor onError.
     */
    public static void printOrder(String cartID, final long serialId, final PrintCallback callback, final Handler handler) {
        if (callback != null) {
            callback.onStart();
        }

        HttpRequest.newRequestBuilder()
                .url(DcServerUrls.SERVER_URL_GET_PRE_ORDER)
                .addParam("SessionID", GlobalStore.getString("sessionId", ""))
                .addParam("OrderID", cartID)
                .addNumberParam("SerialID", serialId)
                .addParam("apiVersion", "V4")
                .callback(new TypedHttpCallback<PayOrder.PayOrderResponse>() {
                    @Override
                    public void onSuccess(final PayOrder.PayOrderResponse response) {
                        if (response.errno == 0) {
                            if (response.order != null) {
                                if (callback != null) {
                                    callback.onSuccess();
                                }

                                // Passes a null callback, so fillAndPrint does not call onSuccess
                                // a second time.
                                PrintOrderHelper.fillAndPrint(serialId, response.order, null, handler);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError("订单获取失败," + response.errmsg);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorType, String msg) {
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    }
                }).execute();
    }

    private static void fillAndPrint(long serialId, PayOrder originOrder, PrintCallback callback, Handler handler) {
        if (callback != null) {
            callback.onSuccess();
        }

        // A serialId of 0, or one not found in the store, skips the enrichment and prints the
        // order as received.
        if (serialId != 0) {
            QNum curNum = QueueManager.getInstance().getQueueStore().getNum(serialId);
            if (curNum != null) {
                originOrder.waitNum = curNum.cust_num;
                originOrder.custNum = curNum.value;
                // Uses the fully qualified com.mw.queue.util.QueueManager, a different class from
                // the unqualified QueueManager above, to resolve the queue name.
                Queue queue = com.mw.queue.util.QueueManager.getInstance().getQueueById(curNum.queid);
                if (queue != null) {
                    originOrder.tableName = queue.quename;
                }
            }
        }

        PayPrintEntity entity = new PayPrintEntity(originOrder, false);
        // Defaults to 1 copy when print_order_count is not set.
        entity.count = PrefUtils.getInt2("print_order_count", 1);
        entity.handler = handler;

        PrinterService service = (PrinterService) ARouter.getInstance().build("/service/print").navigation();

        // A missing service counts as not connected; the user gets a toast and nothing is queued.
        boolean printer_connected = (service != null) ? service.isReady() : false;

        if (printer_connected) {
            // Submits one task per copy, so a count of 2 queues two tasks that share the same
            // entity and handler.
            for (int i = 0; i < entity.count; i++) {
                PayReceiptPrinter task = new PayReceiptPrinter(entity);
                PrintTaskExecutor.getInstance().execute(task);
            }
        } else {
            ToastUtil.showMessage("平板未连接打印机，请确认");
        }
    }

    /**
     * The no-argument Handler constructor binds it to the calling thread's Looper. Only message
     * what 3 is handled, and a negative arg1 means the print failed. req is read on every such
     * message, so it must not be null.
     */
    public static Handler createPrintHandler(final QNum num, final TermReq req, final boolean onlyShow) {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 3) {
                    boolean printOk = true;
                    if (msg.arg1 < 0) {
                        ToastUtil.showMessageRes(R.string.print_order_fail);
                        printOk = false;
                    } else {
                        ToastUtil.showMessageRes(R.string.print_order_success);

                        // Only when onlyShow is true does a successful print update the record,
                        // post the event and share the binding.
                        if (onlyShow) {
                            ContentValues values = new ContentValues();
                            values.put("print_id", 2);

                            BindOrderInfo info = null;
                            // Uses num's serial id, queue id and value when num is given;
                            // otherwise it falls back to req.SerialID with empty queue id and
                            // value.
                            if (num != null) {
                                QueueManager.getInstance().getQueueStore().updateValues(num.serialId, num.queid, num.value, values);
                                info = new BindOrderInfo(2, num.serialId);
                            } else {
                                QueueManager.getInstance().getQueueStore().updateValues(req.SerialID, "", "", values);
                                info = new BindOrderInfo(2, req.SerialID);
                            }

                            PdEvent printEvent = new PdEvent(7010, req.SerialID);
                            EventBus.getDefault().post(printEvent);

                            // For type 0 requests, a slave sends the bind message to the server
                            // over UDP. Otherwise it is sent over TCP to the address in
                            // statusText, and skipped when that text is empty.
                            if (req.type == 0) {
                                if (QueueGlobal.isSlave()) {
                                    UdpClient.sendToServer(info.opBindOrderMsg(info));
                                } else {
                                    if (!QueueGlobal.getQueueManager().statusText.isEmpty()) {
                                        LanTcpSender.sendTcpTo(QueueGlobal.getQueueManager().statusText, info.opBindOrderMsg(info));
                                    }
                                }
                            }
                        }
                    }

                    // Type 1 requests get an acknowledgement at req.ip with code 0 on success or
                    // -1 on failure.
                    if (req.type == 1) { //发送回执
                        if (printOk) {
                            LanTcpSender.sendTcpTo(req.ip, req.toAckJson(0, "打印成功"));
                        } else {
                            LanTcpSender.sendTcpTo(req.ip, req.toAckJson(-1, "打印失败"));
                        }
                    }
                }
            }
        };
    }

    /**
     * Progress callbacks for printOrder; onError receives either the server's errmsg with a prefix
     * or the transport message.
     */
    public interface PrintCallback {
        void onStart();

        void onSuccess();

        void onError(String msg);
    }
}

/*
 * Fetches a pre-order for a term request in the background and prints its payment receipt.
 * loadOrder uses the first request to load the order from a URL built from the session id, print
 * id and serial id. It keeps an error message when the order is missing or has a nonzero errno.
 * handleResult then tells the optional callback the outcome. On success it fills waitNum, custNum
 * and tableName from the local number and its queue. If the printer service is ready it queues the
 * receipt job the configured number of times, otherwise it shows a toast.
 */
package unnamed;

import com.alibaba.android.arouter.launcher.ARouter;

import android.os.AsyncTask;
import android.os.Handler;

import cn.raldelor.android.queue.commonservice.PrinterService;

import com.mw.order.entity.PayOrder;
import com.mw.order.entity.PayPrintEntity;
import com.mw.printer.PrintTaskExecutor;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.Queue;
import com.mw.queue.entity.ShopInfo;
import com.mw.queue.entity.TermReq;
import com.mw.tools.GlobalStore;
import com.mw.tools.PrefUtils;
import com.mw.tools.ToastUtil;

/**
 * 打印付款消息通知
 */
@Deprecated
public class PrintOrderTask extends AsyncTask<TermReq, Void, Boolean> {
    private TermReq termReq;
    private PayOrder payOrder;

    /**
     * Passed on to the print entity; it stays null unless setHandler is called before the task
     * runs.
     */
    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private PrintOrderHelper.PrintCallback callback;

    public PrintOrderTask(ShopInfo shopInfo) {
        this(shopInfo, null);
    }

    public PrintOrderTask(ShopInfo shopInfo, PrintOrderHelper.PrintCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    protected Boolean doInBackground(TermReq... reqs) {
        return loadOrder(reqs);
    }

    private String errorMsg;

    /**
     * Only reqs[0] is used; termReq is kept so handleResult can read SerialID again on the main
     * thread.
     */
    protected Boolean loadOrder(TermReq... reqs) {
        boolean isSuccess = false;
        termReq = reqs[0];
        payOrder = PayOrder.getDetail(PreOrderRequest.buildPreOrderUrl(GlobalStore.getString("sessionId", ""), termReq.printId, String.valueOf(termReq.SerialID)));

        if (payOrder != null) {
            if (payOrder.errno != 0) {
                errorMsg = "订单获取失败," + payOrder.errmsg;
            } else {
                isSuccess = true;
            }
        } else {
            errorMsg = "订单获取失败：预点单号不存在或网络连接错误";
        }
        return isSuccess;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        handleResult(aBoolean);
    }

    protected void handleResult(Boolean aBoolean) {
        if (aBoolean) {
            if (callback != null) {
                callback.onSuccess();
            }
	
	        QNum serialNum;
	        // A SerialID of 0 skips the local lookup, so the order prints with its own wait and
	        // table fields.
	        if (termReq.SerialID != 0) {
		        serialNum = QueueManager.getInstance().getQueueStore().getNum(termReq.SerialID);
	        } else {
		        serialNum = null;
	        }
	        
            if (null != serialNum){
                payOrder.waitNum = serialNum.cust_num;
                payOrder.custNum = serialNum.value;

                final Queue detailQueue = com.mw.queue.util.QueueManager.getInstance().getQueueById(serialNum.queid);
                if (null != detailQueue) {
                    payOrder.tableName = detailQueue.quename;

                }
            }
            PayPrintEntity entity = new PayPrintEntity(payOrder, false);
            // Copies default to 1 when the print_order_count preference is unset. Example: a value
            // of 2 queues two separate PayReceiptPrinter jobs on the shared executor.
            entity.count = PrefUtils.getInt2("print_order_count", 1);
            entity.handler = handler;
            PrinterService printerService = (PrinterService) ARouter.getInstance().build("/service/print").navigation();
            boolean isPrinterConnected = false;
            if (printerService != null) {
                isPrinterConnected = printerService.isReady();
            }
            if (isPrinterConnected) {
                for (int i = 0; i < entity.count; i++) {
                    PayReceiptPrinter payReceiptPrinter = new PayReceiptPrinter(entity);
                    PrintTaskExecutor.getInstance().execute(payReceiptPrinter);
                }
            } else {
                ToastUtil.show("平板未连接打印机，请确认");
            }
        } else {
            if (callback != null) {
                callback.onError(errorMsg);
            }
        }
    }
}

/*
 * Routes a preorder print request according to the current shop's printway: 1 prints at a
 * terminal, 0 at the server, and 2 through a print service. Depending on whether this device is a
 * slave, it either forwards the request JSON to another device and shows a toast, or fetches and
 * prints the order itself through queryOrderInfo. Any other printway value does nothing.
 */
package unnamed;

import com.alibaba.android.arouter.launcher.ARouter;

import android.annotation.SuppressLint;
import android.widget.Toast;

import cn.raldelor.android.queue.commonservice.PrinterService;

import com.mw.queue.R;
import com.mw.queue.entity.TermReq;
import com.mw.queue.util.QueueMsgSender;
import com.mw.tools.AppContext;
import com.mw.tools.DialogHelper;
import com.mw.tools.ToastUtil;

public class PreorderPrinter {

    public static void printPreorder(final TermReq req) {

        // In terminal mode a slave prints the order itself. The master forwards the request
        // instead.
        if (QueueGlobal.getCurrentShop().printway == 1) {//终端打印

            if (QueueGlobal.isSlave()) {
                queryOrderInfo(req);
            } else {
                if (!BaseQueueManager.statusText.isEmpty()) {
                    // Sends to the request's ip, or to the queue manager's statusText when that ip
                    // is empty.
                    LanTcpSender.sendTcpTo(req.ip.isEmpty() ? QueueGlobal.getQueueManager().statusText : req.ip,
                            req.toReqJson(0, ""));
                }

                // A second target, lastText, is sent the request through the queue message sender
                // with the manager's retry count. This is skipped when lastText equals statusText,
                // so the same target is not sent to twice.
                if (!QueueGlobal.getQueueManager().lastText.isEmpty() &&
                        !QueueGlobal.getQueueManager().lastText.equals(BaseQueueManager.statusText)) {
                    QueueMsgSender.sendByType(QueueGlobal.getQueueManager().lastText,
                            QueueGlobal.getQueueManager().retryCount,
                            req.toReqJson(0, ""));
                }

                DialogHelper.getInstance(AppContext.getContext()).
                        showToast(Toast.LENGTH_SHORT, R.string.preorder_will_be_printed_in_terminal);
            }
        } else if (QueueGlobal.getCurrentShop().printway == 0) {//服务端打印

            // In server mode a slave hands the request to the server over UDP. The master prints
            // it locally.
            if (QueueGlobal.isSlave()) {
                UdpClient.sendToServer(req.toReqJson(0, ""));

                DialogHelper.getInstance(AppContext.getContext()).
                        showToast(Toast.LENGTH_SHORT, R.string.preorder_will_be_printed_in_server);
            } else {
                queryOrderInfo(req);
            }
        } else if (QueueGlobal.getCurrentShop().printway == 2) {

            // The service is resolved by route path. If it is missing or not ready, nothing is
            // printed and no message is shown.
            PrinterService service = (PrinterService) ARouter.getInstance().build("/service/print").navigation();
            boolean enable = false;
            if (service != null) {
                enable = service.isReady();
            }
            if (enable)
                queryOrderInfo(req);
        }
    }

    @SuppressLint("HandlerLeak")
    private static void queryOrderInfo(final TermReq req) {
        // Looks up the order by printId and SerialID and prints it through the handler that
        // createPrintHandler builds. The callback shows toasts on start and on error.
        PrintOrderHelper.printOrder(req.printId, req.SerialID,
                new PrintOrderHelper.PrintCallback() {
                    @Override
                    public void onStart() {
                        ToastUtil.show("正在向服务器查询订单信息...");
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtil.show(error);
                    }

                    @Override
                    public void onSuccess() {
                        int type = req.type;
                    }
                },
                PrintOrderHelper.createPrintHandler(null, req, false));

    }
}

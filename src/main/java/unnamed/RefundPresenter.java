/*
 * Drives an order details screen: it loads one order, submits normal or queue refunds, and polls
 * payment state on a Timer, reporting each outcome to an OrderDetailsView. Both refund paths share
 * showRefundError, so a non-zero errno, a null response or a transport error all end with
 * onRefundResult, hideLoading and refreshOrder. startPolling replaces any running timer, and
 * polling continues until stopPolling is called.
 */
package unnamed;

import android.text.TextUtils;

import com.mw.order.model.reponse.BaseOrderResponse;
import com.mw.order.model.reponse.OrderDetailResponse;
import com.mw.order.model.reponse.PayStateResponse;
import com.mw.order.ui.OrderDetailsView;

import java.util.Timer;
import java.util.TimerTask;

public class RefundPresenter {
    private OrderDetailsView view;
    private OrderQueryApi orderApi;
    private RefundApi refundApi;

    private Timer timer;

    public RefundPresenter(OrderDetailsView view) {
        this.view = view;
        orderApi = OrderQueryApi.getInstance();
        refundApi = RefundApi.getInstance();
    }


    /**
     * Failures only hide the loading indicator; a non-zero errno or null response shows nothing
     * else.
     */
    public void loadOrderDetail(String token, String id) {
        view.showLoading();
        orderApi.queryOrderDetail(token, id, new TypedHttpCallback<OrderDetailResponse>() {

            @Override
            public void onSuccess(OrderDetailResponse response) {
                view.hideLoading();
                if (response != null) {
                    if (response.errno == 0) {
                        view.showOrder(response.order);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                view.hideLoading();
            }
        });
    }

    public void refundOrder(String token, String orderId, String num,
                            String shopid, String user, String pass, String authcode) {
        view.showLoading();
        refundApi.refundOrder(token, orderId, num, shopid, user, pass, authcode, new TypedHttpCallback<BaseOrderResponse>() {

            @Override
            public void onSuccess(BaseOrderResponse response) {
                view.hideLoading();
                if (response == null || response.errno != 0) {
                    // A null response carries no errno or errmsg, so a generic failure code
                    // and the fallback text are shown instead.
                    showRefundError(response == null ? -1 : response.errno, response == null ? null : response.errmsg);
                    return;
                }
                // On success, errno 0 and the server message go to the view before it is asked to
                // refresh the order.
                view.onRefundResult(response.errno, response.errmsg);
                view.refreshOrder();
            }

            @Override
            public void onError(int code, String msg) {
                showRefundError(code, msg);
            }
        });
    }

    /**
     * An empty or null message falls back to a fixed failure text. For example, a transport error
     * with code 500 and no message reports 500 with that text.
     */
    private void showRefundError(int errno, String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "退款失败";
        }
        view.onRefundResult(errno, msg);
        view.hideLoading();
        view.refreshOrder();
    }

    public void refundQueueOrder(String token, String orderid, String num, String shopid, String serialid, String code) {
        view.showLoading();
        refundApi.refundQueueOrder(token, orderid, num, shopid, serialid, code, new TypedHttpCallback<BaseOrderResponse>() {
            @Override
            public void onSuccess(BaseOrderResponse response) {
                view.hideLoading();
                if (response == null || response.errno != 0) {
                    showRefundError(response == null ? -1 : response.errno, response == null ? null : response.errmsg);
                    return;
                }
                view.onRefundResult(response.errno, response.errmsg);
                view.refreshOrder();
            }

            @Override
            public void onError(int code, String msg) {
                showRefundError(code, msg);
            }
        });
    }


    /**
     * Any existing timer is cancelled first, so each presenter runs at most one polling timer. The
     * task first fires after 1000 ms and then every 20 * 250 = 5000 ms.
     */
    public void startPolling(String serial, int type, String token) {
        // 查询支付结果
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new PollTask(serial, type, token), 1000, 20 * 250);
    }

    /**
     * Cancelling a Timer discards its scheduled tasks. The reference is kept, and startPolling
     * cancels it again before creating a new one.
     */
    public void stopPolling() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Holds one polling session's request arguments; run is called on the Timer's thread each
     * period and issues one payment-state request.
     */
    class PollTask extends TimerTask {
        String serial;
        int type;
        String token;

        public PollTask(String serial, int type, String token) {
            super();
            this.serial = serial;
            this.type = type;
            this.token = token;
        }

        @Override
        public void run() {
            refundApi.refreshPayState(token, serial, String.valueOf(type), new TypedHttpCallback<PayStateResponse>() {
                @Override
                public void onSuccess(PayStateResponse response) {
                    // Only errno 0 reaches the view, together with the state value. Errors and
                    // null responses are ignored, and the next period simply asks again.
                    if (response != null) {
                        if (response.errno == 0) {
                            view.onPayStateResult(response.state,response.errno);
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {}
            });
        }
    }
}

/*
 * Sends payment requests through the shared PayModel and translates each server reply into calls
 * on a PayCallback. Each request first calls onCancel, passes the callback's title as the first
 * request argument, and on reply calls onFinish and then message, show and dismiss steps depending
 * on errno. A successful requestPay keeps the returned PayResult in a field and hands it to the
 * callback. The request methods call the callback, so they need an instance built with one.
 */
package unnamed;

import com.mw.pay.entity.PayResult;
import com.mw.pay.model.BasePayResponse;
import com.mw.pay.model.PayModel;
import com.mw.pay.model.response.PayResultResponse;

public class PayRequester {
    private PayCallback view;
    private PayModel payModel;
    private PayResult payResult;


    public PayRequester(PayCallback v) {
        this.view = v;
        payModel = PayModel.getInstance();
    }

    public PayRequester() {
        payModel = PayModel.getInstance();
    }

    /**
     * errno 0 and other non-12 codes show the server message; errno 12 shows the view without a
     * message.
     */
    public void requestScanCashPay(String salt, String authCode, String total, String receipt, String payMoney, String remark) {
        view.onCancel();
        payModel.payScanCashGet(view.getTitle(), salt, authCode, total, receipt, payMoney, remark, new TypedHttpCallback<BasePayResponse>() {
            @Override
            public void onSuccess(BasePayResponse response) {
                if (response.errno == 0) {
                    view.onFinish();
                    view.onMessage(response.errmsg);
                    view.onShow();
                } else if (response.errno == 12) {
                    view.onFinish();
                    view.getTitle();
                    view.onShow();
                } else {
                    view.onFinish();
                    view.onMessage(response.errmsg);
                    view.onShow();
                }
            }

            // Transport errors only finish and show the message, without calling onShow.
            @Override
            public void onError(int errno, String errmsg) {
                view.onFinish();
                view.onMessage(errmsg);
            }
        });
    }

    /**
     * Reports the result of a payment that also carries a member score.
     */
    public void requestPay(String salt, String authCode, String total, String receipt, String payMoney, String memberScore, String remark) {
        view.onCancel();

        payModel.pay(view.getTitle(), salt, authCode, total, receipt, payMoney, memberScore, remark, new TypedHttpCallback<PayResultResponse>() {
            @Override
            public void onSuccess(PayResultResponse response) {
                view.onFinish();
                // A null response only triggers onFinish; no message or dismissal follows.
                if (response != null){

                    if (response.errno == 0) {
                        // The result is stored before onPayResult so the field matches what the
                        // callback received; onRefresh follows only on success.
                        payResult = response.getData();
                        view.onPayResult(payResult);
                        view.onShow();
                        view.onDismiss();
                        view.onRefresh();
                    } else {
                        view.onFinish();
                        view.onMessage(response.errmsg);
                        view.onShow();
                        view.onDismiss();
                    }

                }
            }

            @Override
            public void onError(int errno, String errmsg) {
                view.onFinish();
                view.onMessage(errmsg);
                view.onShow();
                view.onDismiss();
            }
        });
    }

}

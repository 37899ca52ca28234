/*
 * Runs a payment flow between a PayView and MallOrderApi. submitPayment calls view.finishPay and
 * then submits a QR payment. PayQrCallback shows the returned QR data or toasts the error.
 * queryPayStatus shows loading and requests the order info. PayStatusCallback forwards a result to
 * the view only when its first entry's payStatus equals PAY_DONE. cancelPolling and refund call
 * the model's clearSession and refreshSession.
 */
package unnamed;

import android.text.TextUtils;

import com.mw.cw.store.entity.PayRequest;
import com.mw.cw.store.model.base.BaseStoreResponse;
import com.mw.cw.store.model.base.ResponseCallback;
import com.mw.cw.store.model.response.PayQrResponse;
import com.mw.cw.store.model.response.PayStatusResponse;

public class PayPresenter implements BaseStorePresenter {

    public static final int PAY_NONE = 0;
    public static final int PAY_DONE = 100;
    public static final int PAY_REFUND = 2;

    private PayView view;
    private MallOrderApi model;

    public PayPresenter(PayView callback) {
        view = callback;
        model = new MallOrderApi();
    }


    @Override
    public void start() {

    }

    public void queryPayStatus(int serviceId, int goodId, String orderId) {
        view.showLoading();
        model.getOrderInfo(serviceId, goodId, orderId, new PayStatusCallback(view));
    }

    public void cancelPolling() {
        model.clearSession();
    }

    public void refund() {
        model.refreshSession();
    }


    /**
     * Static, so it holds no reference to the presenter; the view is passed in instead.
     */
    public static class PayQrCallback extends ResponseCallback {
        private PayView view;

        public PayQrCallback(PayView callback) {
            super(callback);
            this.view = callback;
        }

        @Override
        public void onSuccess(BaseStoreResponse result) {
            handlePayQr((PayQrResponse) result);
        }

        public void handlePayQr(PayQrResponse response) {
            // A nonzero errno shows errmsg as a toast without checking it for emptiness, unlike
            // the status callback.
            if (response.getErrno() == 0) {
                view.showQrCode(response.data);
            } else {
                view.showToast(response.getErrmsg());
            }
        }

        @Override
        public void onFailure(String msg) {
            view.showToast(msg);
        }
    }


    public void submitPayment(PayRequest request) {
        // finishPay runs before the request is sent, not when its result arrives.
        view.finishPay();

        model.submitQrPay(request,
                new PayQrCallback(view));
    }


    public static class PayStatusCallback extends ResponseCallback {

        private PayView view;

        public PayStatusCallback(PayView callback) {
            super(callback);
            this.view = callback;
        }

        @Override
        public void onSuccess(BaseStoreResponse result) {
            handlePayStatus((PayStatusResponse) result);
        }

        public void handlePayStatus(PayStatusResponse response) {
            // A nonzero errno with an empty errmsg produces no view call. A transport failure, by
            // contrast, always reaches showPayError.
            if (response.getErrno() == 0) {

                if(response.data != null) {
                    // Only the first entry of data.data is read; an empty list is treated as
                    // not yet paid. Statuses other than PAY_DONE are ignored so
                    // polling keeps going.
                    if(!response.data.data.isEmpty() && response.data.data.get(0).payStatus == PAY_DONE) {
                        view.showPayStatus(response.data.data.get(0));
                    }
                }
            } else {
                if(!TextUtils.isEmpty(response.getErrmsg())) {
                    view.showPayError(response.getErrmsg());
                }
            }
        }

        @Override
        public void onFailure(String msg) {
            view.showPayError(msg);
        }
    }

    @Override
    public void stop() {

    }

}

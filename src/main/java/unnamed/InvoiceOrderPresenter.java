/*
 * All four entry points share one StatusCallback view, and each request gets its own callback
 * class. List data arrives through onSuccess, onComplete or onData depending on which request was
 * made, and an empty page through onFinish or onWarning. The first int of each paging method is
 * the page index and the second the page size, as InvoiceApplyApi takes them.
 */
package unnamed;

import android.text.TextUtils;

import com.mw.cw.store.entity.InvoiceEntity;
import com.mw.cw.store.entity.StoreOrder;
import com.mw.cw.store.entity.StoreOrderListInfo;
import com.mw.cw.store.model.base.BaseStoreResponse;
import com.mw.cw.store.model.base.ResponseCallback;
import com.mw.cw.store.model.response.InvoiceRequestResponse;
import com.mw.cw.store.model.response.SubmitInvoiceResponse;

import java.util.ArrayList;

/**
 * Lists receipt orders and submits receipt applications through InvoiceApplyApi.
 */
public class InvoiceOrderPresenter implements BaseStorePresenter {

    private StatusCallback view;

    private InvoiceApplyApi model;

    public InvoiceOrderPresenter(StatusCallback invoiceView) {
        view = invoiceView;
        model = new InvoiceApplyApi();
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    /**
     * Uses getInvoiceList, while the other paging methods use getReceiptPage; both send the same
     * request.
     */
    public void refreshOrders(int i, int j) {
        // onRequestStart is called only for refresh and submit, not for paging.
        view.onRequestStart();
        model.getInvoiceList(i, j, new OrderListCallback(view));
    }

    public void loadMoreOrders(int i, int j) {
        model.getReceiptPage(i, j, new OrderLoadMoreCallback(view));
    }

    /**
     * Unlike loadMoreOrders, an empty page here is reported through onWarning with the server's
     * errmsg, which may be empty.
     */
    public void loadOrderPage(int i, int page) {
        model.getReceiptPage(i, page, new OrderPageCallback(view));
    }

    public void submitInvoice(InvoiceEntity.InvoiceDetail invoiceDetail) {
        view.onRequestStart();
        model.applyReceipt(invoiceDetail, new InvoiceSubmitCallback(view));
    }

    static class OrderListCallback extends ResponseCallback {

        private StatusCallback view;

        public OrderListCallback(StatusCallback listView) {
            super(listView);
            view = listView;
        }

        @Override
        public void onSuccess(BaseStoreResponse response) {
            onOrderListResult((InvoiceRequestResponse) response);
        }

        /**
         * This callback checks the status inside data rather than errno. Status 0 with orders
         * calls onSuccess, status 0 with none calls onFinish, and any other status passes data.msg
         * to onFailure.
         */
        public void onOrderListResult(InvoiceRequestResponse response) {
            StoreOrderListInfo data = response.data;
            if (data.status == 0) {
                ArrayList<StoreOrder> data1 = data.data;
                if (data1 != null && data1.size() != 0) {
                    view.onSuccess(data);
                } else {
                    view.onFinish();
                }
            } else {
                String msg = data.msg;
                view.onFailure(msg);
            }
        }

        @Override
        public void onFailure(String s) {
            view.onFailure(s);
        }
    }

    /**
     * Load-more callback: list data goes to onComplete and errors to onMessage, not to the
     * first-page methods.
     */
    static class OrderLoadMoreCallback extends ResponseCallback {

        private StatusCallback view;

        public OrderLoadMoreCallback(StatusCallback loadMoreView) {
            super(loadMoreView);
            view = loadMoreView;
        }

        @Override
        public void onSuccess(BaseStoreResponse response) {
            onOrderLoadMoreResult((InvoiceRequestResponse) response);
        }

        /**
         * errno 0 with orders goes to onComplete, and errno 0 with none goes to onFinish. A
         * nonzero errno with an empty errmsg is not reported.
         */
        public void onOrderLoadMoreResult(InvoiceRequestResponse response) {
            if (response.getErrno() == 0) {
                ArrayList<StoreOrder> data = response.data.data;
                if (data != null && data.size() != 0) {
                    view.onComplete(response.data);
                } else {
                    view.onFinish();
                }
            } else if (!TextUtils.isEmpty(response.getErrmsg())) {
                view.onMessage(response.getErrmsg());
            }
        }

        @Override
        public void onFailure(String s) {
            view.onMessage(s);
        }
    }

    /**
     * Page callback: data goes to onData and every other outcome to onWarning.
     */
    static class OrderPageCallback extends ResponseCallback {

        private StatusCallback view;

        public OrderPageCallback(StatusCallback pageView) {
            super(pageView);
            view = pageView;
        }

        @Override
        public void onSuccess(BaseStoreResponse response) {
            onOrderPageResult((InvoiceRequestResponse) response);
        }

        public void onOrderPageResult(InvoiceRequestResponse response) {
            if (response.getErrno() == 0) {
                ArrayList<StoreOrder> data = response.data.data;
                if (data != null && data.size() != 0) {
                    view.onData(response.data);
                } else {
                    view.onWarning(response.getErrmsg());
                }
            } else if (!TextUtils.isEmpty(response.getErrmsg())) {
                view.onWarning(response.getErrmsg());
            }

        }

        @Override
        public void onFailure(String s) {
            view.onWarning(s);
        }
    }

    /**
     * Public, unlike the other callbacks, so code outside this class can construct it.
     */
    public static class InvoiceSubmitCallback extends ResponseCallback {

        private StatusCallback view;

        public InvoiceSubmitCallback(StatusCallback submitView) {
            super(submitView);
            view = submitView;
        }

        @Override
        public void onSuccess(BaseStoreResponse response) {
            onSubmitResult((SubmitInvoiceResponse) response);
        }

        /**
         * With errno 0 the boolean data decides the outcome, and the server's errmsg is the text
         * in either case. For example, errno 0, data false and a set errmsg give onFailure with
         * that message.
         */
        public void onSubmitResult(SubmitInvoiceResponse response) {
            if (response.getErrno() == 0) {
                if (response.data) {
                    view.onSuccess(response.getErrmsg());
                } else {
                    view.onFailure(response.getErrmsg());
                }

            } else if (!TextUtils.isEmpty(response.getErrmsg())) {
                view.onFailure(response.getErrmsg());
            }
        }

        /**
         * Transport failures use onFailure, the same method as rejected submissions.
         */
        @Override
        public void onFailure(String s) {
            view.onFailure(s);
        }
    }
}

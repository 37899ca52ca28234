/*
 * Loads a store's open history or an order detail into a history view, and lets the view cancel
 * either request by tag through OrderHistoryApi. start and stop only forward to the view's
 * onPresenterStart and onPresenterStop hooks.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.mw.cw.store.model.base.BaseStoreResponse;
import com.mw.cw.store.model.base.ResponseCallback;
import com.mw.cw.store.model.response.OpenHistoryResponse;
import com.mw.tools.AppContext;
import com.mw.tools.NetworkUtils;

public class OrderHistoryPresenter implements BaseStorePresenter {

    private OrderHistoryView view;

    private OrderHistoryApi model;

    public OrderHistoryPresenter(OrderHistoryView historyView) {
        view = historyView;
        model = new OrderHistoryApi();
    }

    @Override
    public void start() {
        view.onPresenterStart();
    }

    @Override
    public void stop() {
        view.onPresenterStop();
    }

    /**
     * Cancels any request tagged OpenHistory and loads nothing; openOrderDetail does the same for
     * OrderDetail.
     */
    public void openHistory() {
        model.cancelRequest("OpenHistory");
    }

    public void openOrderDetail() {
        model.cancelRequest("OrderDetail");
    }

    public void loadHistory(int feeDetailId, int payStatus) {
        // Only the history load checks connectivity; loadOrderDetail sends its request regardless.
        if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
            view.showNoNetwork();
            return;
        }

        model.getOpenHistory(feeDetailId, payStatus, new OrderHistoryCallback(view));
    }

    public void loadOrderDetail(String orderId) {
        // Uses OrderHistoryCallback too, so the detail reply is also cast to OpenHistoryResponse
        // and passed to showHistory.
        model.getOrderDetail(orderId, new OrderHistoryCallback(view));
    }

    static class OrderHistoryCallback extends ResponseCallback {

        private OrderHistoryView view;

        public OrderHistoryCallback(OrderHistoryView historyView) {
            super(historyView);
            view = historyView;
        }

        @Override
        public void onSuccess(BaseStoreResponse response) {
            onHistoryResult((OpenHistoryResponse) response);
        }

        public void onHistoryResult(OpenHistoryResponse response) {
            Log.i("OnGetHistoryCallback", "OnGetHistoryCallback");

            // errno 0 passes data to showHistory even if it is null. A nonzero errno with an empty
            // errmsg shows nothing.
            if (response.getErrno() == 0) {
                view.showHistory(response.data);
            } else if (!TextUtils.isEmpty(response.getErrmsg())) {
                view.showError(response.getErrmsg());
            }
        }

        @Override
        public void onFailure(String s) {
            view.showError(s);
        }
    }
}

/*
 * Loads pages of invoices for an order into a list view. All three entry points send the same
 * InvoiceListApi request and differ only in the callback. The callback decides whether the reply
 * is shown as a first page, an added page or an update, and which error and empty methods the view
 * receives. stop clears the view field, but callbacks created earlier keep their own reference.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.mw.cw.store.entity.InvoiceEntity;
import com.mw.cw.store.model.base.BaseStoreResponse;
import com.mw.cw.store.model.base.ResponseCallback;
import com.mw.cw.store.model.response.InvoiceListResponse;

import java.util.ArrayList;

public class InvoiceListPresenter implements BaseStorePresenter {

    private InvoiceListApi model = new InvoiceListApi();

    private InvoiceListView view;

    public InvoiceListPresenter(InvoiceListView listView) {
        view = listView;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

        view = null;
    }

    /**
     * Only this path shows loading. Its reply is handled by InvoiceRefreshCallback, which calls
     * showEmpty or showInvoices.
     */
    public void loadInvoices(String orderId, int pageIndex, int pageSize) {
        view.showLoading();
        model.getInvoiceList(orderId, pageIndex, pageSize, new InvoiceRefreshCallback(view));
    }

    /**
     * Replies go to InvoiceLoadMoreCallback, so results reach showMoreInvoices or showEmpty.
     */
    public void refreshInvoices(String orderId, int pageIndex, int pageSize) {
        model.getInvoiceList(orderId, pageIndex, pageSize, new InvoiceLoadMoreCallback(view));
    }

    /**
     * Replies go to InvoiceListCallback, which calls updateInvoices and never shows an empty
     * state.
     */
    public void loadMoreInvoices(String orderId, int pageIndex, int pageSize) {
        model.getInvoiceList(orderId, pageIndex, pageSize, new InvoiceListCallback(view));
    }

    static class InvoiceListCallback extends ResponseCallback {

        private InvoiceListView view;

        public InvoiceListCallback(InvoiceListView listView) {
            super(listView);
            view = listView;
        }

        @Override
        public void onSuccess(BaseStoreResponse response) {
            onListResult(((InvoiceListResponse) response));
        }

        /**
         * A null data or a null list is dropped silently; an empty but non-null list is still
         * passed to updateInvoices.
         */
        public void onListResult(InvoiceListResponse response) {
            Log.i("OnGetInvoiceCallback", "OnGetInvoiceCallback");

            if (response.getErrno() == 0) {
                if (response.data == null) {
                    return;
                }
                if (response.data.list != null) {
                    view.updateInvoices(response.data);
                }
            } else {
                String data = response.getErrmsg();
                if (!TextUtils.isEmpty(data)) {
                    view.showUpdateError(data);
                }
            }
        }

        @Override
        public void onFailure(String s) {
            view.showUpdateError(s);
        }
    }

    static class InvoiceLoadMoreCallback extends ResponseCallback {

        private InvoiceListView view;

        public InvoiceLoadMoreCallback(InvoiceListView loadMoreView) {
            super(loadMoreView);
            view = loadMoreView;
        }

        @Override
        public void onSuccess(BaseStoreResponse response) {
            onLoadMoreResult(((InvoiceListResponse) response));
        }

        /**
         * The first check reports a nonzero errno that carries a message. In the success branch
         * below, a zero totalCount, a null list or an empty list are all treated as empty.
         */
        public void onLoadMoreResult(InvoiceListResponse response) {
            Log.i("OnGetInvoiceCallback", "OnGetInvoiceCallback");
            if (response.getErrno() != 0 && !TextUtils.isEmpty(response.getErrmsg())) {
                view.showLoadMoreError(response.getErrmsg());
            }

            if (response.getErrno() == 0) {
                if (response.data == null) {
                    view.showEmpty();
                    return;
                }

                int totalCount = response.data.totalCount;
                ArrayList<InvoiceEntity> list = response.data.list;

                // Any one of these conditions is enough for showEmpty; for example, totalCount 5
                // with an empty list still shows empty.
                if (totalCount == 0 || list == null || list.size() == 0) {
                    view.showEmpty();
                } else {
                    view.showMoreInvoices(response.data);
                }
            } else {
                // non-empty messages were already reported above
                String data = response.getErrmsg();
                if (TextUtils.isEmpty(data)) {
                    view.showLoadMoreError(data);
                }
            }
        }

        @Override
        public void onFailure(String s) {
            view.showLoadMoreError(s);
        }
    }

    static class InvoiceRefreshCallback extends ResponseCallback {

        private InvoiceListView view;

        public InvoiceRefreshCallback(InvoiceListView refreshView) {
            super(refreshView);
            view = refreshView;
        }

        @Override
        public void onSuccess(BaseStoreResponse response) {
            onRefreshResult(((InvoiceListResponse) response));
        }

        /**
         * Same empty rules as the load-more callback: null data, totalCount 0, or a null or empty
         * list each lead to showEmpty.
         */
        public void onRefreshResult(InvoiceListResponse response) {
            if (response.getErrno() == 0) {
                if (response.data == null) {
                    view.showEmpty();
                    return;
                }

                int totalCount = response.data.totalCount;
                ArrayList<InvoiceEntity> list = response.data.list;
                if (totalCount == 0 || list == null || list.size() == 0) {
                    view.showEmpty();
                } else {
                    view.showInvoices(response.data);
                }
            } else {
                // Errors without a message are not shown.
                String data = response.getErrmsg();
                if (!TextUtils.isEmpty(data)) {
                    view.showInvoicesError(data);
                }
            }
        }

        /**
         * Transport failures use showInvoicesError, the same method as server errors on this path.
         */
        @Override
        public void onFailure(String s) {
            view.showInvoicesError(s);
        }
    }
}

/*
 * Shows one invoice's detail and cancels it. fetchDetail shows loading and passes the reply to
 * InvoiceDetailCallback. cancelInvoice sends a request whose reply CancelInvoiceCallback reads as
 * CancelInvoiceResponse, mapping its status code to a message. Each callback takes its own
 * reference to the view when the request starts, so clearing the field in stop does not reach
 * callbacks already created.
 */
package unnamed;

import android.text.TextUtils;

import com.mw.cw.store.model.base.BaseStoreResponse;
import com.mw.cw.store.model.base.ResponseCallback;
import com.mw.cw.store.model.response.CancelInvoiceResponse;
import com.mw.cw.store.model.response.InvoiceDetailResponse;

public class InvoiceCancelPresenter implements BaseStorePresenter {

    private InvoiceCancelView view;

    private InvoiceApi model;

    public InvoiceCancelPresenter(InvoiceCancelView cancelInvoiceView) {
        view = cancelInvoiceView;
        model = new InvoiceApi();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        view = null;
    }

    public void fetchDetail(int invoiceid) {
        view.showLoading();
        model.getInvoiceDetail(invoiceid, new InvoiceDetailCallback(view));
    }

    /**
     * No loading indicator is shown here, unlike fetchDetail.
     */
    public void cancelInvoice(int invoiceId) {
        model.getInvoiceOrders(invoiceId, new CancelInvoiceCallback(view));
    }

    static class CancelInvoiceCallback extends ResponseCallback {

        private final InvoiceCancelView view;

        public CancelInvoiceCallback(InvoiceCancelView cancelView) {
            super(cancelView);
            view = cancelView;
        }

        @Override
        public void onSuccess(BaseStoreResponse response) {
            onCancelResult((CancelInvoiceResponse) response);
        }

        /**
         * The outer errno says whether the call went through; the inner status says how the cancel
         * went. For example, errno 0 with status 204 tells the user the invoice is already
         * cancelled. Any status not listed falls to the retry message.
         */
        public void onCancelResult(CancelInvoiceResponse result) {
            if (result.getErrno() == 0) {
                switch (result.result.status) {
                    case 0:
                        view.onCancelSuccess("取消成功！");
                        break;
                    case 201:
                        view.onCancelFailed("错误：取消发票未接收到店铺ID！");
                        break;
                    case 202:
                        view.onCancelFailed("错误：取消发票失败！");
                        break;
                    case 204:
                        view.onCancelFailed("提示：该发票已经取消！\n请直接返回查看");
                        break;
                    default:
                        view.onCancelFailed("未知错误，请重试！");
                        break;
                }
            } else if (!TextUtils.isEmpty(result.getErrmsg())) {
                view.showError(result.getErrmsg());
            }
        }

        @Override
        public void onFailure(String s) {
            view.onCancelFailed(s);
        }
    }

    static class InvoiceDetailCallback extends ResponseCallback {

        private InvoiceCancelView view;

        public InvoiceDetailCallback(InvoiceCancelView detailView) {
            super(detailView);
            view = detailView;
        }

        @Override
        public void onSuccess(BaseStoreResponse response) {
            onDetailResult((InvoiceDetailResponse) response);
        }

        /**
         * A successful reply without data is shown as an empty detail rather than an error.
         */
        public void onDetailResult(InvoiceDetailResponse result) {
            if (result.getErrno() == 0) {
                if (result.data == null) {
                    view.showEmptyDetail();
                    return;
                }
                view.showDetail(result.data);

            } else if (!TextUtils.isEmpty(result.getErrmsg())) {
                view.showError(result.getErrmsg());
            }
        }

        /**
         * Transport failures use showError, the same method as server errors.
         */
        @Override
        public void onFailure(String s) {
            view.showError(s);
        }
    }
}

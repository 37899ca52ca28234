package unnamed;

import com.mw.cw.store.entity.InvoiceEntity;

/**
 * The invoice detail screen that InvoiceCancelPresenter reports to: the detail, and the result of
 * cancelling the request.
 */
public interface InvoiceCancelView extends BaseStoreView {

    void showLoading();

    void showDetail(InvoiceEntity.InvoiceDetail invoiceDetail);

    void showEmptyDetail();

    void showError(String message);

    void onCancelSuccess(String message);

    void onCancelFailed(String message);
}

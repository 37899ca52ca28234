package unnamed;

import com.mw.cw.store.model.response.InvoiceListResponse;

/**
 * The invoice list screen that InvoiceListPresenter reports to: the first page, a refresh and
 * the next page each have their own result and error.
 */
public interface InvoiceListView extends BaseStoreView {

    void showLoading();

    void showInvoices(InvoiceListResponse.GetResultOuter result);

    void showInvoicesError(String message);

    void showEmpty();

    void showMoreInvoices(InvoiceListResponse.GetResultOuter result);

    void showLoadMoreError(String message);

    void updateInvoices(InvoiceListResponse.GetResultOuter result);

    void showUpdateError(String message);
}

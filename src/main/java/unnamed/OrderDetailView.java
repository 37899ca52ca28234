package unnamed;

/**
 * The order detail screen: one order, loaded by id through OrderHistoryPresenter.
 */
public interface OrderDetailView extends OrderHistoryView {

    void showNoData();

    void onRetry();

    void showErrorToast(String errorMsg);
}

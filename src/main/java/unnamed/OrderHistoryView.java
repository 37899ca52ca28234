package unnamed;

import com.mw.cw.store.entity.StoreOrderListInfo;

/**
 * The purchase history and order detail screens that OrderHistoryPresenter reports to.
 */
public interface OrderHistoryView extends BaseStoreView {

    /** The presenter has started; its first request follows. */
    void onPresenterStart();

    void onPresenterStop();

    void showNoNetwork();

    void showHistory(StoreOrderListInfo info);

    void showError(String error);
}

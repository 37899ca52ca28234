package unnamed;

import com.mw.cw.store.entity.AddedService;
import com.mw.cw.store.entity.PayQrInfo;

/**
 * The service detail (open, renew, try) screen that TrialPresenter reports to.
 */
public interface ServiceDetailView extends BaseStoreView {

    void showLoading();

    void showLoadError(String info);

    void onServiceLoaded(AddedService service);

    void onEmptyMessage(String info);

    void onQrCodeReceived(PayQrInfo qrInfo);

    void onOrderCreated(String info);

    void showProgress(String info);

    void onServiceLoadFailed(String info);
}

/*
 * Loads a service's basic info and checks its trial status for a ServiceDetailView through
 * MallServiceApi. loadServices shows loading and then stops early with onServiceLoadFailed when
 * there is no network; otherwise it requests the info. ServicesCallback passes the first returned
 * service to the view. checkTryStatus requests the trial status. On success, TryStatusCallback
 * calls StoreServiceManager.syncAuthInfo before onOrderCreated. cancel calls the model's
 * cancelRequests.
 */
package unnamed;

import android.text.TextUtils;

import com.mw.cw.store.StoreServiceManager;
import com.mw.cw.store.model.base.BaseStoreResponse;
import com.mw.cw.store.model.base.ResponseCallback;
import com.mw.cw.store.model.response.StoreResponse;
import com.mw.cw.store.model.response.TryStatusResponse;
import com.mw.tools.AppContext;
import com.mw.tools.NetworkUtils;

public class TrialPresenter implements BaseStorePresenter {

    /**
     * Public and reassignable. Each callback copies the view when it is created, so a later change
     * affects only new requests.
     */
    public ServiceDetailView view;

    public MallServiceApi model;


    static class ServicesCallback extends ResponseCallback {

        private ServiceDetailView view;

        public ServicesCallback(ServiceDetailView view) {
            super(view);
            this.view = view;
        }

        @Override
        public void onSuccess(BaseStoreResponse result) {
            handleServices((StoreResponse) result);
        }

        public void handleServices(StoreResponse response) {
            if (response.getErrno() == 0) {
                if (response.data != null) {
                    // Only index 0 is used. An empty array with errno 0 produces no view call at
                    // all.
                    if (response.data.getServices().length > 0) {
                        view.onServiceLoaded(response.data.getServices()[0]);
                    }
                }
            } else if(!TextUtils.isEmpty(response.getErrmsg())) {
                view.showLoadError(response.getErrmsg());
            }
        }

        @Override
        public void onFailure(String msg) {
            view.showLoadError(msg);
        }
    }

    static class TryStatusCallback extends ResponseCallback {

        private ServiceDetailView view;

        public TryStatusCallback(ServiceDetailView view) {
            super(view);
            this.view = view;
        }

        @Override
        public void onSuccess(BaseStoreResponse result) {
            handleTryStatus((TryStatusResponse) result);
        }

        public void handleTryStatus(TryStatusResponse response) {
            if (response.getErrno() == 0) {
                // The auth sync is started before the view is told about the order.
                StoreServiceManager.syncAuthInfo();

                if(view != null) {
                    // On success, errmsg is what gets passed to the view as the order message.
                    view.onOrderCreated(response.getErrmsg());
                }
            } else if(!TextUtils.isEmpty(response.getErrmsg())) {
                if (view != null) {
                    view.showLoadError(response.getErrmsg());
                }
            }
        }

        @Override
        public void onFailure(String msg) {
            if (view != null) {
                view.showLoadError(msg);
            }
        }
    }

    public TrialPresenter(ServiceDetailView view) {
        this.view = view;
        model = new MallServiceApi();
    }

    @Override
    public void start() {

    }


    public void loadServices(int serviceId) {
        view.showLoading();
        // The check comes after showLoading, so the view enters loading even when offline. The
        // offline path reports through onServiceLoadFailed, while request errors use
        // showLoadError.
        if(!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
            view.onServiceLoadFailed("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528");
            return;
        }
        model.getBasicInfo(serviceId, new ServicesCallback(view));
    }


    public void cancel() {
        model.cancelRequests();
    }

    public void checkTryStatus() {
        model.getTryStatus(new TryStatusCallback(view));
    }

    @Override
    public void stop() {

    }


}

/*
 * Fetches basic info for one service through MallServiceApi and hands the result to a
 * ServiceInfoView; it has no lifecycle methods.
 */
package unnamed;

import com.mw.cw.store.StoreServiceManager;
import com.mw.cw.store.model.base.BaseStoreResponse;
import com.mw.cw.store.model.base.ResponseCallback;
import com.mw.cw.store.model.response.StoreResponse;

public class ServicePresenter {

    private ServiceInfoView view;

    private MallServiceApi service;

    public ServicePresenter(ServiceInfoView view) {
        this.view = view;
        service = new MallServiceApi();
    }

    /**
     * i is sent as the serviceId.
     */
    public void fetchData(int i) {
        service.getBasicInfo(i, new ResponseCallback(view) {
            @Override
            public void onSuccess(BaseStoreResponse response) {
                handleResponse((StoreResponse) response);
            }

            // The data is passed on without checking errno, so a server error still reaches
            // onServiceInfoLoaded with whatever data holds.
            public void handleResponse(StoreResponse response) {
                view.onServiceInfoLoaded(response.data);
            }

            @Override
            public void onFailure(String s) {
                // On failure, null is passed to onServiceInfoLoaded, so the view must accept null.
                view.onServiceInfoLoaded(null);
            }
        });
    }

    /**
     * Uses 0 as the service id.
     */
    public void fetchFirstPage() {
        fetchData(0);
    }
}

/*
 * Requests address info from MallAddressApi and routes the outcome to an unnamed.AddressCallback
 * view through the inner AddressCallback. loadAddress builds a fresh callback for each request. On
 * success the result is cast to AddressInfoResponse and its data is shown; on failure the message
 * is shown. start and stop do nothing.
 */
package unnamed;

import com.mw.cw.store.model.base.BaseStoreResponse;
import com.mw.cw.store.model.base.ResponseCallback;
import com.mw.cw.store.model.response.AddressInfoResponse;

/**
 * Presenter that loads address info and hands it straight to an AddressCallback view.
 */
public class AddressPresenter implements BaseStorePresenter {


    /**
     * Fully qualified because the inner class AddressCallback has the same simple name and would
     * otherwise shadow the view type.
     */
    private unnamed.AddressCallback view;
    private MallAddressApi model;

    public AddressPresenter(unnamed.AddressCallback addressView) {
        view = addressView;
        model = new MallAddressApi();
    }

    @Override
    public void start() {

    }

    public void loadAddress() {
        model.getAddressInfo(new AddressCallback(view));
    }

    public class AddressCallback extends ResponseCallback {
        unnamed.AddressCallback view;

        public AddressCallback(unnamed.AddressCallback addressView) {
            super(addressView);
            this.view = addressView;
        }

        @Override
        public void onSuccess(BaseStoreResponse result) {
            // The cast relies on the API delivering an AddressInfoResponse to this callback; any
            // other response type throws ClassCastException.
            handleAddress((AddressInfoResponse) result);
        }

        public void handleAddress(AddressInfoResponse response) {
            // The constructor does not check the view, so both result paths guard against null.
            if (view != null) {
                view.showAddress(response.data);
            }
        }


        @Override
        public void onFailure(String msg) {
            if (view != null) {
                view.showMessage(msg);
            }
        }
    }

    @Override
    public void stop() {

    }
}

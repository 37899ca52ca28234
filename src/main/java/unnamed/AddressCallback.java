package unnamed;

import com.mw.cw.store.entity.OrderDetail;

/**
 * Receives an order's address, an error text or a plain message.
 */
public interface AddressCallback extends BaseStoreView {
    public void showAddress(OrderDetail.AddressInfo addressBean);

    public void showError(String error);

    public void showMessage(String name);
}

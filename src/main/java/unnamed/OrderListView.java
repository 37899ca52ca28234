/*
 * Extends BaseStoreView with three calls: show orders, show a message, refresh.
 */
package unnamed;

import com.mw.queue.entity.EdOrder;

import java.util.List;

public interface OrderListView extends BaseStoreView {
    void showOrders(List<EdOrder> data);
    void showMessage(String message);
    void refresh();
}

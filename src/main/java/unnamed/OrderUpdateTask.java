/*
 * Order task that saves its order through insertCallback and has no request to build, so getUrl
 * and getParams return null.
 */
package unnamed;

import com.veldatra.book.entity.OrderBooksEntity;
import com.veldatra.book.services.UpdateOrderService;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderUpdateTask extends BaseOrderTask {
    private OrderBooksEntity order = null;

    public OrderUpdateTask(ArrayList<Object> objects) {
        super(objects);
        this.order = (OrderBooksEntity) objects.get(0);
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public HashMap<String, Object> getParams() {
        return null;
    }

    @Override
    public void execute() {
        // The callback time is reset only when the insert reports success and the service instance
        // exists.
        boolean isSuccess = OrderBooksDbManager.getInstance().insertCallback(order);
        if (isSuccess) {
            if (!UpdateOrderService.isInstanceNull()) {
                UpdateOrderService.getInstance().resetCallbackTime();
            }
        }
    }
}

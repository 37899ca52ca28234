/*
 * Loads the order list and single-order details through OrderQueryApi and pushes the results to an
 * OrderListView. Both callbacks call refreshOrder first, on success and error alike. An errno of 0
 * delivers data, while a non-zero errno or a transport error shows the server or error message. A
 * null response only refreshes.
 */
package unnamed;

import com.mw.order.model.reponse.OrderDetailResponse;
import com.mw.order.model.reponse.OrderListResponse;
import com.mw.order.ui.OrderListView;

public class OrderListPresenter {
    private OrderListView view;
    private OrderQueryApi orderApi;

    public OrderListPresenter(OrderListView view) {
        this.view = view;
        orderApi = OrderQueryApi.getInstance();
    }

    /**
     * page is forwarded unchanged to the list request, and results reach the view only through the
     * callback below.
     */
    public void loadOrders(String token, int bizType, String mobile, int page) {
        view.showLoading();
        view.hideLoading();
        orderApi.queryOrderList(page, bizType, token, mobile, new TypedHttpCallback<OrderListResponse>() {

            @Override
            public void onSuccess(OrderListResponse response) {
                view.refreshOrder();
                if (response != null) {
                    if (response.errno == 0) {
                        // The response's next-page value is handed to the view together with the
                        // orders.
                        view.showOrders(response.getOrders(), response.getNextPage());
                    } else {
                        view.showMessage(response.errmsg);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                view.refreshOrder();
                view.showMessage(msg);
            }
        });
    }

    public void loadOrderDetail(String token, String id) {
        view.hideLoading();
        orderApi.queryOrderDetail(token, id, new TypedHttpCallback<OrderDetailResponse>() {

            @Override
            public void onSuccess(OrderDetailResponse response) {
                view.refreshOrder();
                if (response != null) {
                    if (response.errno == 0) {
                        view.showOrder(response.order);
                    } else {
                        view.showMessage(response.errmsg);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                view.refreshOrder();
                view.showMessage(msg);
            }
        });
    }
}

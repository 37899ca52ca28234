/*
 * Ties an OrderListView to a new OrderApi. queryHistory refreshes the view before sending the
 * request, and OrderApi then delivers the result straight to the same view. start and stop do
 * nothing.
 */
package unnamed;

//网络交易
public class OrderPresenter  implements BaseStorePresenter {

    public OrderApi api;
    public OrderListView view;
    public OrderPresenter(OrderListView view) {
        this.view = view;
        this.api = new OrderApi();
    }

    public void queryHistory(String searchNumber, String startTime, String endTime, int pageNum) {
        view.refresh();
        api.fetchOrderList(view,searchNumber, startTime, endTime, pageNum);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }


}

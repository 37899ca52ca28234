/*
 * Shows a paged list of orders for one status filter, with per-status counts on the filter buttons
 * and date header rows between groups of orders. Each load runs on TaskExecutor, reads a page and
 * the counters from QueueStore, and hands both to the main-thread handler. Message 1 replaces the
 * list and relabels the buttons; message 2 appends a further page. The page field, the orders list
 * and the loading flag connect the scroll listener, the filter buttons and the handler.
 * Pull-to-refresh and order events ask NumSyncHelper for a sync, and a successful sync reloads
 * from the store.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.queue.R;
import com.mw.queue.entity.EdOrder;
import com.mw.queue.entity.YdOrderCount;
import com.mw.queue.event.OrderEvent;
import com.mw.queue.event.UpdateYdCountEvent;
import com.mw.queue.util.QueueStore;
import com.mw.tools.DeviceFilter;
import com.mw.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends Fragment
        implements NumSyncHelper.OrderFetchCallback, View.OnClickListener {

    private TextView allCountText;
    private TextView reservedCountText;
    private TextView waitingCountText;
    private TextView cookingCountText;
    private TextView notArrivedCountText;
    private ConstraintLayout filterLayout;
    private TextView emptyView;

    private SwipeRefreshLayout refreshLayout;
    private OrderListAdapter orderAdapter;
    private RecyclerView orderList;

    /**
     * Created once in onCreate and handed to the adapter in onCreateView; the handler changes it
     * in place and then calls notifyDataSetChanged.
     */
    private List<EdOrder> orders;

    private int page = 1;
    private int statusFilter = 0;//0全部，1已预约，2待就餐，3就餐中，4未到店

    /**
     * Reloads the first page for a filter: the spinner starts here and stops when message 1 is
     * handled. page is reset on the calling thread before the task starts, so the background query
     * reads page 1.
     */
    private void loadOrders(final int statusFilter) {
        refreshLayout.setRefreshing(true);
        page = 1;
        TaskExecutor.getInstance().execute(() -> {
            List<EdOrder> orders = queryOrders(statusFilter);
            YdOrderCount counter = QueueStore.getInstance().getYdOrderCount();
            // totalCount becomes the count for the active filter, e.g. filter 2 takes
            // counter.daijiucan; the scroll listener compares the loaded orders with it.
            totalCount = countForFilter(counter, statusFilter);
            // handler is built in onActivityCreated, which runs after onCreateView has started the
            // first load; if the task finishes before that, its result is dropped here.
            if (handler == null) return;
            Message message = handler.obtainMessage(1);
            message.obj = orders;
            message.getData().putSerializable("orderCount", counter);
            message.sendToTarget();
        });

    }

    /**
     * Fetches the page the scroll listener has already raised and appends it through message 2.
     * loading stays true until that message is handled, which keeps the listener from starting a
     * second request.
     */
    private void loadMoreOrders(int statusFilter) {
        loading = true;
        TaskExecutor.getInstance().execute(() -> {
            List<EdOrder> orders = queryOrders(statusFilter);
            YdOrderCount counter = QueueStore.getInstance().getYdOrderCount();
            totalCount = countForFilter(counter, statusFilter);
            Message message = handler.obtainMessage(2);
            message.obj = orders;
            message.getData().putSerializable("orderCount", counter);
            message.sendToTarget();
        });
    }

    private Handler handler;
    private boolean loading;
    /**
     * Written by the background tasks and read by the scroll listener on the main thread, hence
     * volatile.
     */
    private volatile int totalCount;
    public static final int PAGE_SIZE = 10;

    /**
     * Loads the next page when scrolling stops with the last row visible. Only entries with a
     * non-empty bizOrderId count as orders, which keeps the header rows from mergeGroupHeaders,
     * given only an extension, out of the tally. With PAGE_SIZE 10 and totalCount 25, 10 loaded
     * orders lead to page 2 and 20 to page 3. At 25 the listener shows the no-more-data toast
     * instead.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int totalItemCount = recyclerView.getAdapter().getItemCount();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int realAllOrdersCount = 0;

            for (int i = 0; i < orders.size(); i++) {
                if (!TextUtils.isEmpty(orders.get(i).bizOrderId)) {
                    realAllOrdersCount++;
                }
            }

            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == (totalItemCount - 1)) {
                // A first page shorter than PAGE_SIZE means there is nothing more to fetch, so
                // there is neither a request nor a toast.
                if (realAllOrdersCount < PAGE_SIZE) {
                    return;
                }

                if (realAllOrdersCount >= totalCount) {
                    ToastUtil.show("没有更多数据了");
                    return;
                }

                if (!loading) {
                    page++;
                    loadMoreOrders(statusFilter);
                }
            }

        }
    };


    public static OrderListFragment newInstance() {
        return new OrderListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orders = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created on the main thread with the default constructor, so it is bound to the main
        // looper and its messages are handled where orders and the views may be touched.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 1 replaces the rows with a fresh first page, swaps in the empty view
                    // when no rows remain, and relabels the five filter buttons from the counter
                    // snapshot.
                    case 1: {
                        loading = false;
                        List<EdOrder> newOrders = (List<EdOrder>) msg.obj;
                        orders.clear();
                        orders.addAll(newOrders);
                        mergeGroupHeaders(orders);
                        orderAdapter.notifyDataSetChanged();
                        if (orders.size() == 0) {
                            orderList.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            orderList.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                        YdOrderCount counter = (YdOrderCount) msg.getData()
                                .getSerializable("orderCount");
                        refreshLayout.setRefreshing(false);
                        allCountText.setText("全部" + formatCount(counter.all));
                        reservedCountText.setText("已预约" + formatCount(counter.yiyuyue));
                        waitingCountText.setText("待就餐" + formatCount(counter.daijiucan));
                        cookingCountText.setText("就餐中" + formatCount(counter.jiucanzhong));
                        notArrivedCountText.setText("未到店" + formatCount(counter.weidaodian));

                        //更新预定数
                        de.greenrobot.event.EventBus.getDefault().post(new UpdateYdCountEvent(counter.all));
                        break;
                    }
                    // Message 2 appends a page to the current rows and then reruns
                    // mergeGroupHeaders over the whole list, not only the new page.
                    case 2: {
                        loading = false;
                        List<EdOrder> newOrders = (List<EdOrder>) msg.obj;
                        orders.addAll(newOrders);
                        mergeGroupHeaders(orders);
                        orderAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unregistering first leaves a single registration even if the fragment is still
        // registered; EventBus delivers OrderEvent to onEventMainThread.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        de.greenrobot.event.EventBus.getDefault().register(this);
        View rootView;
        boolean isCX2 = DeviceFilter.isCX2(getActivity()) && !WeiposImpl.IsWeiposDevice();
        // Both inner branches of the orientation test give fragment_yd, so orientation has no
        // effect: when isCX2 holds the layout is fragment_yd, otherwise fragment_yd_pos.
        rootView = inflater.inflate(isCX2 ? getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
                R.layout.fragment_yd : R.layout.fragment_yd : R.layout.fragment_yd_pos, container, false);
        allCountText = (TextView) rootView.findViewById(R.id.btn_all);
        reservedCountText = (TextView) rootView.findViewById(R.id.btn_yiyuyuee);
        waitingCountText = (TextView) rootView.findViewById(R.id.btn_daijiucan);
        cookingCountText = (TextView) rootView.findViewById(R.id.btn_jiucanzhong);
        notArrivedCountText = (TextView) rootView.findViewById(R.id.btn_weidaodian);
        filterLayout = (ConstraintLayout) rootView.findViewById(R.id.constraintLayout);
        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        orderList = (RecyclerView) rootView.findViewById(R.id.rcyV);
        orderList.addOnScrollListener(scrollListener);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        allCountText.setOnClickListener(this::onClick);
        reservedCountText.setOnClickListener(this::onClick);
        waitingCountText.setOnClickListener(this::onClick);
        notArrivedCountText.setOnClickListener(this::onClick);
        cookingCountText.setOnClickListener(this::onClick);
        allCountText.setSelected(true);

        orderAdapter = new OrderListAdapter(getContext(), orders);
        orderList.setLayoutManager(new LinearLayoutManager(getActivity()));
        orderList.setAdapter(orderAdapter);
        orderAdapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(true);
        // A pull first syncs through NumSyncHelper; onSuccess then reloads from the store, while
        // onError shows the message and only stops the spinner.
        refreshLayout.setOnRefreshListener(() -> NumSyncHelper.fetchEdOrders(this));
        loadOrders(statusFilter);
        return rootView;
    }

    @Override
    public void onSuccess() {
        loadOrders(statusFilter);
    }

    @Override
    public void onError(String error) {
        ToastUtil.show(error);
        refreshLayout.setRefreshing(false);
    }


    public void refresh() {
        loadOrders(statusFilter);
    }

    /**
     * Leaves the label bare for zero or negative counts; 3 gives two spaces followed by 3,
     * appended to the button's label.
     */
    private String formatCount(int count) {
        return count > 0 ? "  " + String.valueOf(count) : "";
    }

    /**
     * Maps filters 1 to 4 to the matching counter; 0 and any other value fall back to the total of
     * all orders.
     */
    private static int countForFilter(YdOrderCount counter, int statusFilter) {
        switch (statusFilter) {
            case 1: return counter.yiyuyue;
            case 2: return counter.daijiucan;
            case 3: return counter.jiucanzhong;
            case 4: return counter.weidaodian;
            default: return counter.all;
        }
    }


    private List<EdOrder> queryOrders(int statusFilter) {
        return QueueStore.getInstance().listEdOrders(statusFilter, page);
    }

    /**
     * Inserts a header row before each run of orders that share a groupTime, and the header
     * carries only that order's arrivalDateInfo and groupTime. A new list is built before orders
     * is cleared because the handler passes orders itself as results. Only entries with a positive
     * id are copied. An entry with no extension is copied without a header and leaves the current
     * group unchanged. Group times A, A, B give header A, order, order, header B, order.
     */
    private void mergeGroupHeaders(List<EdOrder> results) {
        List<EdOrder> finalMergeList = new ArrayList<>();
        int size = results.size();
        String flag = "";
        for (int i = 0; i < size; i++) {
            EdOrder temp = results.get(i);
            if (temp.id > 0) {
                if (temp.extension == null || flag.equals(temp.extension.groupTime)) {
                } else {
                    if (results.get(i).extension == null) continue;
                    EdOrder newHeader = new EdOrder();
                    newHeader.extension = new EdOrder.ExtensionInfo();
                    newHeader.extension.arrivalDateInfo = results.get(i).extension.arrivalDateInfo;
                    newHeader.extension.groupTime = results.get(i).extension.groupTime;
                    finalMergeList.add(newHeader);
                    flag = results.get(i).extension.groupTime;
                }
                finalMergeList.add(results.get(i));
            }
        }
        orders.clear();
        orders.addAll(finalMergeList);
    }


    @Override
    public void onClick(View v) {
        // Marks the tapped child of the filter layout as selected and clears the others, so only
        // the tapped button looks active.
        int childCount = filterLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = filterLayout.getChildAt(i);
            if (child.getId() == v.getId()) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }
        page = 1;
        if (v.getId() == R.id.btn_all) {
            statusFilter = 0;
            loadOrders(statusFilter);
        } else if (v.getId() == R.id.btn_yiyuyuee) {
            statusFilter = 1;
            loadOrders(statusFilter);
        } else if (v.getId() == R.id.btn_daijiucan) {
            statusFilter = 2;
            loadOrders(statusFilter);
        } else if (v.getId() == R.id.btn_jiucanzhong) {
            statusFilter = 3;
            loadOrders(statusFilter);
        } else if (v.getId() == R.id.btn_weidaodian) {
            statusFilter = 4;
            loadOrders(statusFilter);
        }
    }

    /**
     * EventBus calls this on the main thread for each OrderEvent. A sync starts only when the
     * event's order is among the rows shown, as judged by EdOrder's equals.
     */
    public void onEventMainThread(OrderEvent event) {
        if (orders == null || orders.size() <= 0 || event.order == null) return;
        if (orders.contains(event.order)) {
            NumSyncHelper.fetchEdOrders(this);
        }
    }
}

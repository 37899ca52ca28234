/*
 * Shows a paged list of StoreOrder records fetched through OrderHistoryPresenter, which reports
 * back through the OrderHistoryView callbacks here. onCreate creates the presenter, then the three
 * @AfterViews methods set the title, bind the adapter to the shared orders list and request page
 * 1. Pulling up asks for the next page until totalPage is reached. Each successful page is
 * appended to orders, while the error callbacks use loadingMore to undo a pull-up's page increment
 * so the same page is asked for again. onDestroy releases the loading view and stops and drops the
 * presenter.
 */
package com.mw.cw.store.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mw.cw.basestyle.widget.LoadingView;
import com.mw.cw.basestyle.widget.TitleView;
import com.mw.cw.store.entity.StoreOrder;
import com.mw.cw.store.entity.StoreOrderListInfo;
import com.mw.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import unnamed.OrderHistoryAdapter;
import unnamed.OrderHistoryPresenter;
import unnamed.OrderHistoryView;

@EActivity(resName = "activity_open_history")
public class OpenHistoryActivity extends FragmentActivity implements OrderHistoryView {
    @ViewById(resName = "layout_title")
    TitleView titleView;
    @ViewById(resName = "pullToRrefeshLstV")
    PullToRefreshListView listView;
    @ViewById(resName = "loading_view")
    LoadingView loadingView;
    @ViewById(resName = "layout_nodata")
    TextView noDataView;
    @ViewById(resName = "layout_fail_load")
    FrameLayout failLoadView;
    private OrderHistoryPresenter presenter;
    private OrderHistoryAdapter adapter;
    /**
     * Shared with the adapter and changed in place, so each append is followed by
     * notifyDataSetChanged instead of handing the adapter a new list.
     */
    private List<StoreOrder> orders = new ArrayList<>();
    /**
     * Pages are 1-based; pageIndex is the last page requested, and a failed pull-up request is
     * rolled back.
     */
    private int pageIndex = 1;
    /**
     * True only between a pull-up request and its response; it tells rollBackPage that pageIndex
     * was advanced, unlike the initial load.
     */
    private boolean loadingMore;
    private int pageSize = 15;
    /**
     * Page count taken from the latest response's pageInfo; it stays 0 until a response arrives,
     * so any pull-up before then ends in the no-more-data branch.
     */
    private int totalPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter has to exist before the views are bound, because initData calls
        // presenter.start and loadHistory.
        if (presenter == null) {
            presenter = new OrderHistoryPresenter(this);
        }
    }

    @AfterViews
    void initTitle() {
        titleView.setTitle("购买订单");
        titleView.setRightBtnText("申请发票");
        titleView.setOnRightClicklistener(new TitleView.OnRightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(OpenHistoryActivity.this, InvoiceRequestActivity_.class);
                startActivity(intent);
            }
        });

    }

    @AfterViews
    void initAdapter() {
        adapter = new OrderHistoryAdapter(this, orders);
        listView.setAdapter(adapter);
    }

    @AfterViews
    void initData() {
        presenter.start();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> lr) {
                // Example: with totalPage 3 and pageIndex 3 the pull ends here with a toast and no
                // request; with pageIndex 2 it goes on to request page 3.
                if (pageIndex >= totalPage) {
                    Toast.makeText(OpenHistoryActivity.this, "没有更多数据了", Toast.LENGTH_LONG).show();
                    listView.onRefreshComplete();
                    return;
                }
                // Incremented before the request and rolled back on error, so a failed page is
                // requested again on the next pull.
                pageIndex++;
                loadingMore = true;
                presenter.loadHistory(pageIndex, pageSize);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // The first request runs with loadingMore false, so a failure here leaves pageIndex at 1.
        presenter.loadHistory(pageIndex, pageSize);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OpenHistoryActivity.this, OrderDetailActivity_.class);
                // One is subtracted from the row position before indexing, so row position 1 opens
                // orders.get(0).
                intent.putExtra("OrderId", orders.get(position - 1).id);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading view is released before the presenter is stopped and nulled; the null check
        // keeps a second call from touching a dropped presenter.
        loadingView.release();
        if (presenter != null) {
            presenter.openHistory();
            presenter.stop();
            presenter = null;
        }

    }

    @Override
    public void onPresenterStop() {
    }

    @Override
    public void onPresenterStart() {
        // Only the loading view is left showing while a load runs; failLoadView keeps whatever
        // visibility it had.
        loadingView.setVisibility(View.VISIBLE);

        listView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);

    }

    public void showEmpty() {
        listView.onRefreshComplete();
        noDataView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showHistory(StoreOrderListInfo storeOrderListInfo) {
        // Cleared first, so an error reported after this success cannot roll back a page that
        // already loaded.
        loadingMore = false;
        loadingView.setVisibility(View.GONE);
        loadingView.setLoadSuccess();
        // A response without pageInfo keeps the previous totalPage.
        if (storeOrderListInfo.pageInfo != null) {
            totalPage = storeOrderListInfo.pageInfo.pageTotal;
        }
        listView.onRefreshComplete();
        // A non-empty page is appended after earlier pages; a null or empty page switches to the
        // no-data text and hides the list.
        if (storeOrderListInfo.data != null && storeOrderListInfo.data.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            orders.addAll(storeOrderListInfo.data);
            adapter.notifyDataSetChanged();
        } else {
            listView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Undoes only a pull-up, e.g. a failed request for page 3 resets pageIndex to 2; a second call
     * does nothing because loadingMore is already false.
     */
    private void rollBackPage() {
        if (loadingMore) {
            loadingMore = false;
            pageIndex--;
        }
    }

    public void showLoadError(String error) {
        rollBackPage();
        listView.onRefreshComplete();
        loadingView.setLoadError();
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Same as showLoadError apart from the toast: the page is rolled back, the pull indicator is
     * stopped and the loading view shows its error state.
     */
    @Override
    public void showError(String error) {
        rollBackPage();
        ToastUtil.show(error);
        listView.onRefreshComplete();
        loadingView.setLoadError();
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoNetwork() {
        // Offline case: failLoadView is shown in place of the loading view, and the list is
        // hidden.
        rollBackPage();
        failLoadView.setVisibility(View.VISIBLE);
        loadingView.setLoadError();
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }
}

/*
 * Lists the store's orders so the user can pick some and ask for an invoice on them, with
 * pull-to-refresh paging and a running count and total of the picks. The list reloads from page 1
 * on every resume. The presenter replies through the StatusCallback methods, and each reply
 * replaces, clears and refills, or appends to the shared orders list before handing it to the
 * adapter. Picks live in selectedIds, and updateSummary recomputes the totals after each change.
 * Next sends the picked ids and their sum to InvoiceRequestInfoActivity, and a success result from
 * it opens the invoice record list.
 */
package com.mw.cw.store.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mw.cw.basestyle.widget.LoadingView;
import com.mw.cw.basestyle.widget.TitleView;
import com.mw.cw.store.R;
import com.mw.cw.store.entity.StoreOrder;
import com.mw.cw.store.entity.StoreOrderListInfo;
import com.mw.cw.store.ui.dialog.ShowInvoiceDialog;
import com.mw.tools.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import unnamed.FeeFormatter;
import unnamed.InvoiceRequestAdapter;
import unnamed.InvoiceOrderPresenter;
import unnamed.ListUtils;
import unnamed.OnInvoiceClickListener;
import unnamed.StatusCallback;

@EActivity(resName = "activity_invoice_req")
public class InvoiceRequestActivity extends FragmentActivity implements StatusCallback {

    /**
     * Request code for starting the detail screen; onActivityResult reacts only to this code.
     */
    public static final int PREPARE_QUEST_INVOICE = 100;
    /**
     * Result code that InvoiceRequestInfoActivity sets after a successful submit; only this value
     * makes onActivityResult open the record list.
     */
    public static final int QUEST_INVOICE_SUCCESS = 101;
    @ViewById(resName = "layout_title")
    TitleView titleView;
    @ViewById(resName = "invoice_content_relative")
    RelativeLayout invoiceContentLayout;
    @ViewById(resName = "loading_view")
    LoadingView loadingView;
    @ViewById(resName = "invoice_lv")
    PullToRefreshListView invoiceListView;
    @ViewById(resName = "invoice_item_iv")
    ImageView invoiceItemImage;
    @ViewById(resName = "invoice_allcount_tv")
    TextView allCountText;
    @ViewById(resName = "invoice_allmoney_tv")
    TextView allMoneyText;
    @ViewById(resName = "invoice_next_btn")
    Button nextButton;
    @ViewById(resName = "invoice_selectall_linear")
    LinearLayout selectAllLayout;
    @ViewById(resName = "invoice_linear")
    LinearLayout invoiceLayout;
    /**
     * Created in onCreate, and stopped and dropped in onDestroy; every load goes through it, and
     * its replies arrive in the StatusCallback methods below.
     */
    private InvoiceOrderPresenter presenter;

    private InvoiceRequestAdapter adapter = null;
    /**
     * Maps a row position in orders to that order's id. Totals and the Next payload read only the
     * keys and look each row up in orders, so a key only has meaning against the rows it was made
     * for.
     */
    private HashMap<Integer, Integer> selectedIds = null;

    /**
     * pageNum is the last page requested, starting at 1. totalPages stays 0 until a reply carries
     * page info, so any pull-up before then is refused as having no more pages.
     */
    private int pageNum = 1;
    private int pageSize = 15;
    private int totalPages;

    /**
     * Time of the last accepted tap for Next, the invoice-type panel and the record button; a tap
     * within 1000 ms of the previous accepted one is ignored.
     */
    private long lastNextClickTime;
    private long lastInvoiceClickTime = 0;
    private long lastRecordClickTime = 0;

    /**
     * Null until the first reply arrives; onSuccess replaces it, onComplete clears and refills it,
     * and onData appends to it.
     */
    private ArrayList<StoreOrder> orders = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (presenter == null) {
            presenter = new InvoiceOrderPresenter(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a success result from the detail screen opens the record list. onResume, which runs
        // after this, reloads the orders anyway.
        if (requestCode == PREPARE_QUEST_INVOICE) {
            if (resultCode == QUEST_INVOICE_SUCCESS) {
                openInvoiceList();
            }
        }
    }

    @AfterViews
    void initTitleBar(){
        titleView.setTitle("申请发票");
        titleView.setRightButtonIcon(R.drawable.title_invoicerecord);
        titleView.setRightBtnText("开票记录");
        titleView.setOnRightClicklistener(new TitleView.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // A second tap 400 ms after an accepted one is dropped; one at 1200 ms opens the
                // list and becomes the new reference time.
                long nowClickTime_record = System.currentTimeMillis();
                if (nowClickTime_record - lastRecordClickTime < 1000){
                    return;
                }
                lastRecordClickTime = nowClickTime_record;
                openInvoiceList();
            }
        });
    }

    private void openInvoiceList() {
        Intent intent = new Intent(this, InvoiceListActivity_.class);
        startActivity(intent);
    }

    @AfterViews
    public void initList() {
        // The map and adapter must exist before onResume calls reloadOrders, which clears both.
        // This method runs from the layout being set in onCreate, so that order holds.
        selectedIds = new HashMap<Integer, Integer>();
        adapter = new InvoiceRequestAdapter(this);
        adapter.setListener(new OnInvoiceClickListener() {
            @Override
            public void onInvoiceClick(int position) {
                // After each row tap the adapter's selection becomes the one used here, then the
                // count and total are redrawn.
                selectedIds = adapter.getSelectedMap();
                updateSummary();
            }
        });
        invoiceListView.setAdapter(adapter);

        invoiceListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down asks the presenter for page 1 again and leaves the current selection
                // as it is.
                refreshOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreOrders();
            }
        });
    }

    private void refreshOrders() {
        pageNum = 1;
        presenter.loadMoreOrders(pageNum, pageSize);
    }

    private void loadMoreOrders() {
        // Refuses when the last page requested is already the last page, e.g. pageNum 3 of
        // totalPages 3; the spinner must be stopped here because no reply will come.
        if (pageNum >= totalPages) {
            DialogHelper.getInstance(this).showToast(0, "暂无更多");
            invoiceListView.onRefreshComplete();
            return;
        }
        // pageNum moves ahead before the request, and onWarning steps it back if that page fails.
        pageNum++;
        presenter.loadOrderPage(pageNum, pageSize);
    }

    public void reloadOrders() {
        // Clears the picks first so that no old positions point into the new rows.
        clearSelection();
        pageNum = 1;
        presenter.refreshOrders(pageNum, pageSize);
    }

    @Click(resName = "invoice_next_btn")
    public void onNextClicked() {
        // At least one pick is required; otherwise only a toast shows.
        if (selectedIds != null && !selectedIds.isEmpty()) {
            long nowClickTime_next = System.currentTimeMillis();
            if (nowClickTime_next - lastNextClickTime < 1000){
                return;
            }
            lastNextClickTime = nowClickTime_next;
            openInvoiceInfo();
        } else {
            DialogHelper.getInstance(this).showToast(0, "您还未选择任何东西！");
        }
    }

    @Click(resName = "invoice_selectall_linear")
    public void onSelectAllClicked() {
        // Works as a toggle: when every row is already picked it clears everything, otherwise it
        // picks every row by mapping position i to orders.get(i).id. With 5 rows and 2 picked, a
        // tap fills all 5, and a second tap empties the map.
        if (selectedIds.size() == orders.size()) {
            clearSelection();
        } else {
            for (int i = 0; i < orders.size(); i++) {
                int id = orders.get(i).id;
                selectedIds.put(i, id);
            }
            // Hands the filled map to the adapter so the rows draw as checked.
            adapter.setSelectedMap(selectedIds);
            adapter.notifyDataSetChanged();
        }
        updateSummary();
    }

    @Click(resName = "invoice_linear")
    public void onInvoiceTypeClicked() {
        long nowClickTime_invoice = System.currentTimeMillis();
        if (nowClickTime_invoice - lastInvoiceClickTime < 1000){
            return;
        }
        lastInvoiceClickTime = nowClickTime_invoice;
        ShowInvoiceDialog newInstance = ShowInvoiceDialog.newInstance();
        newInstance.show(getSupportFragmentManager(), "ShowInvoice");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 each time the screen returns, including after the detail screen
        // closes, and drops any selection.
        reloadOrders();
    }

    private void clearSelection() {
        // The map and the adapter's own selection are both cleared so that they stay in step.
        selectedIds.clear();
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestStart() {
        invoiceContentLayout.setVisibility(View.GONE);
        loadingView.setLoading();
    }

    @Override
    public void onCancel() {
        // A cancelled request is retried for the current page.
        presenter.refreshOrders(pageNum, pageSize);
    }

    @Override
    public void onSuccess(Object result) {
        // Full load: the reply's list becomes orders. The previous page total is kept when the
        // reply has no page info.
        StoreOrderListInfo info = (StoreOrderListInfo) result;
        orders = info.data;
        if (info.pageInfo != null) {
            totalPages = info.pageInfo.pageTotal;
        }
        loadingView.setLoadSuccess();
        invoiceContentLayout.setVisibility(View.VISIBLE);
        // updateSummary runs against the new rows before the adapter receives them.
        updateSummary();
        adapter.setOrders(orders);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFinish() {
        // Shows the empty state in place of the list.
        invoiceContentLayout.setVisibility(View.GONE);
        loadingView.setNoData();
    }

    @Override
    public void onFailure(String e) {
        showError(e);
    }

    @Override
    public void onComplete(Object result) {
        StoreOrderListInfo info = (StoreOrderListInfo) result;
        totalPages = info.pageInfo.pageTotal;
        invoiceListView.onRefreshComplete();
        // Replaces the rows in place by clearing orders and copying in the reply's data.
        orders.clear();
        orders.addAll(info.data);
        adapter.setOrders(orders);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMessage(String msg) {
        invoiceListView.onRefreshComplete();
        DialogHelper.getInstance(this).showToast(0, msg);
    }

    @Override
    public void onData(Object data) {
        invoiceListView.onRefreshComplete();
        StoreOrderListInfo info = (StoreOrderListInfo) data;
        totalPages = info.pageInfo.pageTotal;
        // Appends the next page to the rows already shown.
        orders.addAll(info.data);
        adapter.setOrders(orders);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onWarning(String reason) {
        invoiceListView.onRefreshComplete();
        // Undoes the pageNum++ from loadMoreOrders so the same page is requested next time,
        // without going below 1; a failure at page 4 goes back to 3.
        if (pageNum > 1) {
            pageNum--;
        }
        DialogHelper.getInstance(this).showToast(0, reason);
    }

    private void openInvoiceInfo() {
        Gson gson = new Gson();
        // Only the keys are read. Each in-range position adds its order id to idList and its
        // payPrice to allMoney; an out-of-range position adds 0. With positions 0 and 2 priced
        // 1200 and 800, allMoney is 2000 and ids is a JSON array of those two ids.
        Set<Map.Entry<Integer, Integer>> entries = selectedIds.entrySet();
        Iterator<Map.Entry<Integer, Integer>> iter = entries.iterator();
        List<Integer> idList = new ArrayList<>();
        int allMoney = 0;
        while (iter.hasNext()) {
            int position = iter.next().getKey();
            int price = 0;
            if (!ListUtils.isOutOfRange(orders, position)) {
                StoreOrder order = orders.get(position);
                price = order.payPrice;
                idList.add(order.id);
            }
            allMoney = allMoney + price;
        }
        // Counts every selected key, including any that was skipped above as out of range.
        int selectSize = selectedIds.size();
        Intent intent = new Intent(InvoiceRequestActivity.this,
                InvoiceRequestInfoActivity.class);
        intent.putExtra("allMoney", allMoney);
        intent.putExtra("ids", gson.toJson(idList));
        intent.putExtra("selectSize", selectSize);
        // Started for a result so that onActivityResult can see QUEST_INVOICE_SUCCESS.
        startActivityForResult(intent, PREPARE_QUEST_INVOICE);
    }

    private void showError(String msg) {
        DialogHelper.getInstance(this).showToast(0, msg);
        invoiceContentLayout.setVisibility(View.GONE);
        loadingView.setLoadError();
        // The retry button requests the current page again.
        loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {

            @Override
            public void onRetry() {
                presenter.refreshOrders(pageNum, pageSize);
            }
        });
    }

    private void updateSummary() {
        // Rows that are no longer in range count toward the number but add nothing to the sum.
        int selectCount = selectedIds.size();
        int money = 0;
        Set<Map.Entry<Integer, Integer>> entries = selectedIds.entrySet();
        Iterator<Map.Entry<Integer, Integer>> iter = entries.iterator();
        while (iter.hasNext()) {
            int position = iter.next().getKey();
            if (!ListUtils.isOutOfRange(orders, position)) {
                StoreOrder store = orders.get(position);
                money = money + store.payPrice;
            }
        }
        // FeeFormatter turns the integer amount into display text.
        allMoneyText.setText("¥ " + FeeFormatter.format(money));
        allCountText.setText("共" + selectCount + "条");
        // The select-all icon shows as selected only when the count equals the row count, which
        // also holds for 0 picks out of 0 rows.
        if (selectCount == orders.size()) {
            invoiceItemImage.setBackgroundResource(R.drawable.invoiceitem_selected);
        } else {
            invoiceItemImage.setBackgroundResource(R.drawable.invoiceitem_unselected);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Stopping the presenter here keeps replies from reaching a destroyed screen.
            presenter.stop();
            presenter = null;
        }
    }
}

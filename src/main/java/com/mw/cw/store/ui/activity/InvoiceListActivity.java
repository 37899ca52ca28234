/*
 * Screen listing invoice requests, filtered by one of four status tabs and paged through a
 * pull-to-refresh list. Tab clicks set statusCode and restart at page 1; pulling down reloads page
 * 1 and pulling up asks for the next page unless pageIndex times pageSize already covers
 * totalCount. Requests go to InvoiceListPresenter, built with this activity as its
 * InvoiceListView, and the view callbacks below replace, clear-and-refill or append to the
 * invoices list before pushing it into the adapter. Tapping a row opens InvoiceDetailActivity_
 * with the chosen entity as the extra "selectInvoice".
 */
package com.mw.cw.store.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mw.cw.basestyle.widget.LoadingView;
import com.mw.cw.basestyle.widget.TitleView;
import com.mw.cw.store.R;
import com.mw.cw.store.entity.InvoiceEntity;
import com.mw.cw.store.model.response.InvoiceListResponse;
import com.mw.tools.DialogHelper;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import unnamed.InvoiceAdapter;
import unnamed.InvoiceListPresenter;
import unnamed.InvoiceListView;
import unnamed.OnInvoiceClickListener;

/**
 * 开票历史记录
 */
@EActivity(resName = "activity_invoice_list")
public class InvoiceListActivity extends FragmentActivity implements InvoiceListView {

  private InvoiceAdapter mAdapter = null;
  /**
   * List the adapter shows and the row click listener indexes into; showInvoices swaps in the
   * response's list, while the other callbacks clear or append in place.
   */
  private ArrayList<InvoiceEntity> invoices = null;
  /**
   * Mapping set in selectTab: all "0", handling "1", fail "2", success "3"; starts at "0" to match
   * the All tab selected first.
   */
  private String statusCode = "0"; // 发票状态代码
  private int pageSize = 10;
  /**
   * 1-based page number; every reset to the first page sets it back to 1.
   */
  private int pageIndex = 1;
  /**
   * Total from the latest response; loadNextPage compares it with pageIndex * pageSize to decide
   * whether another page exists.
   */
  private int totalCount;
  private InvoiceListPresenter presenter;

  @ViewById(resName = "layout_title") TitleView titleView;
  @ViewById(resName = "invoicelist_lv") PullToRefreshListView listView;
  @ViewById(resName = "loading_view") LoadingView loadingView;
  @ViewById(resName = "invoicelist_all_relative") RelativeLayout allRelative;
  @ViewById(resName = "invoicelist_handlering_relative") RelativeLayout handlingRelative;
  @ViewById(resName = "invoicelist_success_relative") RelativeLayout successRelative;
  @ViewById(resName = "invoicelist_fail_relative") RelativeLayout failRelative;
  @ViewById(resName = "invoicelist_all_tv") TextView allText;
  @ViewById(resName = "invoicelist_handlering_tv") TextView handlingText;
  @ViewById(resName = "invoicelist_success_tv") TextView successText;
  @ViewById(resName = "invoicelist_fail_tv") TextView failText;
  @ViewById(resName = "invoicelist_all_iv") ImageView allIcon;
  @ViewById(resName = "invoicelist_handlering_iv") ImageView handlingIcon;
  @ViewById(resName = "invoicelist_success_iv") ImageView successIcon;
  @ViewById(resName = "invoicelist_fail_iv") ImageView failIcon;

  private static final int KIND_ALL = 1;
  private static final int KIND_HANDLERING = 2;
  private static final int KIND_SUCCESS = 3;
  private static final int KIND_FAIL = 4;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The presenter is created here, before any layout is set and before the @AfterViews methods
    // issue the first request; the null check keeps an existing presenter.
    if (presenter == null) {
      presenter = new InvoiceListPresenter(this);
    }
  }

  @AfterViews
  void setupTitle() {
    titleView.setTitle("开票记录");
  }

  @AfterViews
  void setupList() {
    invoices = new ArrayList<InvoiceEntity>();
    mAdapter = new InvoiceAdapter(this);
    listView.setAdapter(mAdapter);
    listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshInvoices(); // 重新加载数据
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadNextPage(); // 加载下一页
      }
    });

    // Highlights the All tab and sets statusCode to "0" before the first request is made.
    selectTab(KIND_ALL);
  }

  private void refreshInvoices() {
    // Pull-down always restarts from page 1 with the current tab's status code.
    pageIndex = 1;
    presenter.refreshInvoices(statusCode, pageIndex, pageSize);
  }

  private void loadNextPage() {
    // With pageSize 10 and pageIndex 2: totalCount 20 gives 20 >= 20, so a toast shows and
    // onRefreshComplete stops the pull indicator without a request; totalCount 25 gives 20 < 25,
    // so pageIndex becomes 3 and page 3 is requested.
    if (pageIndex * pageSize >= totalCount) {
      DialogHelper.getInstance(this).showToast(Toast.LENGTH_SHORT, "暂无更多");
      listView.onRefreshComplete();
      return;
    }
    // pageIndex is increased before the request; showUpdateError steps it back if it fails.
    pageIndex++;
    presenter.loadMoreInvoices(statusCode, pageIndex, pageSize);
  }

  @Click(resName = "invoicelist_fail_relative") void onFailTabClick() {
    // Each tab handler calls selectTab before loadInvoices because loadInvoices reads statusCode;
    // swapping the two would request the previous tab's status.
    selectTab(KIND_FAIL);
    loadInvoices();
  }

  @Click(resName = "invoicelist_all_relative") void onAllTabClick() {
    selectTab(KIND_ALL);
    loadInvoices();
  }

  @Click(resName = "invoicelist_handlering_relative") void onHandlingTabClick() {
    selectTab(KIND_HANDLERING);
    loadInvoices();
  }

  @Click(resName = "invoicelist_success_relative") void onSuccessTabClick() {
    selectTab(KIND_SUCCESS);
    loadInvoices();
  }

  /**
   * Darkens the chosen tab's text, shows only its icon and stores its status code; a kind other
   * than the four constants changes nothing.
   */
  private void selectTab(int kind) {
    if (kind == KIND_ALL) {
      allText.setTextColor(getResources().getColor(R.color.black_deep));
      handlingText.setTextColor(getResources().getColor(R.color.gray_light2));
      successText.setTextColor(getResources().getColor(R.color.gray_light2));
      failText.setTextColor(getResources().getColor(R.color.gray_light2));
      allIcon.setVisibility(View.VISIBLE);
      handlingIcon.setVisibility(View.GONE);
      successIcon.setVisibility(View.GONE);
      failIcon.setVisibility(View.GONE);
      statusCode = "0";


    } else if (kind == KIND_HANDLERING) {
      allText.setTextColor(getResources().getColor(R.color.gray_light2));
      handlingText.setTextColor(getResources().getColor(R.color.black_deep));
      successText.setTextColor(getResources().getColor(R.color.gray_light2));
      failText.setTextColor(getResources().getColor(R.color.gray_light2));
      allIcon.setVisibility(View.GONE);
      handlingIcon.setVisibility(View.VISIBLE);
      successIcon.setVisibility(View.GONE);
      failIcon.setVisibility(View.GONE);
      statusCode = "1";
    } else if (kind == KIND_SUCCESS) {
      allText.setTextColor(getResources().getColor(R.color.gray_light2));
      handlingText.setTextColor(getResources().getColor(R.color.gray_light2));
      successText.setTextColor(getResources().getColor(R.color.black_deep));
      failText.setTextColor(getResources().getColor(R.color.gray_light2));
      allIcon.setVisibility(View.GONE);
      handlingIcon.setVisibility(View.GONE);
      successIcon.setVisibility(View.VISIBLE);
      failIcon.setVisibility(View.GONE);
      // Success maps to "3" and fail to "2", so the codes do not follow the order of the KIND_
      // constants.
      statusCode = "3";
    } else if (kind == KIND_FAIL) {
      allText.setTextColor(getResources().getColor(R.color.gray_light2));
      handlingText.setTextColor(getResources().getColor(R.color.gray_light2));
      successText.setTextColor(getResources().getColor(R.color.gray_light2));
      failText.setTextColor(getResources().getColor(R.color.black_deep));
      allIcon.setVisibility(View.GONE);
      handlingIcon.setVisibility(View.GONE);
      successIcon.setVisibility(View.GONE);
      failIcon.setVisibility(View.VISIBLE);
      statusCode = "2";
    }
  }

  @AfterViews void loadInvoices() {
    // Restarts at page 1 and asks the presenter for a fresh load; also used by the tab clicks and
    // the error retry.
    pageIndex = 1;
    presenter.loadInvoices(statusCode, pageIndex, pageSize);
  }

  @Override protected void onResume() {
    super.onResume();

  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Stops the presenter before releasing it; clearing the field lets onCreate's null check build
    // a new one.
    if (presenter != null) {
      presenter.stop();
      presenter = null;
    }
  }

  @Override public void showInvoices(InvoiceListResponse.GetResultOuter result) {
    // The field now refers to the response's own list, so later clear and addAll calls act on that
    // object.
    invoices = result.list;
    totalCount = result.totalCount;
    loadingView.setLoadSuccess();
    listView.setVisibility(View.VISIBLE);
    mAdapter.setInvoices(invoices);
    mAdapter.notifyDataSetChanged();
    Log.e("loadSuccess-----",mAdapter.getCount()+"");

    // The listener is set again on every full load and reads invoices at tap time, so position
    // indexes whatever list is current then.
    mAdapter.setOnInvoiceClickListener(new OnInvoiceClickListener() {

      @Override public void onInvoiceClick(int position) {
        // Starts InvoiceDetailActivity_ rather than the base class, since only the subclass
        // assigns the detail views and runs initTitle and initData.
        Intent intent = new Intent(InvoiceListActivity.this, InvoiceDetailActivity_.class);
        intent.putExtra("selectInvoice", invoices.get(position));
        Log.e("selectInvoice",invoices.get(position).toString());
        startActivity(intent);
      }
    });
  }

  @Override public void showLoading() {
    // Entering the loading state also resets paging to the first page and hides the list behind
    // the loading view.
    pageIndex = 1;
    listView.setVisibility(View.GONE);
    loadingView.setLoading();
  }

  @Override public void showInvoicesError(String message) {
    DialogHelper.getInstance(this).showToast(Toast.LENGTH_SHORT, message);
    loadingView.setLoadError();
    // Retry reruns loadInvoices with whatever tab status is current when it is tapped.
    loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
      @Override
      public void onRetry() {
        loadInvoices();
      }
    });
  }

  @Override public void showEmpty() {
    // Ends any pull indicator before showing the no-data state, so an empty reply to a pull does
    // not leave it spinning.
    listView.onRefreshComplete();
    listView.setVisibility(View.GONE);
    loadingView.setNoData();
  }

  @Override public void showMoreInvoices(InvoiceListResponse.GetResultOuter result) {
    // Replaces the contents with this response's rows and updates totalCount; unlike
    // updateInvoices, no rows from earlier pages are kept.
    invoices.clear();
    listView.onRefreshComplete();
    totalCount = result.totalCount;
    invoices.addAll(result.list);
    mAdapter.setInvoices(invoices);
    mAdapter.notifyDataSetChanged();
    loadingView.setLoadSuccess();

  }

  @Override public void showLoadMoreError(String message) {
    // Only stops the indicator and shows the message; pageIndex and the list stay as they were.
    listView.onRefreshComplete();
    DialogHelper.getInstance(this).showToast(Toast.LENGTH_SHORT, message);

  }

  @Override public void updateInvoices(InvoiceListResponse.GetResultOuter result) {
    listView.onRefreshComplete();
    // Appends the new page after the rows already shown, e.g. rows 11 to 20 after the first 10
    // with pageSize 10.
    invoices.addAll(result.list);
    totalCount = result.totalCount;
    mAdapter.setInvoices(invoices);
    mAdapter.notifyDataSetChanged();

  }

  @Override public void showUpdateError(String message) {
    listView.onRefreshComplete();
    // The guard keeps pageIndex at 1 or above; after stepping back, the next pull-up asks for the
    // same page number again.
    if (pageIndex > 1) {
      pageIndex--;
    }
    DialogHelper.getInstance(this).showToast(Toast.LENGTH_SHORT, message);
  }

  public static final int TO_DETAIL_PAGE = 100;
  public static final int BACK_DETAIL_PAGE = 101;
}

/*
 * Lists PK history records in a pull-to-refresh list, twenty per page. A PkHistoryPresenter is
 * created in onCreate and started by setupList, and it answers through the PkHistoryView
 * callbacks. Those callbacks replace or extend the histories list and update the loading view or
 * show toasts. loadedPage tracks the last page shown and requestPage the page being asked for, so
 * pull-down, pull-up, retry and the no-more case each know which page to request.
 */
package com.mw.cw.member.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mw.cw.basestyle.widget.LoadingView;
import com.mw.cw.basestyle.widget.TitleView;
import com.mw.cw.member.R;
import com.mw.cw.member.model.pkdefalut.PkHistory;
import com.mw.tools.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import unnamed.PkHistoryPresenter;
import unnamed.PkHistoryAdapter;
import unnamed.PkHistoryView;

@EActivity(resName = "activity_pkhistory")
public class PkHistoryActivity extends CwBaseActivity implements PkHistoryView {


	@ViewById(resName = "layout_title")
	TitleView titleView;

	@ViewById(resName = "lv_pkhistory")
	PullToRefreshListView historyListView;

	@ViewById(resName = "loadingview_gethistory")
	LoadingView loadingView;

	/**
	 * Created only when null and cleared in onDestroy.
	 */
	private PkHistoryPresenter historyPresenter;

	private PkHistoryAdapter listAdapter;

	/**
	 * The last page whose data is on screen.
	 */
	private int loadedPage = 1;

	/**
	 * The page of the most recent request. After a pull-up it is loadedPage + 1 until
	 * appendHistory or showNoMoreHistory makes the two equal again.
	 */
	private int requestPage = loadedPage;

	private int pageSize = 20;

	/**
	 * One list reused for the life of the activity and handed to the adapter; the callbacks change
	 * its contents instead of replacing it.
	 */
	private List<PkHistory> histories = new ArrayList<>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (historyPresenter == null) {
			historyPresenter = new PkHistoryPresenter(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loadingView.release();
		if (historyPresenter != null) {
			historyPresenter.cancelLoad();
			historyPresenter.detach();
			historyPresenter = null;
		}
	}

	@Override
	public void showHistory(List<PkHistory> historyList) {
		histories.clear();
		histories.addAll(historyList);

		loadingView.setVisibility(View.GONE);
		historyListView.setVisibility(View.VISIBLE);

		// A new adapter is created here, and showRefreshedHistory and appendHistory use
		// listAdapter, so this method must have run before them.
		listAdapter = new PkHistoryAdapter(this, histories);
		historyListView.setAdapter(listAdapter);
	}

	@Override
	public void showEmptyHistory() {
		loadingView.setNoData();
		historyListView.setVisibility(View.GONE);
	}

	@Override
	public void showRefreshedHistory(List<PkHistory> historyList) {
		historyListView.onRefreshComplete();
		DialogHelper.getInstance(this).showToast(0, "刷新成功");

		histories.clear();
		histories.addAll(historyList);
		listAdapter.setHistoryList(histories);
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void showHistoryError(String error) {
		historyListView.onRefreshComplete();
		DialogHelper.getInstance(this).showToast(0, "刷新失败");
	}

	@Override
	public void appendHistory(List<PkHistory> historyList) {
		// The page is committed only on success; for example, loadedPage 2 with requestPage 3
		// becomes 3 and 3.
		loadedPage = requestPage;

		histories.addAll(historyList);
		historyListView.onRefreshComplete();
		DialogHelper.getInstance(this).showToast(0, "加载成功");

		listAdapter.setHistoryList(histories);
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void showHistoryLoadError(String error) {
		historyListView.onRefreshComplete();
		DialogHelper.getInstance(this).showToast(0, "加载失败");
	}

	@Override
	public void showNoMoreHistory() {
		// For example, with loadedPage 3 an empty result for page 4 keeps loadedPage at 3, so the
		// next pull requests 4 again.
		requestPage = loadedPage; // 当前页已经是尾页

		historyListView.onRefreshComplete();
		DialogHelper.getInstance(this).showToast(0, "暂无更多");
	}

	@Override
	public void showHistoryLoading() {
		// A full load restarts paging at page 1.
		requestPage = loadedPage = 1;

		// 加载pk记录列表时显示loading界面
		loadingView.setVisibility(View.VISIBLE);
		loadingView.setLoading();
		historyListView.setVisibility(View.GONE);
	}

	@Override
	public void showLoadMoreError(String error) {
		DialogHelper.getInstance(this).showToast(0, error);

		loadingView.setLoadError();
		// Retry requests requestPage again, so it repeats the page that failed.
		loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
			@Override
			public void onRetry() {
				loadPage();
			}
		});
	}

	private void loadPage() {
		historyPresenter.loadHistory(requestPage, pageSize);
	}

	@AfterViews
	void setupTitle() {
		titleView.setTitle(R.string.cw_member_pkhistory);
	}

	@AfterViews
	void setupList() {
		historyPresenter.start();
		historyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				loadedPage = requestPage = 1;
				historyPresenter.refreshHistory(requestPage, pageSize);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载更多
				requestPage = loadedPage;
				requestPage++;
				historyPresenter.loadNextPage(requestPage, pageSize);
			}
		});

		// Initial request for page 1 with pageSize 20, made after the refresh listener is in
		// place.
		loadPage();
	}

}

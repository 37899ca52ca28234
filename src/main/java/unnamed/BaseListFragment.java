/*
 * Base for paged list screens. It inflates a status view, a swipe-refresh layout and a
 * RecyclerView, binds them to an adapter from the subclass, and routes refresh, load-more, retry
 * and visibility changes into loadData. pageIndex is the shared cursor: refresh, becoming visible
 * and resume reset it to getStartPage(), and load-more advances it. showData and showError compare
 * it with the start page to choose between replacing the list, appending to it, or showing a
 * screen-wide error. Subclasses supply createAdapter, onItemClick and loadData, and report each
 * finished request through showData or showError.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import cn.raldelor.android.pay.coupon.R;
import cn.raldelor.android.pay.coupon.widget.BasePresenterFragment;

import com.raldelor.smartcatering.widget.view.StatusViewLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment extends BasePresenterFragment implements PageView {
    public static final String TAG = "dg";
    /**
     * Minimum gap in milliseconds between two item clicks that are both passed on.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    protected View rootView;
    protected StatusViewLayout statusView;
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected int pageIndex;
    /**
     * refreshEnabled and loadMoreEnabled are read only while the view is being set up, so setFlags
     * must run before onViewCreated to affect them. requestEnabled is checked on every
     * requestPage.
     */
    protected boolean refreshEnabled = true;
    protected boolean loadMoreEnabled = true;
    protected boolean requestEnabled = true;
    protected BaseQuickAdapter adapter;
    /**
     * Owned by this fragment. It is created in initList, filled or cleared by showData, and handed
     * to the adapter each time.
     */
    private List dataList;
    /**
     * Time of the last item click that was let through, used to drop rapid repeats.
     */
    private long lastClickTime;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.coupon_fragment_base_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusView = view.findViewById(R.id.status_view);
        // The refresh layout and RecyclerView must be found before initList, because initList
        // attaches the adapter and listeners to them.
        initRefreshLayout(view);
        initRecyclerView(view);
        setupLayoutManager(recyclerView);
        initList();
    }

    protected void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.rv_list);
    }

    protected void initRefreshLayout(View view) {
        refreshLayout = view.findViewById(R.id.swipe_layout);
        // Pull-to-refresh calls onRefresh directly, so it ignores requestEnabled.
        refreshLayout.setOnRefreshListener(() -> onRefresh());
        refreshLayout.setEnabled(refreshEnabled);
    }

    protected void setRefreshing(boolean state) {
        refreshLayout.setRefreshing(state);
    }

    protected void setupLayoutManager(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void initList() {
        pageIndex = getStartPage();
        dataList = new ArrayList();
        adapter = createAdapter();

        // The load-more listener is registered only if loadMoreEnabled is true at this moment;
        // changing the flag later has no effect.
        if(loadMoreEnabled) adapter.setOnLoadMoreListener(() -> onLoadMore(), recyclerView);

        statusView.setOnRetryListener(view -> onRetry(view));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                long currentTime = System.currentTimeMillis();
                // The check is strict. With lastClickTime at 5000, a click at 6000 is dropped
                // because the gap is exactly 1000, while a click at 6001 passes and becomes the
                // new lastClickTime.
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    BaseListFragment.this.onItemClick(adapter, view, position);
                }
            }
        });
        // Hook that runs once the adapter, listeners and the empty dataList are all in place.
        onInitFinished();
    }

    protected void onRetry(View v) {
        // Re-requests the current page, which may be a later page rather than the start page.
        requestPage(pageIndex);
    }

    protected void requestPage(int pageIndex) {
        // This gate covers retry, visibility and resume loads only; onRefresh and onLoadMore call
        // loadData directly.
        if (!requestEnabled) return;
        loadData(pageIndex);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is false until the view is attached, so a hint that arrives before that
        // loads nothing here and onResume makes the request instead.
        if (isVisibleToUser && isVisible()) {
            pageIndex = getStartPage();
            requestPage(pageIndex);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume of a fragment the user can see reloads from the start page.
        // getUserVisibleHint() is true by default when the fragment is not in a pager.
        if (getUserVisibleHint()) {
            pageIndex = getStartPage();
            requestPage(pageIndex);
        }
    }

    final protected List getDataList() {
        return dataList;
    }

    @Override
    public void onRefresh() {
        pageIndex = getStartPage();
        loadData(getStartPage());
    }

    @Override
    public void onLoadMore() {
        // hasNextPage defaults to true, so load-more keeps asking for pages. When a later page
        // comes back empty, showData steps pageIndex back.
        if (hasNextPage()) {
            pageIndex = pageIndex + 1;
            loadData(pageIndex);
        } else {
            // The adapter call is posted to the view's message queue instead of being made inside
            // the load-more callback.
            recyclerView.post(() -> adapter.loadMoreEnd());
        }
    }

    @Override
    public void showError(String info) {
        // A failure on the start page replaces the screen with the error view. A failure on a
        // later page only marks load-more as failed and keeps the items already shown; pageIndex
        // stays on the page that failed.
        if (pageIndex == getStartPage()) {
            statusView.showError(info);
        } else {
            recyclerView.post(() -> adapter.loadMoreFail());
        }
        setRefreshing(false);
    }

    @Override
    public void showMessage(String info) {
        statusView.showEmpty(info);
    }

    @Override
    public void onLoadComplete() {
        // The status view is switched to its last child at once, while the refresh and load-more
        // indicators are stopped in a posted task.
        statusView.showLastChild();
        recyclerView.post(() -> {
            setRefreshing(false);
            adapter.loadMoreComplete();
        });
    }

    protected final void showData(int pageIndex, List result) {
        // Called first, so showMessage below can still replace the status view with the empty
        // state.
        onLoadComplete();
        // With start page 0: page 0 with no items shows the empty message and leaves dataList
        // unchanged. Page 0 with items replaces the list. Page 3 with no items steps pageIndex
        // back to 2, so the next load-more asks for page 3 again. Page 3 with items appends them.
        if (pageIndex == getStartPage() && (result == null || result.size() <= 0)) {
            showMessage(getEmptyMessage());
        } else {
            if (pageIndex == getStartPage()) {
                dataList.clear();
                dataList.addAll(result);
            } else {
                if (result == null || result.size() == 0) {
                    // The parameter hides the field, so the field is named explicitly here.
                    BaseListFragment.this.pageIndex = BaseListFragment.this.pageIndex - 1;
                } else {
                    dataList.addAll(result);
                }
            }
        }
        // The same list instance is handed over on every call, including the empty-message case.
        adapter.setNewData(dataList);
    }

    protected void setFlags(boolean refreshEnabled, boolean loadMoreEnabled, boolean requestEnabled) {
        this.refreshEnabled = refreshEnabled;
        this.loadMoreEnabled = loadMoreEnabled;
        this.requestEnabled = requestEnabled;
    }

    protected void reloadAdapter() {
        adapter.notifyDataSetChanged();
    }

    @NonNull
    protected String getEmptyMessage() {
        return getString(R.string.have_no_order);
    }

    protected abstract BaseQuickAdapter createAdapter();

    protected abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    /**
     * 获取起始索引
     *
     * @return 起始索引，默认0
     */
    protected int getStartPage() {
        // Every reset, and the start-page checks in showData and showError, compare against this
        // value. A subclass whose pages start at 1 overrides it.
        return 0;
    }

    /**
     * load data
     *
     * @param pageIndex page index
     */
    @Override
    public abstract void loadData(int pageIndex);

    /**
     * 是否有下一页
     *
     * @return true，默认返回true
     */
    protected boolean hasNextPage() {
        return true;
    }

    protected void onInitFinished() {

    }

    @Override
    public void onReset() {

    }
}

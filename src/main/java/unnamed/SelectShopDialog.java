/*
 * Dialog where the user picks a shop for a PK. Recommended shops show first in a grid, and a
 * keyword search swaps the grid for a pull-to-refresh list. User actions go to PkShopPresenter,
 * which is created in onCreate and started in onCreateView once the views are bound. The
 * SelectShopView callbacks switch which of the grid, loading view and list is visible. currentPage
 * and requestPage are shared between the refresh listener and those callbacks: a pull-up raises
 * requestPage, and only appendSearchResults or showNoMoreData copies it into currentPage. Picking
 * a shop closes this dialog and opens ConfirmPkDialog with the same arguments plus the chosen
 * shop.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mw.cw.analysis.sdk.EventStatistics;
import com.mw.cw.basestyle.widget.LoadingView;
import com.mw.cw.member.R;
import com.mw.cw.member.model.pkdefalut.SelectShopInfo;
import com.mw.cw.member.widget.InputValidateEditText;
import com.mw.tools.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * PK页面选集团门店的Fragment
 */
public class SelectShopDialog extends DialogFragment implements SelectShopView {

    /**
     * Read from the BusinessType argument and stays 0 when there are no arguments. It chooses
     * which statistics event is logged when a shop is picked.
     */
    private int businessType; //业务类型
    /**
     * Bundle key under which the chosen shop is passed on to ConfirmPkDialog.
     */
    public static final String SELECT_SHOPINFO = "select_shopinfo";
    private PullToRefreshListView shopListView; //选择集团门店的ListView
    private InputValidateEditText searchEditText;  //门店查询关键字输入框
    private TextView searchTextView; //门店查询按钮文字
    private RelativeLayout searchLayout,defaultShopLayout; //门店查询按钮
    private LoadingView loadingView; //推荐门店获取状态
    private ProgressBar searchProgress; //门店查询状态
    private GridView defaultShopGrid; //推荐门店显示View
    private LinearLayout closeShopListLayout,closeDialogLayout; //关闭列表和退出Diolog按钮
    private TextView searchTitleView; //门店查询标题

    /**
     * Last page confirmed as loaded. Pull-down and showSearching reset it to 1; otherwise it
     * changes only when appendSearchResults or showNoMoreData copies requestPage into it.
     */
    private int currentPage = 1; //选择集团门店的列表当前页
    /**
     * Page being asked for. Example: with currentPage 2, a pull-up sets this to 3, and currentPage
     * becomes 3 only when that page arrives. A failed load therefore leaves currentPage at 2, and
     * the next pull-up asks for 3 again.
     */
    private int requestPage = 1; //选择集团门店的列表请求页

    private SelectShopAdapter listAdapter; //门店列表适配器
    private DefaultShopAdapter gridAdapter; //推荐门店适配器
    /**
     * Backing data for the search list. The list item-click handler indexes into it, so it must
     * stay in step with what the list adapter was last given.
     */
    private List<SelectShopInfo> searchResults = new ArrayList<>(); //查询到门店列表
    /**
     * Refilled in place by showDefaultShops and indexed directly by the grid click handler.
     */
    private List<SelectShopInfo> defaultShops = new ArrayList<>(); //推荐显示的门店列表

    /**
     * Detached and set to null once the dialog is dismissed or cancelled.
     */
    private PkShopPresenter presenter; //实现SelectShopView的逻辑层

    /**
     * 通过参数获取实例
     * @param arguments 参数（包括业务类型）
     * @return SelectShopDialog实例
     */
    public static SelectShopDialog newInstance(Bundle arguments) {
        SelectShopDialog selectShopDialog = new SelectShopDialog();
        // The arguments are kept so onCreate can read BusinessType and onShopSelected can forward
        // them to ConfirmPkDialog.
        selectShopDialog.setArguments(arguments);
        return selectShopDialog;
    }

    /**
     * 关闭他的时候销毁资源
     * @param dialog diolog实例
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Releasing here and in onCancel detaches the presenter whichever way the dialog closes.
        releasePresenter();
    }

    /**
     * 取消时销毁资源
     * @param dialog diolog实例
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        releasePresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loadingView.release();
    }

    private void releasePresenter() {
        // On a cancel Android calls onCancel and then onDismiss, so this runs twice; the null
        // check makes the second call do nothing.
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
    }

    /**
     * Fragment创建时的回调
     * @param savedInstanceState 保存的状态
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists; onCreateView starts it only after bindViews.
        presenter = new PkShopPresenter(this);
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is absent.
            businessType = getArguments().getInt("BusinessType");
        }
    }

    /**
     * 加载视图的方法
     * @return View实例
     */
    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature must be requested before the dialog's content is set, and that happens
        // after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An empty BitmapDrawable replaces the dialog window's default background.
        getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable());

        // With a null parent, the root's layout_* attributes from the XML are not applied.
        View view = inflater.inflate(R.layout.dialog_selectshop, null);
        bindViews(view);
        // Started after the views are bound, because any callback it triggers touches those views.
        presenter.start();

        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    private void bindViews(View view) {
        closeShopListLayout = (LinearLayout) view.findViewById(R.id.btn_closeshoplist_linear);
        closeDialogLayout = (LinearLayout) view.findViewById(R.id.btn_closedlg_linear);
        searchEditText = (InputValidateEditText) view.findViewById(R.id.et_inputselectkeywords);
        searchLayout = (RelativeLayout) view.findViewById(R.id.relative_searchshop);
        defaultShopGrid = (GridView) view.findViewById(R.id.gv_defaultshops);
        shopListView = (PullToRefreshListView) view.findViewById(R.id.lv_selectshops);
        searchTextView = (TextView) view.findViewById(R.id.tv_searchshop);
        searchProgress = (ProgressBar) view.findViewById(R.id.pg_searchshop);
        loadingView = (LoadingView) view.findViewById(R.id.loadview_getdefaultshop);
        defaultShopLayout = (RelativeLayout) view.findViewById(R.id.relative_defaultshop);
        searchTitleView = (TextView) view.findViewById(R.id.tv_pksearchtitle);

        // The search list starts hidden so the recommended grid is what shows first.
        shopListView.setVisibility(View.GONE);

        shopListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1, resetting both counters before the request goes
                // out.
                currentPage = 1;
                requestPage = 1;
                presenter.loadMoreSearchShops(requestPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the page after the last confirmed one; for example, currentPage
                // 1 gives requestPage 2. currentPage itself is not changed here.
                requestPage = currentPage;
                requestPage += 1;
                presenter.loadMoreShops(requestPage);
            }
        });

        shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchResults == null || searchResults.isEmpty()) {
                    return;
                }

                //列表带有下拉刷新的头部，位置需减一
                SelectShopInfo selectShopInfo = searchResults.get(position - 1);
                if(selectShopInfo != null){
                    presenter.selectShop(selectShopInfo);
                }
            }
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is passed on with no trimming and no empty check at this point.
                String keyword = searchEditText.getText().toString();
                // A new search always asks for the first page; showSearching then resets both
                // counters to 1, so a new search does not keep the old page.
                presenter.search(1,keyword);
            }
        });

        closeDialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing runs onDismiss, which detaches the presenter.
                dismiss();
            }
        });

        closeShopListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //展示推荐门店的GridView
                defaultShopLayout.setVisibility(View.VISIBLE);
                defaultShopGrid.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                //隐藏搜索到门店列表的ListView
                shopListView.setVisibility(View.GONE);
                closeShopListLayout.setVisibility(View.GONE);
                closeDialogLayout.setVisibility(View.VISIBLE);
                //清空查询输入框
                searchEditText.setText("");
                // Restores the title that showSearchResults replaced.
                searchTitleView.setText("PK一下");
            }
        });

        defaultShopGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (defaultShops == null || defaultShops.isEmpty()) {
                    return;
                }

                // The grid has no header, so the position is used directly, unlike in the list
                // handler.
                SelectShopInfo selectShopInfo = defaultShops.get(position);
                if(selectShopInfo != null){
                    presenter.selectShop(selectShopInfo);
                }
            }
        });
    }

    @Override
    public void showLoading() {
        // Hides the grid behind the loading view while the recommended shops are fetched.
        defaultShopGrid.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoading();
    }

    @Override
    public void showNoSearchResult() {
        // Clears and refocuses the keyword box, shows the search button again in place of the
        // progress bar, and brings back the recommended grid.
        searchEditText.setText("");
        searchEditText.requestFocus();
        searchTextView.setVisibility(View.VISIBLE);
        searchProgress.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        defaultShopGrid.setVisibility(View.VISIBLE);
        DialogHelper.getInstance(getActivity()).showToast(Toast.LENGTH_SHORT, "抱歉,暂无相关门店");
    }

    @Override
    public void showEmptyKeywordHint() {
        DialogHelper.getInstance(getActivity()).showToast(Toast.LENGTH_SHORT, "请输入商户关键词");
    }

    @Override
    public void showDefaultShops(List<SelectShopInfo> selectShopInfos) {
        // Refilled in place, so the grid click handler indexes the same list that is handed to the
        // new adapter.
        defaultShops.clear();
        defaultShops.addAll(selectShopInfos);

        loadingView.setVisibility(View.GONE);
        defaultShopGrid.setVisibility(View.VISIBLE);
        gridAdapter = new DefaultShopAdapter(getActivity(), defaultShops);
        defaultShopGrid.setAdapter(gridAdapter);
    }

    @Override
    public void showSearching() {
        //重置分页页码
        currentPage = 1;
        requestPage = 1;
        //显示正在搜索状态
        searchTextView.setVisibility(View.GONE);
        searchProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSearchResults(List<SelectShopInfo> selectShopInfos) {
        // Replaces earlier results instead of adding to them.
        searchResults.clear();
        searchResults.addAll(selectShopInfos);
        //显示搜索结果界面
        searchTextView.setVisibility(View.VISIBLE);
        searchProgress.setVisibility(View.GONE);
        defaultShopLayout.setVisibility(View.GONE);
        shopListView.setVisibility(View.VISIBLE);
        searchTitleView.setText("请选择门店");
        // The list adapter is first created here. showRefreshedResults and appendSearchResults use
        // it without creating one, so they rely on a search having succeeded before them.
        listAdapter = new SelectShopAdapter(getActivity(), searchResults);
        shopListView.setAdapter(listAdapter);
        closeShopListLayout.setVisibility(View.VISIBLE);
        defaultShopLayout.setVisibility(View.GONE);
        closeDialogLayout.setVisibility(View.GONE);
    }

    @Override
    public void showSearchMessage(String message) {
        // Ends the searching state that showSearching started and keeps the current screen; the
        // message appears only as a toast.
        searchTextView.setVisibility(View.VISIBLE);
        searchProgress.setVisibility(View.GONE);
        DialogHelper.getInstance(getActivity()).showToast(Toast.LENGTH_SHORT, message);
    }

    @Override
    public void showNoData() {
        // Returns to the recommended layout, with the loading view in its no-data state and the
        // search list, close-list button and keyword cleared.
        loadingView.setNoData();
        defaultShopGrid.setVisibility(View.GONE);
        shopListView.setVisibility(View.GONE);
        closeShopListLayout.setVisibility(View.GONE);
        closeDialogLayout.setVisibility(View.VISIBLE);
        searchEditText.setText("");
        searchTitleView.setText("PK一下");
    }

    @Override
    public void showLoadError(String error) {
        // Without an attached activity there is nothing to toast on, so the callback is ignored.
        if (getActivity() == null) {
            return;
        }
        DialogHelper.getInstance(getActivity()).showToast(Toast.LENGTH_SHORT, error);
        loadingView.setLoadError();
        defaultShopGrid.setVisibility(View.GONE);
        shopListView.setVisibility(View.GONE);

        loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry goes back through presenter.start, the same entry point onCreateView uses.
                presenter.start();
            }
        });
    }

    @Override
    public void onShopSelected(SelectShopInfo selectShopInfo) {
        dismiss();

        // businessType 0 logs one event ID, and any other value logs the other.
        if (0 == businessType){
            EventStatistics.incrementEvent(getActivity(), "107-0");//PK选择门店
        }else{
            EventStatistics.incrementEvent(getActivity(), "208-0");
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable(SELECT_SHOPINFO, selectShopInfo);
        // The dialog's own argument Bundle, which includes BusinessType, is extended with the shop
        // under SELECT_SHOPINFO and passed on as a whole.
        Bundle arguments = getArguments();
        arguments.putAll(bundle);
        ConfirmPkDialog.newInstance(arguments).show(getFragmentManager(), "ConfirmPk");
    }

    @Override
    public void showRefreshedResults(List<SelectShopInfo> selectShopInfos) {
        // Replaces the list with the refreshed first page and notifies the existing adapter.
        searchResults.clear();
        searchResults.addAll(selectShopInfos);
        // onRefreshComplete runs in every paging callback so the pull indicator stops, whatever
        // the outcome.
        shopListView.onRefreshComplete();
        DialogHelper.getInstance(getActivity()).showToast(Toast.LENGTH_SHORT, "刷新成功");
        listAdapter.setShopList(searchResults);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void showRefreshError(String error) {
        // Results and page counters are left as they were.
        shopListView.onRefreshComplete();
        DialogHelper.getInstance(getActivity()).showToast(Toast.LENGTH_SHORT, "刷新失败，请重试");
    }

    @Override
    public void showRefreshMessage(String message) {
        shopListView.onRefreshComplete();
        DialogHelper.getInstance(getActivity()).showToast(Toast.LENGTH_SHORT, message);
    }

    @Override
    public void showNoMoreData() {
        // requestPage is copied into currentPage even though nothing came back. For example,
        // currentPage 3 and a pull-up request for 4 leave currentPage at 4, and the next pull-up
        // asks for 5.
        currentPage = requestPage;
        shopListView.onRefreshComplete();
        DialogHelper.getInstance(getActivity()).showToast(Toast.LENGTH_SHORT, "暂无更多数据");
    }

    @Override
    public void appendSearchResults(List<SelectShopInfo> selectShopInfos) {
        // The page is copied into currentPage only once data arrives, and the new entries are
        // added after the existing ones.
        currentPage = requestPage;
        shopListView.onRefreshComplete();
        searchResults.addAll(selectShopInfos);
        DialogHelper.getInstance(getActivity()).showToast(Toast.LENGTH_SHORT, "加载成功");
        listAdapter.setShopList(searchResults);
        listAdapter.notifyDataSetChanged();
    }
}

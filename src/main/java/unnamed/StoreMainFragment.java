/*
 * Hosts the store's tabbed screen. It requests store info through a presenter, and when the
 * response arrives it builds one child page for services and one for goods, each only if the
 * response contains any. The fragments list is rebuilt on every response and backs the pager
 * adapter, and tabs and pages are linked so that changing either one updates the other. Failure,
 * empty and content states are switched around a shared loading view, and tab touches are
 * swallowed while clicks are not allowed. The fragment also supplies a menu layout and a click
 * action that opens the history screen.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.cw.store.R;
import com.mw.cw.store.model.response.ServiceInfoResponce;
import com.mw.cw.store.ui.activity.OpenHistoryActivity_;
import com.mw.cw.store.widget.CustomViewPager;
import com.mw.tools.ActivityStack;
import com.mw.tools.views.SmartLoadingView;

import java.util.ArrayList;

public class StoreMainFragment extends Fragment implements ClickActionProvider, ServiceInfoView {

    /**
     * Tab labels by position; when services are missing, the only tab (the goods tab) takes the
     * second label.
     */
    private String[] tabTitles = { "软件服务", "终端耗材"};

    /**
     * Child pages in tab order, with services before goods; cleared when the view is created and
     * on each non-null response.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private View rootView;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private FrameLayout failLayout;
    private LinearLayout contentLayout;
    private SmartLoadingView loadingView;
    private ServicePresenter presenter;
    /**
     * Reset on every load and set when the response lacks services.
     */
    private boolean hasNoServices = false;
    /**
     * Set when the response lacks goods; combined with hasNoServices it decides whether the empty
     * state is shown.
     */
    private boolean hasNoGoods = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_store, container, false);
        // Drops pages left over from an earlier view, so a recreated view has no pages until data
        // arrives.
        fragments.clear();
        // Order matters: the views must be found before loadData and the listeners use them.
        initViews();
        loadData();
        setupListeners();
        return rootView;
    }


    private void initViews() {
        failLayout = (FrameLayout) rootView.findViewById(R.id.layout_fail_load);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.llytContent);
        loadingView = (SmartLoadingView) rootView.findViewById(R.id.loading_view);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        viewPager = (CustomViewPager) rootView.findViewById(R.id.viewPager);
    }

    private void loadData() {
        // Shows the loading state over the content. A new presenter is created on every call,
        // including retries triggered from the loading view.
        ActivityStack.get(getActivity()).showLoading(contentLayout, loadingView);
        presenter = new ServicePresenter(this);
        presenter.fetchFirstPage();
    }


    private void setupTabs() {
        // A response can arrive after the fragment is detached, when the child fragment manager
        // and context are not available.
        if (getActivity() == null) {
            LoggerGlobal.getLogger().d("StoreMainFragment getActivity is null");
            return;
        }
        // A new adapter is built for every response, so the pager always shows the current
        // fragments list.
        FragmentListAdapter adapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // One custom tab view is created per page. With both pages present, titles are taken by
        // position; when services are missing, the single tab at index 0 shows tabTitles[1].
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tab_item);
            TextView tabTextView = (TextView)tab.getCustomView().findViewById(R.id.tab_text);
            if(i <tabTitles.length){
                tabTextView.setText(hasNoServices?tabTitles[1]:tabTitles[i]);
            }
            // The first tab starts out selected, matching the pager's first page.
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.tab_text).setSelected(true);
            }else{
                tab.getCustomView().findViewById(R.id.tab_text).setSelected(false);
            }
        }

        // 添加分割线
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(getContext().getResources().getDrawable(R.drawable.store_inset_divider));

        // Tab touches are consumed while clicks are not allowed
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View v = linearLayout.getChildAt(i);
            // Returning true consumes the touch, so tabs can't be switched while FeeFormatter
            // reports that clicks are not allowed; otherwise normal tab handling continues.
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return !FeeFormatter.isClickAllowed();
                }
            });
        }
    }

    private void setupListeners() {
        addTabListener();
        addPageListener();
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    private void addPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The bounds check stops a page index that has no matching tab from reaching
                // getTabAt.
                if (position >= 0 && position < tabLayout.getTabCount())
                    tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void addTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected look is applied to the tab_text view that setupTabs attaches; tabs
                // without it are skipped.
                if(tab.getCustomView()!=null&&tab.getCustomView().findViewById(R.id.tab_text)!=null) {
                    tab.getCustomView().findViewById(R.id.tab_text).setSelected(true);
                }
                // Moving the pager here, together with the page listener, keeps the tabs and pages
                // in step in both directions.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if(tab.getCustomView()!=null&&tab.getCustomView().findViewById(R.id.tab_text)!=null) {
                    tab.getCustomView().findViewById(R.id.tab_text).setSelected(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onServiceInfoLoaded(ServiceInfoResponce info) {
        // A null response means the load failed. The failure layout replaces both the content and
        // the loading view, and the existing pages and flags are left untouched.
        if(info == null) {
            LoggerGlobal.getLogger().d("获取商城列表信息失败");
            failLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            return;
        }
        fragments.clear();
        // Both flags are reset before the new response is checked, so values from a previous
        // response don't carry over.
        hasNoServices = false;
        hasNoGoods = false;

        if(info.getServices() == null || info.getServices().length==0){
            LoggerGlobal.getLogger().d("未获取到商城服务信息");
            hasNoServices = true;
        }else{
            ServiceListFragment fragment = new ServiceListFragment();
            fragments.add(fragment);
        }

        if(info.getGoods() == null || info.getGoods().length ==0){
            LoggerGlobal.getLogger().d("未获取到商城耗材信息");
            hasNoGoods = true;
        }else{
            GoodsFragment fragment = new GoodsFragment();
            fragments.add(fragment);
        }

        // The empty state appears only when both lists are missing; setupTabs still runs
        // afterwards, even when there are no pages.
        if(hasNoServices&&hasNoGoods){
            ActivityStack.get(getActivity()).showEmpty(loadingView);
        }else{
            ActivityStack.get(getActivity()).showContent(contentLayout, loadingView);
        }


        setupTabs();
    }

    @Override
    public int getLayoutId() {
        return R.layout.menu_store;
    }

    @Override
    public View.OnClickListener getClickListener() {
        // The menu action opens OpenHistoryActivity_ from the current activity.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OpenHistoryActivity_.class);
                startActivity(intent);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes this fragment to AppInfoHolder's watch after the superclass teardown has run.
        AppInfoHolder.get().watch(this);
    }
}

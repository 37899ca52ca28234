/*
 * Hosts a tabbed screen: a ViewPager of child fragments paired with a TabLayout whose tabs use
 * custom views holding a caption, a float badge and a selection indicator. The page layout and the
 * tab item layout both choose a tablet or POS variant with the same device test. The caller hands
 * in the page fragments with setFragments before onActivityCreated, which builds the adapter. The
 * tab and page listeners attached in onCreateView then keep pager position and tab styling in sync
 * in both directions.
 */
package com.mw.queue.table.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raldelor.android.queue.log.LogHelper;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.queue.R;
import com.mw.tools.DeviceUtil;

import java.util.ArrayList;

import unnamed.FragmentListPagerAdapter;
import unnamed.QueueGlobal;
import unnamed.ViewFindUtils;

public class OperationFragment extends Fragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FragmentListPagerAdapter pagerAdapter;
    /**
     * Pages shown by the pager. setFragments replaces the whole list, and setupTabs passes it to
     * the adapter, so a later setFragments call does not reach an adapter that is already built.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Tab captions by position. setupTabs overwrites them depending on queue support, and
     * initTabItems uses the caption 桌台 to decide which tab shows the float badge.
     */
    private String[] tabTitles = {"取号","桌台","更多"};
    /**
     * Gate checked first by setFloatText; when false, badge text updates are ignored.
     */
    private boolean floatTextEnabled =true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // The full layout is used only on tablets for which WeiposImpl.IsWeiposDevice() is false;
        // every other device gets the POS layout. initTabItems repeats this test for the tab item
        // layout, so the two always match.
        if (DeviceUtil.isTablet(getContext()) && !WeiposImpl.IsWeiposDevice()) {
            view = inflater.inflate(R.layout.operation_layout, container, false);
        } else {
            view = inflater.inflate(R.layout.operation_layout_pos, container, false);
        }
        // Views must be bound before the listeners are attached, because both listener methods use
        // viewPager and tabLayout.
        bindViews(view);
        initListeners();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so viewPager and tabLayout are already bound when the adapter
        // is attached here.
        setupTabs();
    }

    /**
     * 绑定View
     *
     * @param view
     */
    public void bindViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);

        //代码动态设置间距
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.tab_inset_divider));
    }

    public void setupTabs() {
        // A fragment without a host cannot supply the child fragment manager the adapter needs, so
        // setup stops with only a log entry.
        if (this.getHost() == null) {
            LogHelper.verbose("getHost is null! OperationFragment fail to setData！");
            return;
        }
        LogHelper.verbose("fragment size = "+fragments.size());

        // With queue support there are three captions; without it 桌台 is dropped and 更多 moves to
        // index 1. The tab count still comes from the adapter, and captions are matched to tabs
        // purely by position.
        if(QueueGlobal.isQueueSupported()){
            this.tabTitles = new String[]{"取号","桌台","更多"};
        }
        else {
            this.tabTitles = new String[]{"取号","更多"};
        }

        pagerAdapter = new FragmentListPagerAdapter(this.getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Linking the tabs to the pager creates one tab per adapter page, which initTabItems then
        // restyles. This must follow setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        initTabItems();
    }

    private void initTabItems() {
        // The loop runs over the adapter count, not the caption array. Tabs beyond the captions
        // get a custom view but no text, and a caption with no page is never shown. Example: three
        // fragments with queue support off leave the third tab untitled.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            //自定义tab
            if (DeviceUtil.isTablet(getContext()) && !WeiposImpl.IsWeiposDevice())
                tab.setCustomView(R.layout.tab_item_queue);
            else
                tab.setCustomView(R.layout.tab_item_queue_pos);
            ///设置标题
            TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            if (i<tabTitles.length) {
                tv.setText(tabTitles[i]);

                //桌台
                if(tabTitles[i].equals("桌台")){
                    tab.getCustomView().findViewById(R.id.tab_float_text).setVisibility(View.VISIBLE);
                }
                else{
                    tab.getCustomView().findViewById(R.id.tab_float_text).setVisibility(View.GONE);
                }

            }
            ///默认选中第一个
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.tab_text).setSelected(true);
                tab.getCustomView().findViewById(R.id.tab_item_indicator).setVisibility(View.VISIBLE);
            } else {
                tab.getCustomView().findViewById(R.id.tab_text).setSelected(false);
                tab.getCustomView().findViewById(R.id.tab_item_indicator).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置tabLayout的显示信息
     *
     * @param txt
     */
    public void setFloatText(String txt) {
        if(!floatTextEnabled) return;
        // The index is fixed at 1. With queue support off, that tab is captioned 更多 and
        // initTabItems set its badge view to GONE, so the new text stays hidden.
        TabLayout.Tab tab = tabLayout.getTabAt(1);//桌台Tab在第二个位置
        // Before setupTabs has run there is no tab or custom view, so the call does nothing.
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_float_text);
        // The text is applied even when the fragment is detached; only the background, which needs
        // resources from an attached fragment, is skipped then.
        tv.setText(txt);
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // setBackground exists from API 16; older releases use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            tv.setBackground(getResources().getDrawable(R.drawable.round_bg_red_10r));
        } else {
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_bg_red_10r));
        }
    }

    /**
     * 绑定监听器
     */
    private void initListeners() {
        addTabListener();
        addPageListener();
    }

    private void addPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // getTabAt returns null outside 0 to count minus 1, so a page with no matching tab
                // is ignored.
                if (position < 0 || position >= tabLayout.getTabCount()) {
                    return;
                }
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                // Selecting the tab fires onTabSelected, which restyles it and calls
                // setCurrentItem with the same position. The pager is already on that page, so the
                // round trip stops there.
                tab.select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * tab选中时设置字体颜色
     */
    private void addTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Custom views exist only after initTabItems. A tab selected before that gets no
                // restyling but still moves the pager.
                View v = tab.getCustomView();
                if (v != null) {
                    View tv = ViewFindUtils.findView(v, R.id.tab_text);
                    View indicator = ViewFindUtils.findView(v, R.id.tab_item_indicator);
                    if (tv != null) {
                        tv.setSelected(true);
                    }
                    if (indicator != null) {
                        indicator.setVisibility(View.VISIBLE);
                    }
                }
                // Tab clicks drive the pager here, completing the two-way sync with
                // addPageListener.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View v = tab.getCustomView();
                if (v != null) {
                    View tv = ViewFindUtils.findView(v, R.id.tab_text);
                    View indicator = ViewFindUtils.findView(v, R.id.tab_item_indicator);
                    if (tv != null) {
                        tv.setSelected(false);
                    }
                    if (indicator != null) {
                        indicator.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });
    }


    public void setFragments(ArrayList<Fragment> fragments) {
        // Call this before onActivityCreated; setupTabs builds the adapter from whatever list this
        // field holds at that moment.
        this.fragments = fragments;
    }

    /**
     * 打开桌台Fragment
     */
    public void selectDeskTab() {
       // Needs setupTabs to have created at least two tabs. If the page changes, onPageSelected
       // selects tab 1 and the tab listener shows its indicator; this line only marks its caption
       // as selected.
       viewPager.setCurrentItem(1);
       TabLayout.Tab tab=  tabLayout.getTabAt(1);
       tab.getCustomView().findViewById(R.id.tab_text).setSelected(true);
    }


}

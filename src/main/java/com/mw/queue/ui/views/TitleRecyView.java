/*
 * Container that pairs a group title with a two-column vertical RecyclerView and a bottom
 * indicator row. Which title shows depends on orientation at construction: portrait uses
 * portTitleText and landscape titleText, while setTitle fills both. scrollToGroup brings an
 * adapter position to the top of the list. When the target lies beyond the visible range,
 * scrollPending and pendingPosition finish that alignment after the smooth scroll stops.
 */
package com.mw.queue.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.queue.R;

import unnamed.GridSpacingItemDecoration;

/**
 * 带分组标题的RecyclerView容器
 */
public class TitleRecyView extends LinearLayout {

    //组Id
    public int groupId = -1;

    /**
     * Set by scrollToGroup when the target lies below the visible range; the scroll listener
     * clears it once the list goes idle.
     */
    public boolean scrollPending = false;
    private int pendingPosition;
    public TextView titleText, portTitleText;
    public RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    public LinearLayout indicatorLayout;

    public TitleRecyView(Context context) {
        super(context);
        initView();
    }

    public TitleRecyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TitleRecyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TitleRecyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        int spanCount = 2;
        int spacing = getResources().getDimensionPixelOffset(R.dimen.ut_20);
        int includeEdge = 0;

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        GridSpacingItemDecoration gridItemDecoration = new GridSpacingItemDecoration(getContext(), spanCount, spacing, includeEdge);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_title_rcy, this);
        titleText = (TextView) findViewById(R.id.tv_group_name);
        portTitleText = (TextView) findViewById(R.id.tv_group_name_port);
        recyclerView = (RecyclerView) findViewById(R.id.rcy_view);
        indicatorLayout = (LinearLayout) findViewById(R.id.layout_bottom_indicator);
        recyclerView.addItemDecoration(gridItemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Second step of a deferred scroll: once the smooth scroll toward pendingPosition
                // stops, scrollToGroup runs again, normally finds the target visible and lines it
                // up with the top.
                if (scrollPending && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollPending = false;
                    scrollToGroup(recyclerView, pendingPosition);
                }
            }
        });

        // Checked once at construction; the titles switch only if the view is built again after a
        // configuration change.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏模式
            portTitleText.setVisibility(VISIBLE);
            titleText.setVisibility(GONE);
        } else {
            //横屏模式
            portTitleText.setVisibility(GONE);
            titleText.setVisibility(VISIBLE);
        }


    }

    public void setTitle(String name) {
        // A null or empty name leaves both current titles in place.
        if (!TextUtils.isEmpty(name)) {
            titleText.setText(name);
            portTitleText.setText(name);
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getGroupId() {
        return this.groupId;
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setIndicatorVisible(int visible) {
        indicatorLayout.setVisibility(visible);
    }

    public void scrollToGroup(RecyclerView rcyView, int position) {
        GridLayoutManager glm = (GridLayoutManager) rcyView.getLayoutManager();

        int firstVisibleItem = glm.findFirstVisibleItemPosition();
        int lastVisibleItem = glm.findLastVisibleItemPosition();

        // Three cases by where position lies. At or above the first visible item,
        // smoothScrollToPosition is enough, since scrolling up stops with the target at the top.
        // Inside the visible range the list scrolls by the target's top offset, e.g. first=4 and
        // position=6 scrolls by child 2's top. Below the range the two-step deferred scroll is
        // used.
        if (position <= firstVisibleItem) {
            rcyView.smoothScrollToPosition(position);
        } else if (position <= lastVisibleItem) {
            int top = recyclerView.getChildAt(position - firstVisibleItem).getTop();
            recyclerView.smoothScrollBy(0, top);
        } else {
            //目标在可见范围之后：先滚动，停止后再定位到顶部
            pendingPosition = position;
            scrollPending = true;
            recyclerView.smoothScrollToPosition(position);
        }
    }
}

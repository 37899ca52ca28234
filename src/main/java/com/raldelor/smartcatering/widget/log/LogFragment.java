/*
 * Shows a live, scrolling log list and accepts entries from any thread. Each onLogEntry call moves
 * to the main thread through mainHandler, appends the entry to the LogAdapter, trims the list to
 * 1000 entries, and scrolls to the end while autoScroll is on. The scroll listener keeps
 * autoScroll true only while the last row is fully visible, so scrolling up pauses the following
 * of new entries. The adapter and list are created in onViewCreated, so entries are expected only
 * once the view exists.
 */
package com.raldelor.smartcatering.widget.log;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldelor.smartcatering.widget.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class LogFragment extends Fragment implements LogListener {


    public static final String TAG = "a";

    protected LogAdapter adapter;

    protected RecyclerView recyclerView;

    /**
     * Starts true so the first entries are followed before any scroll event arrives.
     */
    private boolean autoScroll = true;

    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    public static LogFragment newInstance() {
        // The arguments bundle stays empty; the fragment takes no parameters.
        Bundle args = new Bundle();

        LogFragment fragment = new LogFragment();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_infocollect_log, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initRecyclerView(view);
        applyBackgroundColor(view);
    }

    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.log_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new LogAdapter();
        recyclerView.setAdapter(adapter);

        // A tap flips the entry's expanded flag and rebinds only that row, which shows or hides
        // its pid and time.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                LogEntry element = (LogEntry) baseQuickAdapter.getItem(position);
                element.setExpanded(!element.isExpanded());
                baseQuickAdapter.notifyItemChanged(recyclerView.getChildAdapterPosition(view));
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // keep following new entries only while the last item is in view
                autoScroll = (layoutManager.findLastCompletelyVisibleItemPosition() ==
                        recyclerView.getAdapter().getItemCount() - 1);
            }
        });
    }

    @Override
    public void onLogEntry(final LogEntry entry) {
        // Posting keeps adapter and RecyclerView changes on the main thread, whichever thread
        // logged the entry.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, Thread.currentThread().getName());
                adapter.addLog(entry);
                // keep at most 1000 entries
                int extra = adapter.getData().size() - 1000;
                // Example: after the 1001st add, extra is 1 and the earliest entry is dropped.
                if (extra > 0) {
                    adapter.removeOldest(extra);
                }
                // Scrolling comes after trimming, so the target index is the final last row.
                if (isAutoScroll()) {
                    scrollToBottom();
                }
            }
        });
    }

    @Override
    public boolean isAutoScroll() {
        return autoScroll;
    }

    private void scrollToBottom() {
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }


    private void applyBackgroundColor(View view) {
        // The colour is read now but applied in a later main-thread message.
        final int backgroundColor = LogAdapter.getColorScheme().getBackgroundColor(getContext());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                view.setBackgroundColor(backgroundColor);
            }
        });
    }
}

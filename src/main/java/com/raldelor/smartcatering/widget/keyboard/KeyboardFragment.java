/*
 * Base for on-screen keyboards shown as a RecyclerView of keys. onViewCreated wires the views,
 * lets the subclass fill the keys list, then refreshes the adapter; subclasses supply loadKeys and
 * configureRecyclerView and may override createAdapter. Taps and long presses look up the KeyEntry
 * at the touched position and pass it to the listener set through setListener, if any.
 */
package com.raldelor.smartcatering.widget.keyboard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldelor.smartcatering.widget.R;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class KeyboardFragment extends Fragment {
    public static final String TAG = "d";
    protected RecyclerView recyclerView;
    protected KeyboardAdapter adapter;
    protected List<KeyEntry> keys = new ArrayList<>();
    protected KeyClickListener listener;

    @Override
    @Nullable
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_keyboard, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initViews must run first, since it creates the adapter that is notified after loadKeys
        // fills the list.
        initViews(view);
        loadKeys(keys);
        adapter.notifyDataSetChanged();


    }

    /**
     * 子类初始化Keys数组
     */
    protected abstract void loadKeys(List<KeyEntry> keyList);

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        adapter = createAdapter();
        // Subclass setup of the RecyclerView runs before the adapter is attached.
        configureRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemLongClickListener(itemLongClickListener);
    }

    protected KeyboardAdapter createAdapter() {
        // The adapter is built over the same keys list that loadKeys fills afterwards.
        return new KeyboardAdapter(R.layout.item_virtual_keyboard, keys);
    }

    public void setListener(KeyClickListener listener) {
        this.listener = listener;
    }

    public abstract void configureRecyclerView(RecyclerView recyclerView);

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
            KeyboardAdapter adapter = (KeyboardAdapter) baseAdapter;
            KeyEntry keyEntry = adapter.getData().get(position);
            // With no listener, taps are ignored; the listener is read at click time, so
            // setListener may be called after the view exists.
            if (listener != null) {
                listener.onKeyClick(keyEntry);
            }

        }
    };

    BaseQuickAdapter.OnItemLongClickListener itemLongClickListener = new BaseQuickAdapter.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(BaseQuickAdapter baseAdapter, View view, int position) {
            KeyboardAdapter adapter = (KeyboardAdapter) baseAdapter;
            KeyEntry keyEntry = adapter.getData().get(position);
            if (listener != null) {
                listener.onKeyLongClick(keyEntry);
            }
            // Returns true to report the long press as handled, even when no listener is set.
            return true;
        }
    };


}

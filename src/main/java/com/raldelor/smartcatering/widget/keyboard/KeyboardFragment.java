package com.raldelor.smartcatering.widget.keyboard;

import android.os.Bundle;
import android.support.annotation.ag;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldelor.smartcatering.widget.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ama;

public abstract class KeyboardFragment extends Fragment {
    /**
     * Fixed tag string for finding this fragment.
     */
    public static final String TAG = "d";
    protected RecyclerView recyclerView;
    protected KeyboardAdapter adapter;
    protected List<KeyEntry> keys = new ArrayList<>();
    protected KeyClickListener listener;

    @Override
    @ag
    public View onCreateView(
            LayoutInflater inflater,
            @ag ViewGroup container,
            @ag Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_keyboard, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @ag Bundle savedInstanceState) {
        // The adapter must exist before loadKeys fills keys, since it shares the same list.
        initViews(view);
        // Subclasses add to the list in place; replacing the reference would leave the adapter
        // showing the old list.
        loadKeys(keys);
        // Refreshes the adapter after loadKeys has changed the shared list.
        adapter.g();


    }

    /**
     * 子类初始化Keys数组
     */
    protected abstract void loadKeys(List<KeyEntry> keyList);

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        adapter = createAdapter();
        configureRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.a(itemClickListener);
        adapter.a(itemLongClickListener);
    }

    protected KeyboardAdapter createAdapter() {
        // Passes the keys list itself, so later changes to keys show after a refresh.
        return new KeyboardAdapter(R.layout.item_virtual_keyboard, keys);
    }

    public void setListener(KeyClickListener listener) {
        this.listener = listener;
    }

    public abstract void configureRecyclerView(RecyclerView recyclerView);

    /**
     * Looks the clicked entry up by position in the adapter's data and forwards it only when a
     * listener is set.
     */
    ama.d itemClickListener = new ama.d() {
        @Override
        public void a(ama baseAdapter, View view, int position) {
            KeyboardAdapter adapter = (KeyboardAdapter) baseAdapter;
            KeyEntry keyEntry = (KeyEntry) adapter.r().get(position);
            if (listener != null) {
                listener.onKeyClick(keyEntry);
            }

        }
    };

    ama.e itemLongClickListener = new ama.e() {
        @Override
        public boolean a(ama baseAdapter, View view, int position) {
            KeyboardAdapter adapter = (KeyboardAdapter) baseAdapter;
            KeyEntry keyEntry = (KeyEntry) adapter.r().get(position);
            if (listener != null) {
                listener.onKeyLongClick(keyEntry);
            }
            // Always consumes the long press, even when no listener is set.
            return true;
        }
    };


}

/*
 * Holds a dialog that lists up to six table time entries, newest first. The dialog cannot be
 * cancelled and is retained across configuration changes. Callers get the one shared instance from
 * getInstance and then call show or addAndShow. Both methods sort and trim the item list before
 * showDialog runs. If a fragment tagged "emptyTableDlg" already exists, its list is refreshed in
 * place. Otherwise the shared instance is given the items and added to the FragmentManager.
 * onCreate builds the adapter over the current list, and onCreateDialog inflates the layout and
 * binds the RecyclerView to that adapter.
 */
package com.mw.queue.table.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import cn.raldelor.android.queue.log.LogHelper;

import com.mw.cw.basestyle.R;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.EmptyTableAdapter;

/*
    空位提醒对话框
 */
public class EmptyTableDialog extends DialogFragment {
    private Activity activity;
    private RecyclerView recyclerView;
    private EmptyTableAdapter adapter;
    private Dialog dialog;
    /**
     * Created lazily by getInstance, so every caller of getInstance shares this one fragment and
     * its item list.
     */
    private static EmptyTableDialog instance;

    private ArrayList<TableTimeEntry> items = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so onCreateDialog can build the Dialog and inflate its layout against the host
        // activity.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not close the dialog, so the positive button's
        // dismiss is the way out; retaining the instance keeps the adapter and items across
        // rotation.
        setCancelable(false);
        setRetainInstance(true);

        // The adapter is built over whatever list items points to now; when showDialog adds a new
        // fragment, setItems runs first, so this is the sorted, trimmed list.
        adapter = new EmptyTableAdapter(getActivity(), items);
        adapter.setItems(items);
    }

    public static EmptyTableDialog getInstance() {
        if (instance == null) {
            instance = new EmptyTableDialog();
        }
        return instance;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final View dialogView = LayoutInflater.from(activity).inflate(com.mw.queue.R.layout.empty_tabe_remind_layout, null);
        setupViews(dialogView);

        Window window = dialog.getWindow();
        // A colour value of 0 is fully transparent, so only the inflated layout's own background
        // is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.CENTER);

        dialog.setContentView(dialogView);

        // The window size is set after setContentView, so these fixed pixel values override the
        // layout's own size.
        int width = getResources().getDimensionPixelSize(R.dimen.common_dialog_width);
        int height = getResources().getDimensionPixelSize(R.dimen.common_dialog_width);
        dialog.getWindow().setLayout(width, height);

        return dialog;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only delegates; showDialog reads getUserVisibleHint to decide whether to refresh an
        // existing dialog's list.
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void setupViews(View mainView) {
        recyclerView = (RecyclerView)mainView.findViewById(com.mw.queue.R.id.empty_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mainView.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        View btn = mainView.findViewById(com.mw.queue.R.id.positive_bt);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmptyTableDialog.this.dismiss();
            }
        });
    }

    /**
     * Only swaps the field reference; an adapter that already exists keeps its old list until
     * showDialog passes the new one through adapter.setItems.
     */
    public void setItems(ArrayList<TableTimeEntry> newItems) {
        items = newItems;
    }

    public ArrayList<TableTimeEntry> getItems() {
        return items;
    }

    /**
     * Sorts the passed list in place, newest first by TableTimeEntry.compareTo, and returns a new
     * list holding at most the first six entries; null in gives null out. For example, 8 entries
     * leave the caller's list sorted with all 8, and the result holds the 6 latest.
     */
    public ArrayList<TableTimeEntry> sortAndLimit(ArrayList<TableTimeEntry> data) {
        if (data == null) {
            return null;
        }

        Collections.sort(data);
        ArrayList<TableTimeEntry> ret = new ArrayList<>();
        if (data.size() > 6) {
            for (int i = 0; i < 6; i++) {
                ret.add(data.get(i));
            }
        } else {
            ret.addAll(data);
        }

        return ret;
    }

    public void show(FragmentManager manager) {
        items = sortAndLimit(items);
        showDialog(manager, items);
    }

    public void addAndShow(FragmentManager manager, TableTimeEntry entry) {
        // The new entry is appended before trimming. With 6 items, adding one makes 7, the sort
        // puts the oldest last, and it is dropped.
        items.add(entry);
        items = sortAndLimit(items);
        showDialog(manager, items);
    }

    private void showDialog(FragmentManager manager, ArrayList<TableTimeEntry> tableData) {
        // Nothing is shown for a null or empty list; the call only logs and returns.
        if (null == tableData || 0 == tableData.size()) {
            LogHelper.info("EmptyTableDialog show nothing message!");
            return;
        }

        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // An existing tagged fragment is refreshed only while its user-visible hint is true, and
        // the refresh goes through this instance's adapter; otherwise the call changes nothing on
        // screen.
        EmptyTableDialog emptyTableDlg = (EmptyTableDialog)manager.findFragmentByTag("emptyTableDlg");
        if (emptyTableDlg != null) {
            if (emptyTableDlg.getUserVisibleHint()) {
                adapter.setItems(tableData);
                adapter.notifyDataSetChanged();
            }
        } else {
            // The list is set before the add so the onCreate that follows builds the adapter over
            // it. commitAllowingStateLoss lets the commit go through after the host has saved
            // state, and executePendingTransactions applies it now, so the next findFragmentByTag
            // sees the fragment.
            emptyTableDlg = EmptyTableDialog.getInstance();
            emptyTableDlg.setItems(tableData);
            fragmentTransaction.add(emptyTableDlg, "emptyTableDlg");
            fragmentTransaction.commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
    }
}

/*
 * Builds the list of shifts for statistics and shows it in a popup backed by StatTypeAdapter. When
 * QueueGlobal.partEnabled is set, the list is a whole-day entry with id 0 plus one entry per queue
 * group, using that group's id and name. Otherwise it is three fixed entries with ids 0, 1 and 2.
 * The adapter's callback dismisses the popup and then forwards the type and label to the listener
 * from the constructor. onClick and notifySelected map three fixed view ids to the same codes 0 to
 * 2.
 */
package com.mw.queue.ui.views.popupWindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mw.queue.R;
import com.mw.queue.entity.QueueGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.QueueGlobal;
import unnamed.QueueManager;
import unnamed.ViewFindUtils;

/**
 * 统计班次选择
 */
public class StatTypePopup implements View.OnClickListener, ConfigurablePopupWindow.ContentInitializer {

    /**
     * Filled only in initContent and handed by reference to the adapter.
     */
    private List<Pair<Integer, String>> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private StatTypeAdapter adapter;
    private Context context;
    private ConfigurablePopupWindow popupWindow;
    private StatTypeAdapter.OnStatTypeSelectedListener listener;
    /**
     * The initial selection, passed to the adapter so the matching row shows as selected.
     */
    private int selectedType;

    public StatTypePopup(Context context, int selectedType, StatTypeAdapter.OnStatTypeSelectedListener listener) {
        this.context = context;
        this.selectedType = selectedType;
        this.listener = listener;

        // Unlike the other popups here, no focusable, touchable or outside-touch flags are set on
        // the builder.
        popupWindow = new ConfigurablePopupWindow.PopupWindowBuilder(context)
                .setLayoutRes(R.layout.popup_stat_type)
                .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setInitializer(this)
                .build();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void initContent(View content) {
        this.recyclerView = (RecyclerView) ViewFindUtils.findView(content, R.id.rcyV);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Id 0 is the whole-day entry in both branches, so a selectedType of 0 always highlights
        // whole day.
        if (QueueGlobal.partEnabled) {
            List<QueueGroup> queueSub = QueueManager.getInstance().queueUtil.queueGroups;
            items.add(new Pair<Integer, String>(0, content.getContext().getResources().getString(R.string.whole_day)));
            for (int index = 0; index < queueSub.size(); index++) {
                items.add(new Pair<Integer, String>(queueSub.get(index).id, queueSub.get(index).name));
            }
        } else {
            items.addAll(Arrays.asList(new Pair<Integer, String>(0, content.getContext().getResources().getString(R.string.whole_day)),
                    new Pair<Integer, String>(1, content.getContext().getResources().getString(R.string.the_afternoon)),
                    new Pair<Integer, String>(2, content.getContext().getResources().getString(R.string.Dinner))));
        }

        // Wraps the outer listener so any row click closes the popup first; a null outer listener
        // is tolerated.
        StatTypeAdapter.OnStatTypeSelectedListener l = new StatTypeAdapter.OnStatTypeSelectedListener() {
            @Override
            public void onStatTypeSelected(int type, String typeLabel) {
                //typeLabel 返回班次的名字
                getPopup().dismiss();
                if (null != listener) {
                    listener.onStatTypeSelected(type, typeLabel);
                }
            }
        };

        this.adapter = new StatTypeAdapter(items, selectedType);
        adapter.setListener(l);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public ConfigurablePopupWindow getPopup() {
        return popupWindow;
    }

    /**
     * The three view ids map to the codes 0, 1 and 2 used by the fixed list, and any other id
     * reports nothing but still closes the popup.
     */
    @Override
    public void onClick(View v) {
        String text = ((TextView) v).getText().toString();
        if (v.getId() == R.id.txtV_type_all) {
            notifySelected(0, text);
        } else if (v.getId() == R.id.txtV_type_afternoon) {
            notifySelected(1, text);
        } else if (v.getId() == R.id.txtV_type_night){
            notifySelected(2, text);
        }

        // The popup is dismissed only if it is showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * selectedType is updated only when a listener is present.
     */
    private void notifySelected(int type, String text) {
        if (this.listener != null) {
            this.selectedType = type;
            this.listener.onStatTypeSelected(type, text);
        }
    }
}

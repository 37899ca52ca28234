/*
 * A RecyclerView adapter that shows a list of (type id, label) pairs as text rows. A row is drawn
 * selected when its pair's id equals selectedType. Clicking a row stores that row's id in
 * selectedType and passes the id and label to the listener set through setListener.
 */
package com.mw.queue.ui.views.popupWindows;

import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mw.queue.R;

import java.util.List;

import unnamed.ViewFindUtils;

public class StatTypeAdapter extends RecyclerView.Adapter<StatTypeAdapter.ItemHolder> {

    /**
     * The caller's list is kept by reference, so later changes to it show up on the next bind.
     */
    private List<Pair<Integer, String>> items;
    private int selectedType;
    OnStatTypeSelectedListener listener;

    public void setListener(OnStatTypeSelectedListener listener) {
        this.listener = listener;
    }

    public StatTypeAdapter(List<Pair<Integer, String>> items, int selectedType) {
        this.items = items;
        this.selectedType = selectedType;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so the root's layout_ attributes from item_stat_type
        // are not applied against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stat_type, null, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, int i) {
        itemHolder.labelText.setText(items.get(i).second);
        // Selection is recomputed on every bind by comparing the pair's id with selectedType.
        itemHolder.labelText.setSelected(selectedType == items.get(i).first);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return items != null ? items.size() : 0;
    }


    class ItemHolder extends RecyclerView.ViewHolder {

        TextView labelText;

        public ItemHolder(View itemView) {
            super(itemView);
            this.labelText = (TextView) ViewFindUtils.findView(itemView, R.id.tv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the id and label come from the row's
                    // current place in the list.
                    selectedType = items.get(ItemHolder.this.getAdapterPosition()).first;
                    listener.onStatTypeSelected(items.get(ItemHolder.this.getAdapterPosition()).first, items.get(ItemHolder.this.getAdapterPosition()).second);
                }
            });
        }
    }

    public interface OnStatTypeSelectedListener {

        /**
         * 回调事件
         * @param type 选择的时间段
         * @param typeLabel 标志文字
         */
        void onStatTypeSelected(int type, String typeLabel);
    }

}
